/*
 * Draws a row of circular page dots, one per page, and highlights the dot for the current page.
 * The row is centred inside a full-width box, and the isBP flag switches both dot colours to a
 * black palette.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradavo.uitoolkit.R

@Composable
fun PageIndicator(pageCount: Int, isBP: Boolean = false, modifier: Modifier = Modifier, currentPage: Int) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // The caller's modifier goes to the inner Row, so the outer Box always fills the width and
        // centres the row.
        Row(modifier, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            for (i in 0 until pageCount) {
                // Only dots after the first get a gap before them, so 3 pages give 3 dots and 2
                // gaps: 3×12 + 2×15 = 66dp wide.
                if (i > 0) {
                    Spacer(Modifier.width(15.dp))
                }
                // Only the dot whose index equals currentPage takes the selected colour, so a
                // currentPage outside 0 until pageCount highlights no dot.
                Box(Modifier.size(12.dp).background(
                    if (i == currentPage)
                        colorResource(if (isBP) R.color.black else R.color.white)
                    else
                        colorResource(if (isBP) R.color.black_500 else R.color.indicator_unselected)
                                    , CircleShape))
            }
        }

    }
}

@Preview
@Composable
fun indicatorPreview() {
    // Shows three dots with the second one highlighted, in the isBP palette.
    PageIndicator(3, true, currentPage = 1)
}
