/*
 * Draws the speed test list's rows. Each row is a full-width column with the router's name above
 * one line that splits the download and upload figures evenly, and a divider follows it.
 * BandwidthData pairs a title and text colour with those figures for the caller.
 */
package com.bradavo.networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.BandwidthDivider
import com.bradavo.uitoolkit.compose.models.BandWidthTest
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/** One row of the speed test list: its title (a router's name) and its figures. */
data class BandwidthData(val text: String, val data: BandWidthTest, val textColor: Color = Color.Black)

/** A router's last download and upload under its name; the row is tagged with the router's id. */
@Composable
fun BandwidthColumn(back: Color = Color.White, data: BandWidthTest, text: String, textColor: Color = Color.Black) {
    /**
     * The background is applied before the vertical padding, so the back colour fills the padding
     * too. The tag lets UI tests find one router's row.
     */
    Column(Modifier.fillMaxWidth().background(back).padding(vertical = 8.dp).testTag("speed_test_row_${data.routerId}")) {
        Text(text, color = textColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, fontFamily = openSans)
        Row(Modifier.padding(top = 4.dp)) {
            // Each figure is the localized label, the value and its unit, joined by spaces.
            // weight(1f) on both texts gives download and upload half the row each.
            Text(stringResource(R.string.toolkit_download) + " " + data.valueDownload + " " + data.downloadSpeedText,
                color = textColor, fontSize = 14.sp, modifier = Modifier.weight(1f))
            Text(stringResource(R.string.toolkit_upload) + " " + data.valueUpload + " " + data.uploadSpeedText,
                color = textColor, fontSize = 14.sp, modifier = Modifier.weight(1f))
        }
    }
    /**
     * Emitted after the column, not inside it, so the divider sits outside the row's background
     * colour.
     */
    BandwidthDivider()
}

@Preview(showBackground = true)
@Composable
fun BandwidthColumnPreview() {
    BandwidthColumn(data = bandwidthTest[0], text = bandwidthTest[0].name)
}
