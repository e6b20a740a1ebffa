/*
 * Builds a Compose speed-test screen from a list of BandWidthTest results. BandwidthTestUi wraps a
 * white Scaffold whose bottom bar can show the Ookla attribution and whose body is a full-size
 * ConstraintLayout. Each result is paired with its name as BandwidthData and handed, with the
 * header, button and click parameters, to BandwidthTestConstraintContent. A sample list and a
 * preview render the screen with fixed values.
 */
package com.bradavo.networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradavo.networkui.R
import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.ButtonState
import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.PoweredByOkkla
import com.bradavo.uitoolkit.compose.models.BandWidthTest

/**
 * Sample results for the preview; each entry has its own unit texts, so upload and download units
 * can differ within one row, as Network 1 shows (Gbps up, Mbps down).
 */
val bandwidthTest = listOf(
    BandWidthTest(
        name = "Network 1",
        valueDownload = "0",
        valueUpload = "7",
        downloadSpeed = 7,
        uploadSpeedText = "Gbps",
        downloadSpeedText = "Mbps"),
    BandWidthTest(
        name = "Network 2",
        valueDownload = "0",
        valueUpload = "6",
        downloadSpeed = 6,
        uploadSpeedText = "Mbps",
        downloadSpeedText = "Gbps"),

    )

/**
 * Only primaryColor, bandWidthTest, lastTestRanOn and runningLabel lack defaults, so callers must
 * pass those four. Every callback defaults to a no-op. buttonState is only read and passed on, so
 * the button changes only when the caller recomposes with a new state.
 */
@Composable
fun BandwidthTestUi(
    primaryColor: Color,
    bandWidthTest: List<BandWidthTest>,
    appLogo: String = "",
    showAppLogo: Boolean = false,
    isBP: Boolean = false,
    onRunSpeedTestClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
    buttonState: ButtonState = ButtonState.Idle,
    lastTestRanOn: String,
    runningLabel: String,
    isSpeedTestByOokla: Boolean = true,
    isBradavoDevice: Boolean = false,
    onLogoClicked: () -> Unit = {},
    onPrivacyPolicyClicked: () -> Unit = {}
) {
    // topBar is empty, so the back control and header live in the body. innerPadding reserves room
    // for the bottom bar, so the last rows are not drawn under the attribution.
    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars), // Keeps the Scaffold's content clear of the system bars
        topBar = {},
        bottomBar = {
            if (isSpeedTestByOokla) {
                // When isSpeedTestByOokla is false the bottomBar slot emits nothing, so it takes
                // no height.
                PoweredByOkkla(
                    primaryColor = primaryColor,
                    onLogoClicked = onLogoClicked,
                    onPrivacyPolicyClicked = onPrivacyPolicyClicked
                )
            }
        },
        containerColor = Color.White,
        content = { innerPadding ->
            ConstraintLayout(
                modifier = Modifier
                    .background(Color.White)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(innerPadding)
                    .statusBarsPadding()

            ) {
                // The page's body: header, title, last run, the Run button and one row per router.
                BandwidthTestConstraintContent(this, onBackClick, showAppLogo, appLogo, lastTestRanOn, primaryColor, buttonState, isBP,
                    onRunSpeedTestClick, runningLabel, bandWidthTest.map { BandwidthData(it.name, it) })
            }
        })
}

/**
 * Fixes the preview canvas at 393 by 809 dp on opaque white, matching containerColor.
 */
@Preview(
    name = "Menu Preview",
    showBackground = true,
    backgroundColor = 0xFFFFFFFF,
    widthDp = 393,
    heightDp = 809
)
/**
 * Uses showAppLogo = true with an empty appLogo, relies on the isSpeedTestByOokla default to show
 * the attribution, and leaves every callback as a no-op.
 */
@Composable
fun BandwidthTestPreview() {
    // runningLabel is empty here; the Run button shows it only while a test runs.
    BandwidthTestUi(
        primaryColor = colorResource(R.color.primary),
          bandWidthTest = bandwidthTest,
        appLogo ="",
        showAppLogo = true,
        buttonState = ButtonState.Idle,
        lastTestRanOn = "7 oct 1997",
        runningLabel = ""
    )

}
