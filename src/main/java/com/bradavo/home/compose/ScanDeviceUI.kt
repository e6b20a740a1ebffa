/*
 * Builds a scrollable screen that asks the user to scan a device's QR code, with a preview to
 * render it in the IDE. The caller supplies the texts, colours, optional scanner view model and
 * both callbacks, and the screen keeps no state except its scroll position. From top to bottom it
 * shows a header, a step label, a heading, an instruction line, the scanner area and a link for
 * entering the device details by hand.
 */
package com.bradavo.home.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bradavo.home.R
import com.bradavo.home.viewmodels.BarcodeScanningViewModel
import com.bradavo.uitoolkit.compose.basic.CenteredTextBlue
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.onboard.NormalTextComponent

/**
 * Passing a null viewModel leaves the scanner area empty, and isBP overrides primaryColor for the
 * manual-entry link.
 */
@Composable
fun ScanDeviceUI(
    primaryColor: Color,
    selectedStep: String,
    scanDeviceTxt: String,
    isBP: Boolean = false,
    showAppLogo: Boolean = false,
    viewModel: BarcodeScanningViewModel?,
    onClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    // The system-bar inset padding keeps the layout clear of the status and navigation bars, and
    // the contentPadding applied below keeps the body under the top bar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            HeaderLayout(
                isColorPrimary = false,
                showAppLogo = showAppLogo,
                backImgDesc = stringResource(id = R.string.header_back_img),
                menuImgDesc = stringResource(id = R.string.my_network_add_lay),
                onBackClick = onBackClick
            )
        },
        containerColor = Color.White
    ) { contentPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {
            // Scrolling lets the scanner and the link stay reachable on short screens, and
            // rememberScrollState keeps the scroll position across recompositions.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // An empty selectedStep falls back to the step_1_of_7 string resource, so ""
                    // shows that resource while "Step" shows "Step" as given.
                    NormalTextComponent(
                        value = if (selectedStep.isEmpty()) stringResource(id = R.string.step_1_of_7) else selectedStep,
                        color = colorResource(id = R.color.black_600)
                    )
                }
                Spacer(Modifier.height(5.dp))
                // The heading has no subheading, and tapping its info control does nothing.
                HeadingInfo(
                    heading = scanDeviceTxt,
                    subHeading = "",
                    onInfoClick = {}
                )
                Spacer(Modifier.height(16.dp))

                Box(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    NormalTextComponent(
                        value = stringResource(id = R.string.scan_the_qr_code_on_the_back_of_your_new_router_to_continue),
                        color = colorResource(id = R.color.black_600)
                    )
                }

                Spacer(Modifier.height(16.dp))
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The scanner is composed only when a view model is present, so with null the
                    // full-width Box stays empty and takes no height from content.
                    viewModel?.let { barcodeScanningViewModel ->
                        BarcodeScannerScreen(
                            viewModel = barcodeScanningViewModel
                        )
                    }
                }

                Spacer(Modifier.height(24.dp))
                // The link is black when isBP is true, whatever primaryColor is, and otherwise
                // uses primaryColor.
                CenteredTextBlue(
                    value = stringResource(id = R.string.manually_enter_device_details),
                    color = if (isBP) Color.Black else primaryColor,
                    onClick = { onClick() }
                )
                Spacer(Modifier.height(15.dp))
            }
        }

    }
}

@Preview(showBackground = true)
@Composable
fun ScanDeviceUIPreview() {
    // Because primaryColor is named in its own first position, the two unnamed strings fill
    // selectedStep ("Step") and scanDeviceTxt ("Scan Device") in order. showAppLogo keeps its
    // default of false, and the null viewModel keeps the scanner out of the preview.
    ScanDeviceUI(
        primaryColor = colorResource(id = R.color.orange_trouble),
        "Step",
        "Scan Device",
        isBP = true,
        viewModel = null,
        onClick = {},
        onBackClick = {}
    )
}
