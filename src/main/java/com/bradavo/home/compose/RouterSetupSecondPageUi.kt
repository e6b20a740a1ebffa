/*
 * Draws the second router-setup screen in Jetpack Compose: a Scaffold with a back header on top
 * and a scrolling column below that shows a step label, a plug-in heading and instruction, a
 * picture of the router model and a button row. The screen holds no state of its own. The caller
 * passes the colors, step text, image resource and both callbacks, and back and next taps go
 * straight to onBackClick and onClickNext.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradavo.home.R
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.PopUpCancelBtn
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.onboard.CardImageComponent
import com.bradavo.uitoolkit.compose.basic.onboard.NormalTextComponent

/**
 * routerModelImage is a drawable resource id passed on to CardImageComponent. showAppLogo goes to
 * the header and isBP goes to the button row, and both default to false.
 */
@Composable
fun RouterSetupSecondPageUi(
    primaryColor: Color,
    stepText: String,
    isBP: Boolean = false,
    showAppLogo: Boolean = false,
    routerModelImage: Int,
    onBackClick: () -> Unit,
    onClickNext: () -> Unit) {

    // Padding the whole Scaffold by the system-bar insets keeps both the header and the content
    // clear of the status and navigation bars.
    Scaffold(
        modifier = Modifier.windowInsetsPadding((WindowInsets.systemBars)),
        topBar = {
            HeaderLayout(
                isColorPrimary = false,
                showAppLogo,
                appLogo = null,
                backImgDesc = stringResource(R.string.header_back_img),
                "",
                onBackClick = onBackClick
            )
        },
        containerColor = Color.White,
        content = { contentPadding ->

            // Main Content
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(contentPadding)
                    .background(Color.White)
            ) {
                // The column scrolls so that the fixed 340dp image and the buttons below it can
                // still be reached on screens too short to show everything at once. Its
                // contentPadding from the Scaffold keeps it below the top bar.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // The 16dp side padding is set on each block rather than on the Column, so
                    // HeadingInfo at the next step is laid out without it.
                    Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                        NormalTextComponent(
                            stepText,
                            colorResource(R.color.black_600)
                        )
                    }

                    Spacer(modifier = Modifier.height(5.dp))

                    HeadingInfo(stringResource(R.string.plug_router), null, "", "", onInfoClick = {})

                    Spacer(modifier = Modifier.height(8.dp))

                    Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                        NormalTextComponent(
                            stringResource(R.string.plug_in_new_router_into_power_outlet),
                            colorResource(R.color.black_600)
                        )
                    }

                    Spacer(modifier = Modifier.height(32.dp))

                    Box(modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp)
                        .fillMaxWidth()) {

                        // The card always takes the full padded width and a fixed height of 340dp,
                        // whatever the size of the image.
                        CardImageComponent(
                            Modifier
                                .fillMaxWidth()
                                .height(340.dp),
                            routerModelImage
                        )
                    }

                    Spacer(modifier = Modifier.height(32.dp))

                    Box(modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp)
                        .fillMaxWidth()) {

                        // The button row gets the next label and a second label from systemis_btn,
                        // along with primaryColor and isBP. Keying remember on onClickNext keeps
                        // the same wrapper lambda across recompositions and builds a new one only
                        // when the caller passes a different callback.
                        PopUpCancelBtn(
                            true,
                            primaryColor = primaryColor,
                            isBP,
                            stringResource(R.string.next),
                            stringResource(R.string.systemis_btn),
                            remember(onClickNext) { { onClickNext() } }
                        )
                    }
                }
            }
        }
    )
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
fun RouterSetupSecondPageUiPreview() {
    // Renders the screen in the IDE preview with sample step text and a router drawable, leaving
    // isBP and showAppLogo at their false defaults.
    RouterSetupSecondPageUi(primaryColor = colorResource(R.color.orange_trouble), stepText = "Step x of x",
        routerModelImage = R.drawable.u61and62_2, onBackClick = {}, onClickNext = {}
    )
}
