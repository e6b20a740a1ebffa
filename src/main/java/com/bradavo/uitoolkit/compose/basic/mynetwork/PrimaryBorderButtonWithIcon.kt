/*
 * Draws a full-width outlined action button: an icon followed by a title, both drawn in one
 * colour, with a 1dp border in the same colour. The button keeps no state, and a tap goes straight
 * to the caller's onNavigationBtnClick. The first parameter has a default but iconRes after it
 * does not. Callers therefore either pass the colour positionally first, as the preview does, or
 * name the later arguments.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import com.bradavo.uitoolkit.compose.uiThemes.primary

/** A full-width button outlined in the primary colour: an icon, then the title. imgDesc tags it. */
@Composable
fun PrimaryBorderButtonWithIcon(
    primaryColor: Color = primary,
    @DrawableRes iconRes: Int,
    title: String,
    imgDesc: String = "",
    onNavigationBtnClick: () -> Unit = {}
) {
    // The height is only a minimum of 42dp, so the button can grow with larger fonts. imgDesc
    // becomes the test tag, and its default is an empty string.
    OutlinedButton(
        onClick = onNavigationBtnClick,
        modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = 42.dp).testTag(imgDesc),
        shape = RoundedCornerShape(3.dp),
        border = BorderStroke(1.dp, primaryColor)
    ) {
        // The title says what the button does, so the icon needs no description of its own.
        Icon(painter = painterResource(iconRes), contentDescription = null, tint = primaryColor, modifier = Modifier.size(20.dp))
        // The 10dp start padding is the gap between the icon and the title. Both sit in the
        // button's row content.
        Text(
            text = title,
            modifier = Modifier.padding(start = 10.dp),
            color = primaryColor,
            fontSize = 17.sp,
            fontWeight = FontWeight.W600,
            fontFamily = openSans
        )
    }
}

/**
 * Preview with the default primary colour and the info icon.
 */
@Preview(showBackground = true)
@Composable
fun PrimaryBorderButtonWithIconPreview() {
    PrimaryBorderButtonWithIcon(primary, R.drawable.toolkit_info, "Add to trust list")
}
