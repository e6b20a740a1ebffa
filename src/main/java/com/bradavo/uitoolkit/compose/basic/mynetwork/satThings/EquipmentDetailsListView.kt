/*
 * Draws one detail line of an equipment or alert page. The label from RouterInfo sits at the left
 * and its value at the right, with an 18dp side inset, and a divider is drawn under the line.
 * Stacking several of these makes a separated list with no extra work. nameTxt and descTxt become
 * test tags on the two texts, and both default to empty.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork.satThings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.BandwidthDivider
import com.bradavo.uitoolkit.compose.models.RouterInfo
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/** One label/value line of an equipment or alert detail; nameTxt and descTxt tag the two texts. */
@Composable
fun EquipmentDetailsListView(info: RouterInfo, nameTxt: String = "", descTxt: String = "") {
    // The divider is inside this Column, so it shares the 18dp inset rather than running to the
    // screen edges.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp)) {
        // 12dp of vertical padding gives each line its height above the divider.
        Row(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
            Text(
                text = info.label,
                modifier = Modifier.testTag(nameTxt),
                color = colorResource(R.color.black_500),
                fontSize = 14.sp,
                fontFamily = openSans
            )
            // The weight takes whatever width the two texts leave, which pushes the value to the
            // right edge whatever the label's length.
            Spacer(modifier = Modifier.width(12.dp).weight(1f))
            Text(text = info.value, modifier = Modifier.testTag(descTxt), color = Color.Black, fontSize = 14.sp, fontFamily = openSans)
        }
        // Drawn after each line, so the last line of a list also ends with a divider.
        BandwidthDivider()
    }
}

/**
 * Previews one line with the label "MAC address" and a sample address.
 */
@Preview(showBackground = true)
@Composable
fun EquipmentDetailsListViewPreview() {
    EquipmentDetailsListView(RouterInfo("MAC address", "02:00:00:00:00:04"))
}
