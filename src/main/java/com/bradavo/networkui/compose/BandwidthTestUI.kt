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
 * Sample rows used by the preview below; each entry carries its own unit text for upload and
 * download.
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
 * Only primaryColor, bandWidthTest, lastTestRanOn and runningLabel have no defaults. The Ookla
 * footer shows by default.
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
    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars), // Este padding aísla el contenido del Scaffold
        topBar = {},
        bottomBar = {
            if (isSpeedTestByOokla) {
                // Rendered in the bottom bar only while isSpeedTestByOokla is true, so callers
                // have to pass false to hide it.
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
                    .statusBarsPadding()

            ) {
                        // All refs come from one createRefs call; a child binds a ref with
                        // constrainAs, and other children can use it as an anchor.
                        val (
                        topBarRef,
                        bradavoSpeedTestLabel,
                        startTestLabel,
                        refStartLabel, lastTestLabel, fieldLastTest,
                        ) = createRefs()
                    Box(
                        modifier = Modifier
                            .constrainAs(topBarRef) {
                                // Pins the top bar to the parent's top-start corner.
                                start.linkTo(parent.start)
                                top.linkTo(parent.top)
                            }
                    ) {
                        CustomTopAppBarWithLogo(
                            appLogo = appLogo,
                            showAppLogo = showAppLogo,
                            onBackClick = { onBackClick() },
                            titleText = "Bandwidth Test",
                            primaryColor = primaryColor
                        )
                    }

                    // The empty constrainAs block gives no links, so the label keeps
                    // ConstraintLayout's default top-start placement. The padding comes after
                    // constrainAs, so it applies inside the constrained box.
                    Text(
                        text = "Safari",
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                        fontWeight = FontWeight.Bold,
                        color = colorResource(R.color.primary_text_color),
                        modifier = Modifier
                            .constrainAs(bradavoSpeedTestLabel) {}
                            .padding(top = 16.dp)
                    )

                    // The background comes before the padding, so the 8dp sits inside the green
                    // shape. RoundedCornerShape(20) is a percent, so a 30dp-tall pill gets 6dp
                    // corners.
                    Text(
                        text = runningLabel,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        color = colorResource(R.color.white),
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier

                            .constrainAs(refStartLabel) {
                                // Linking both start and end centres the label horizontally.
                                // Linking both top and bottom centres it between those anchors.
                                top.linkTo(bradavoSpeedTestLabel.bottom)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                bottom.linkTo(startTestLabel.top)
                            }
                            .background(color = Color.Green, shape = RoundedCornerShape(20))
                            .padding(8.dp)

                    )


            }
        })
}

@Preview(
    name = "Menu Preview",
    showBackground = true,
    backgroundColor = 0xFFFFFFFF,
    widthDp = 393,
    heightDp = 809
)
@Composable
fun BandwithTestPreview() {
    // runningLabel is empty here, so the green pill shows little more than its padding.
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
