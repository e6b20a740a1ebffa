/*
 * Draws a horizontal row of text tabs on a white strip and reports taps by index. The caller owns
 * the selected index and must pass the new value back in after onClick. Each label is measured
 * with a style chosen by its selection state. With more than two items, that measured width
 * becomes the tab's layout weight, so wider labels get more room. Accessibility text comes from a
 * fixed position-keyed map, and the two samples show the caller-held state pattern.
 */
package com.bradavo.uitoolkit.compose.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

@Composable
fun CustomTab(
    primaryColor: Color,
    selectedItemIndex : Int,
    isBP : Boolean = false,
    items: List<String>,
    modifier: Modifier = Modifier,
    testTabId : String,
    onClick: (Int) -> Unit

    ){
    // Keyed by position, not label text, so the third tab always gets the services description;
    // indices above 3 have no entry.
    val contentDescriptions = mapOf(
        0 to  stringResource(R.string.networkTxt),
        1 to stringResource(R.string.my_networks_equipment_txt),
        2 to stringResource(R.string.my_networks_services_txt),
        3 to  stringResource(R.string.my_networks_usage_txt))
        // Padding comes before background, so white fills only the area inside the 16dp side
        // insets.
        Box(
            modifier = modifier
                .clip(RoundedCornerShape(2.dp))
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp)
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {

            // More than two items are spread and weighted; two or fewer pack at the start at their
            // natural width.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = if (items.size > 2) Arrangement.SpaceAround else Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                items.forEachIndexed { index, item ->
                    val measurer = rememberTextMeasurer()
                    val isSelected = index == selectedItemIndex
                    // Selected labels measure bolder (W700) and so slightly wider, which gives
                    // them a little more weight; for example, widths of 150, 100 and 50 px split
                    // the row 1/2, 1/3 and 1/6.
                    val label = measurer.measure(
                        text = item,
                        style = TextStyle(
                            color = if ( isSelected) {
                                // A selected tab uses black when isBP is set, otherwise the
                                // caller's primary colour.
                                if (isBP) {
                                    Color.Black
                                } else {
                                    primaryColor
                                }
                            }else {
                                colorResource(R.color.black_600)
                            },
                            fontSize = 15.sp,
                            fontWeight = if ( isSelected) FontWeight.W700 else FontWeight.W600,
                            fontFamily = openSans,
                            textAlign = TextAlign.Center
                        )
                    )
                    // Positions without a description fall back to an empty string.
                    val contentDescription = contentDescriptions[index] ?: ""

                    // Horizontal padding is kept small when tabs share space by weight and is
                    // wider when they pack at the start.
                    MyTabItem(
                        itemModifier = if (items.size > 2) Modifier.weight(
                            label.size.width
                                .toFloat()
                        ) else Modifier,
                        primaryColor = primaryColor,
                        isSelected = isSelected ,
                        isBP = isBP,
                        onClick = {
                            onClick(index)
                        },
                        padHzDp = if (items.size > 2) 2.dp else 11.dp,
                        item = item,
                        contentDescription = contentDescription
                    )
                }
            }
        }
}

@Composable
fun CustomTabSample() {
    // Starts on index 3 ("Usage"); onClick writes the tapped index back, and the state change
    // redraws the tabs.
    var selectedItemIndex by remember { mutableIntStateOf(3) }
        CustomTab(
            colorResource(id = R.color.primary),
            selectedItemIndex = selectedItemIndex,
            isBP = true,
            items = listOf(
                "Networks",
                "Equipment",
                "Service",
                "Usage",

            ),
            testTabId = "",
            onClick = {
                selectedItemIndex = it
            }
        )
}

@Composable
fun CustomTabSample2() {
    // With only two items this sample takes the unweighted, start-aligned layout with 11dp
    // padding.
    var selectedItemIndex by remember { mutableIntStateOf(0) }
        CustomTab(
            colorResource(id = R.color.primary),
            selectedItemIndex = selectedItemIndex,
            isBP = false,
            items = listOf(
                "Networks",
                "Equipment",

            ),
            testTabId = "",
            onClick = {
                selectedItemIndex = it
            }
        )
}
