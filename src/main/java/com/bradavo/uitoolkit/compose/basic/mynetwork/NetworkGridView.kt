/*
 * Lays out a list of network shortcut entries as a grid with at most four items per row, each
 * drawn by NetworkGridComposeItem in the shared primary color. The list is walked row by row, each
 * row finding its slice from a start index, and a tap reports the tapped entry's navigateTo route
 * to the caller. Row spacing is chosen from the total item count, and empty weighted boxes keep
 * later rows aligned to four columns. Several previews render the grid with one to five items.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.models.NetworkShortcuts

/**
 * Callers must pass shortcutItems, and an empty list yields an empty column because no row is
 * produced. onItemClick defaults to doing nothing.
 */
@Composable
fun NetWorkGridView(
    primaryColor: Color = colorResource(id = R.color.primary),
    shortcutItems: List<NetworkShortcuts>,
    onItemClick: (route: String) -> Unit = {}
) {

    // Sets both the number of rows and each item's index, so changing it reshapes the grid in both
    // places.
    val numColumns = 4
    var xSpacing = Arrangement.SpaceBetween
    // The Column emits (size + 3) / 4 rows, a ceiling division: 5 items give 8 / 4 = 2 rows, 4
    // items give 1 row, and 0 items give none.
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .padding(4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        (1..(shortcutItems.size + 3) / numColumns).forEach { row ->
            val rowStart = (row - 1) * numColumns

            // The choice uses the whole list's size, not the row's, so every row of a grid with
            // four or more items uses SpaceBetween, including a partly filled last row.
            if (shortcutItems.size >= numColumns) {
                xSpacing = Arrangement.SpaceBetween
            } else {
                xSpacing = Arrangement.SpaceAround
                if (shortcutItems.size == 1)
                    xSpacing = Arrangement.Center
            }

            Row(
                horizontalArrangement = xSpacing,
                verticalAlignment = Alignment.Top,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp)
            ) {
                // A lone item takes the full row width through its weight and is centered.
                if (shortcutItems.size == 1) {
                    NetworkGridComposeItem(
                        primaryColor = primaryColor,
                        item = stringResource(shortcutItems[0].title),
                        icon = shortcutItems[0].icon,
                        modifier = Modifier.weight(1f),
                        contentDescription = stringResource(R.string.txt_1_1),
                        onItemClick = {
                            onItemClick(shortcutItems[0].navigateTo)
                        }
                    )
                } else {

                    (0 until numColumns).forEach { columnIndex ->
                        val index = rowStart + columnIndex
                        // With index = rowStart + columnIndex and 5 items, row 2 starts at 4, so
                        // column 0 shows the fifth item and columns 1 to 3 fall past the end.
                        if (index < shortcutItems.size) {
                            // Every item gets the same content description resource, and the click
                            // lambda captures this index to report that entry's route.
                            NetworkGridComposeItem(
                                primaryColor = primaryColor,
                                item = stringResource(shortcutItems[index].title),
                                icon = shortcutItems[index].icon,
                                modifier = Modifier.weight(1f),
                                contentDescription = stringResource(R.string.txt_1_1),
                                onItemClick = {
                                    onItemClick(shortcutItems[index].navigateTo)
                                }
                            )
                        } else if (row > 1 || (shortcutItems.size == 1))
                            // These boxes appear only after the first row. With 5 items, three
                            // boxes fill three quarters of the width, so the fifth item lines up
                            // under the first column. A short first row gets no boxes, so its
                            // items share the width equally.
                            Box(modifier = Modifier.weight(1f),) // Empty box to maintain spacing
                    }
                }
            }
        }
    }
}

/**
 * Renders five items, which spill into a second row.
 */
@Preview
@Composable
fun GridPreview() {
    NetWorkGridView(
        shortcutItems =
        mutableListOf(
            NetworkShortcuts.BANDWIDTH,
            NetworkShortcuts.ROUTER_MAP,
            NetworkShortcuts.SECURITY,
            NetworkShortcuts.PRIORITY,
            NetworkShortcuts.RESTRICTIONS
        )
    )
}

/**
 * Renders four items, which exactly fill one row.
 */
@Preview
@Composable
fun GridPreview4() {
    NetWorkGridView(
        shortcutItems =
        mutableListOf(
            NetworkShortcuts.BANDWIDTH,
            NetworkShortcuts.ROUTER_MAP,
            NetworkShortcuts.SECURITY,
            NetworkShortcuts.PRIORITY,
        )
    )
}

/**
 * Renders three items on a single row using SpaceAround.
 */
@Preview
@Composable
fun GridPreview3() {
    NetWorkGridView(
        shortcutItems =
        mutableListOf(
            NetworkShortcuts.BANDWIDTH,
            NetworkShortcuts.ROUTER_MAP,
            NetworkShortcuts.SECURITY,
        )
    )
}

/**
 * Renders two items, which split one row.
 */
@Preview
@Composable
fun GridPreview2() {
    NetWorkGridView(
        shortcutItems =
        mutableListOf(
            NetworkShortcuts.BANDWIDTH,
            NetworkShortcuts.ROUTER_MAP,
        )
    )
}

@Preview
@Composable
fun GridPreview1() {
    // Renders one item through the centered single-item path.
    NetWorkGridView(
        shortcutItems =
        mutableListOf(
            NetworkShortcuts.BANDWIDTH,
        )
    )
}
