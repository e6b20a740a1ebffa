/*
 * Draws a 24dp icon, an 8dp gap and a semibold 15sp label, all black when isBP is true and white
 * otherwise. It emits three sibling elements with no wrapping layout, so the caller's Row or
 * Column arranges them.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

@Composable
fun BandwidthImageText(isBP:Boolean=false,label:String,imageId:Int) {

    // With a null contentDescription the icon is treated as decorative, so accessibility reads
    // only the label.
    Icon(
        painter = painterResource(id = imageId),
        contentDescription = null,
        modifier = Modifier.size(24.dp),

        tint = if(isBP)Color.Black else Color.White
    )

    // The spacer has width only, so it separates icon and text just when the caller lays them out
    // horizontally.
    Spacer(modifier = Modifier.width(8.dp))

    // FontWeight(600) is semibold, and the colour follows the same isBP rule as the icon tint.
    Text(
        text = label,
        color = if(isBP)Color.Black else Color.White,
        fontSize = 15.sp,
        fontWeight = FontWeight(600),
        fontFamily = openSans

    )

}
@Preview
@Composable
fun BandwidthImageTestPreview() {
    // Passing isBP = true shows the black variant.
    BandwidthImageText(label = "Run Test", imageId = R.drawable.v5_speedtest_btn, isBP = true)
}
