/*
 * Draws the 1dp light grey rule that separates list rows; the caller's modifier is passed through
 * to set width or inset.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradavo.uitoolkit.R

/** The thin grey line between the rows of a list. */
@Composable
fun BandwidthDivider(modifier: Modifier = Modifier) {
    HorizontalDivider(modifier = modifier, thickness = 1.dp, color = colorResource(R.color.light_grey))
}

/**
 * Renders the divider alone on a white background.
 */
@Preview(showBackground = true)
@Composable
fun BandwidthDividerPreview() {
    BandwidthDivider()
}
