/*
 * Draws a page's back control as a single tappable box holding a 20dp arrow icon; onBackClick runs
 * on a tap and the caller handles navigation.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork.equipment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradavo.uitoolkit.R

/** A page's back arrow alone; backImgDesc is its content description. */
@Composable
fun EquipmentHeader(modifier: Modifier = Modifier, backImgDesc: String = "", onBackClick: () -> Unit = {}) {
    // The box is at least 48 by 58dp and the whole box is clickable, so the tap target is much
    // larger than the icon. The arrow sits at its start edge, centred vertically.
    Box(
        modifier = modifier.defaultMinSize(minWidth = 48.dp, minHeight = 58.dp).clickable { onBackClick() },
        contentAlignment = Alignment.CenterStart
    ) {
        // backImgDesc is what screen readers announce. Its default is an empty string.
        Icon(
            painter = painterResource(R.drawable.toolkit_back_arrow),
            contentDescription = backImgDesc,
            tint = colorResource(R.color.black_600),
            modifier = Modifier.size(20.dp)
        )
    }
}

/**
 * Shows the arrow with the description "Back".
 */
@Preview(showBackground = true)
@Composable
fun EquipmentHeaderPreview() {
    EquipmentHeader(backImgDesc = "Back")
}
