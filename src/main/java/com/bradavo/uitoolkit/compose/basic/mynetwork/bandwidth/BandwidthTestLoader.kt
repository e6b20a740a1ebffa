/*
 * Shows an indeterminate spinner, white by default and 20dp with a 2dp stroke, sized to sit inside
 * a button while a speed test runs.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/** The small spinner the run button shows while a test runs. */
@Composable
fun BandwidthTestLoader(color: Color = Color.White) {
    // No progress value is given, so it keeps spinning until the caller removes it.
    CircularProgressIndicator(modifier = Modifier.size(20.dp), color = color, strokeWidth = 2.dp)
}

/**
 * Blue is passed because the default white spinner would not show in a preview without a
 * background.
 */
@Preview
@Composable
fun BandwidthTestLoaderPreview() {
    BandwidthTestLoader(Color.Blue)
}
