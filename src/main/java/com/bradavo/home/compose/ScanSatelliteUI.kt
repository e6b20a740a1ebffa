/*
 * Builds the screen that asks the user to scan a new satellite: a header with a back action, a
 * heading, instructions, a barcode scanner area, a help button and a placement-guide link, all in
 * one vertically scrolling column. The screen keeps no state of its own. The caller supplies the
 * texts, colours, an optional view model and three callbacks, and each tap on the back action,
 * help button or guide link is passed to one of those callbacks. If no view model is given, a
 * fixed-height spacer takes the scanner's place, which lets the preview draw the screen without
 * one.
 */
package com.bradavo.home.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradavo.home.R
import com.bradavo.home.viewmodels.BarcodeScanningViewModel
import com.bradavo.uitoolkit.R as uiToolkitR
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.PopUpCancelBtn
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.onboard.NormalTextComponent
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * Only new arguments from the caller change what is shown. isBP affects both the help button and
 * the guide link colour, while showAppLogo goes only to the header; both default to false, so
 * callers may omit them.
 */
@Composable
fun ScanSatelliteUI(
    scanText : String,
    primaryColor : Color,
    isBP : Boolean = false,
    showAppLogo : Boolean = false,
    viewModel: BarcodeScanningViewModel?,
    onIssueClick : () -> Unit,
    onBackClick : () -> Unit,
    onMeshPlacementGuideClicked : () -> Unit
) {

    // The system-bar insets padding keeps the header and content clear of the status and
    // navigation bars. The Box below applies innerPadding so the content starts under the top bar
    // instead of behind it.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            HeaderLayout(
                isColorPrimary = false,
                showAppLogo = showAppLogo,
                backImgDesc = stringResource(R.string.header_back_img),
                menuImgDesc = "",
                onBackClick = onBackClick
            )
        },
        containerColor = Color.White
    ) { innerPadding ->
        Box (
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ){
            // The scroll state is remembered, so the scroll position survives recomposition, and
            // the whole column can scroll when the scanner plus text is taller than the screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The heading text comes from scanText. The info click handler is empty, so
                // tapping info does nothing on this screen.
                HeadingInfo(
                    heading = scanText,
                    infoTestTag = "",
                    contentDescription = "",
                    onInfoClick = {}
                )
                Spacer(modifier = Modifier.height(5.dp))

                // The 16dp start and end padding matches the block below, so the instruction text
                // lines up with the scanner and buttons.
                Box(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    contentAlignment = Alignment.TopStart
                ){
                    NormalTextComponent(
                        stringResource(R.string.scan_your_new_satellite),
                        colorResource(uiToolkitR.color.black_600)
                    )
                }

                Box(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    contentAlignment = Alignment.TopStart
                ){
                    Column(modifier = Modifier
                        .fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(modifier = Modifier.height(20.dp))

                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The view model is the only input passed to the scanner here. The
                            // null branch is the one taken by the preview at the end of this file.
                            if (viewModel != null) {
                                BarcodeScannerScreen(viewModel)
                            } else {
                                // Reserve the scanner's space when there is no view model
                                Spacer(modifier = Modifier.height(340.dp))

                            }
                        }
                        Spacer(modifier = Modifier.height(16.dp))

                        Text(
                            text = stringResource(R.string.scan_text_1),
                            modifier = Modifier.fillMaxWidth(),
                            color = colorResource(uiToolkitR.color.black_500),
                            textAlign = TextAlign.Start,
                            style = TextStyle(
                                fontSize = 12.sp,
                                fontWeight = FontWeight.W400,
                                fontFamily = openSans
                            ),
                        )
                        Spacer(modifier = Modifier.height(32.dp))

                        // The button takes its colour and isBP flag from the caller. A tap calls
                        // onIssueClick, leaving it to the caller to decide what happens next.
                        PopUpCancelBtn(
                            primaryColor = primaryColor,
                            isBP = isBP,
                            label = stringResource(R.string.issues_scanning),
                            cancelBtnTestId = "",
                            onClick = { onIssueClick() }
                        )
                        Spacer(modifier = Modifier.height(18.dp))

                        // The whole text is the tap target for the placement guide. Its colour
                        // depends on isBP: when true it is black, otherwise primaryColor. For
                        // example, the preview sets isBP to true, so the link shows black even
                        // though its primary colour is orange.
                        Text(
                            text = stringResource(R.string.sate_placement_guide_1),
                            modifier = Modifier.clickable { onMeshPlacementGuideClicked() },
                            color = if(isBP)Color.Black else primaryColor,
                            style = TextStyle(
                                fontSize = 15.sp,
                                fontWeight = FontWeight.W400,
                                fontFamily = openSans
                            ),
                        )
                        Spacer(modifier = Modifier.height(16.dp))

                    }
                }
            }
        }
    }
}

/**
 * The preview passes a null view model, so the 340dp spacer stands in for the scanner. showAppLogo
 * keeps its default of false.
 */
@Preview
@Composable
fun ScanSatelliteUIPreview() {
    ScanSatelliteUI(
        scanText = "Scan Mesh",
        primaryColor = colorResource(R.color.orange_trouble),
        isBP = true,
        viewModel = null,
        onIssueClick = {},
        onBackClick = {},
        onMeshPlacementGuideClicked = {}
    )
}
