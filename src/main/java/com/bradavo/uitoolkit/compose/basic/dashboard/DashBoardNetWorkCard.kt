/*
 * Fills the shared DashboardCard frame with network details: a coloured status line, an optional
 * row of three speed-test values, and an optional warning line. All values arrive as ready strings
 * and booleans. The card only decides which parts to show and how to colour them, and passes the
 * click and test ids through to the frame. SpeedValue is the private cell used three times in the
 * speed row.
 */
package com.bradavo.uitoolkit.compose.basic.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * The network card of the dashboard: title, online/offline status and, when showBandwidth, the
 * last speed test. The values come already formatted from the caller; units are passed apart
 * because the test reports them (Mbps, Gbps...). Ping has no unit passed, so "ms" is added here.
 */
@Composable
fun DashBoardNetWorkCard(
    isNetworkConnected: Boolean = false,
    showBandwidth: Boolean = false,
    networkStatus: String = "",
    title: String = "",
    downloadUnit: String = "",
    uploadUnit: String = "",
    limitExceeded: String = "",
    download: String = "",
    upload: String = "",
    ping: String = "",
    lastTestRanOn: String = "",
    cardTestId: String = "",
    downloadTestId: String = "",
    uploadTestId: String = "",
    arrowTestId: String = "",
    onClick: () -> Unit = {}
) {
    // The title, click and card and arrow test ids go to the frame. Everything in the lambda is
    // laid out in the frame's column, below its title row.
    DashboardCard(
        title = title,
        cardTestId = cardTestId,
        arrowTestId = arrowTestId,
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick
    ) {
        Spacer(modifier = Modifier.height(6.dp))
        // The dot repeats the status in colour, so it reads at a glance.
        val statusColor =
            colorResource(id = if (isNetworkConnected) R.color.success else R.color.danger_500)
        // The dot and the status text share statusColor, so they change together: connected gives
        // the success colour, anything else gives danger_500.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(8.dp).background(statusColor, CircleShape))
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = networkStatus,
                color = statusColor,
                fontSize = 14.sp,
                fontFamily = openSans
            )
        }
        if (showBandwidth) {
            Spacer(modifier = Modifier.height(12.dp))
            // SpaceBetween puts download at the start, ping at the end and upload in between, with
            // equal gaps at any width.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                SpeedValue(stringResource(R.string.toolkit_download), download, downloadUnit, downloadTestId)
                SpeedValue(stringResource(R.string.toolkit_upload), upload, uploadUnit, uploadTestId)
                // Ping takes its unit from a string resource and an empty test id, so innerTestTag
                // adds no tag to it.
                SpeedValue(stringResource(R.string.toolkit_ping), ping, stringResource(R.string.toolkit_ping_unit), "")
            }
            // No date means no test has run yet, so the line would only say "Last test: ".
            if (lastTestRanOn.isNotEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                // The date is inserted into the toolkit_last_test string as its format argument.
                Text(
                    text = stringResource(R.string.toolkit_last_test, lastTestRanOn),
                    color = colorResource(id = R.color.black_600),
                    fontSize = 12.sp,
                    fontFamily = openSans
                )
            }
        }
        // The caller sends an empty text unless the plan's data limit is passed.
        if (limitExceeded.isNotEmpty()) {
            // This warning sits outside the showBandwidth block, so it shows even when the speed
            // row is hidden.
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = limitExceeded,
                color = colorResource(id = R.color.danger_500),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = openSans
            )
        }
    }
}

/** One measure of the speed test: its name over its value and unit. */
@Composable
private fun SpeedValue(label: String, value: String, unit: String, testId: String) {
    Column {
        Text(
            text = label,
            color = colorResource(id = R.color.black_600),
            fontSize = 12.sp,
            fontFamily = openSans
        )
        // trim removes the space an empty part leaves behind. "512" and "Mbps" give "512 Mbps",
        // "48" with an empty unit gives "48", and two empty parts give an empty line.
        Text(
            text = "$value $unit".trim(),
            modifier = Modifier.innerTestTag(testId),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = openSans
        )
    }
}

@Preview(showBackground = true)
@Composable
fun DashBoardNetWorkCardPreview() {
    // Arguments follow declaration order. Connected and bandwidth are both true and a warning is
    // given, so every optional part appears.
    DashBoardNetWorkCard(
        true, true, "Online", "My Network", "Mbps", "Mbps", "Data limit exceeded",
        "512", "48", "12", "12 Jun 2025", "card", "down", "up", "arrow", {}
    )
}
