/*
 * Draws one labelled tab with an underline. Colour and weight switch together on isSelected, and
 * isBP swaps the accent to black. The item reports its selected state and contentDescription
 * through semantics for accessibility services and tests. A tap is passed on through onClick, so
 * the caller decides which tab becomes selected.
 */
package com.bradavo.uitoolkit.compose.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * One tab of CustomTab: its label with the same style CustomTab measured it with, and an underline
 * in the primary colour (black in BP mode) while selected.
 */
@Composable
fun MyTabItem(
    itemModifier: Modifier = Modifier,
    primaryColor: Color,
    isSelected: Boolean,
    isBP: Boolean = false,
    onClick: () -> Unit,
    padHzDp: Dp = 2.dp,
    item: String,
    contentDescription: String = ""
) {
    // One accent value colours both the selected label and the underline.
    val accent = if (isBP) Color.Black else primaryColor
    // The semantics come first and clickable comes before padding, so the padHzDp margin on each
    // side is part of the tap target.
    Column(
        itemModifier
            .semantics { selected = isSelected; this.contentDescription = contentDescription }
            .clickable { onClick() }
            .padding(horizontal = padHzDp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A selected label takes the accent colour and W700. An unselected one uses black_600 at
        // W600.
        Text(
            text = item,
            modifier = Modifier.padding(vertical = 8.dp),
            style = TextStyle(
                color = if (isSelected) accent else colorResource(R.color.black_600),
                fontSize = 15.sp,
                fontWeight = if (isSelected) FontWeight.W700 else FontWeight.W600,
                fontFamily = openSans,
                textAlign = TextAlign.Center
            )
        )
        // An unselected tab keeps its 3 dp underline, only transparent, so the label does not move
        // when the selection changes.
        Box(Modifier.fillMaxWidth().height(3.dp).background(if (isSelected) accent else Color.Transparent))
    }
}

@Preview(showBackground = true)
@Composable
fun MyTabItemPreview() {
    MyTabItem(primaryColor = colorResource(R.color.primary), isSelected = true, onClick = {}, item = "Networks")
}
