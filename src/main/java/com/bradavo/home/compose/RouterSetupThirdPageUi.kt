/*
 * Builds one step of a router setup flow as a Compose screen: a header with a back action, then a
 * scrolling column of step text, a heading, an instruction, a router image and a button. It keeps
 * no state of its own; it only reads its parameters and reports taps through onBackClick and
 * onClickNext, so the caller decides what each does.
 */
package com.bradavo.home.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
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
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.PopUpCancelBtn
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.onboard.CardImageComponent
import com.bradavo.uitoolkit.compose.basic.onboard.NormalTextComponent

/**
 * primaryColor and isBP go straight to the button, and routerModelImage is used as an image
 * resource id, as the preview's R.drawable value shows.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun RouterSetupThirdPageUi(
    primaryColor: Color,
    stepText: String,
    isBP: Boolean = false,
    showAppLogo: Boolean = false,
    routerModelImage: Int,
    onBackClick: () -> Unit,
    onClickNext: () -> Unit,
) {

    // The Scaffold is inset by the system bars, and innerPadding, which accounts for the top bar,
    // is applied to the Box below so content does not sit under the header.
    Scaffold(Modifier.windowInsetsPadding(WindowInsets.systemBars), topBar = {
        HeaderLayout(false, showAppLogo, null, stringResource(R.string.header_back_img), menuImgDesc = "", onBackClick)
    }, containerColor = Color.White) { innerPadding ->
        Box(
            Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White)
        ) {
            // verticalScroll keeps the 340 dp image and the button reachable on short screens;
            // rememberScrollState holds the position across recompositions.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The same 16 dp side padding on each box lines the text, image and button up on
                // one margin; HeadingInfo is not wrapped, so this code gives it no padding.
                Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                    NormalTextComponent(stepText, colorResource(R.color.black_600))
                }
                Spacer(modifier = Modifier.height(5.dp))
                // The empty trailing lambda gives HeadingInfo a handler that does nothing.
                HeadingInfo(stringResource(R.string.connect_cable)) {}
                Spacer(modifier = Modifier.height(8.dp))
                Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                    NormalTextComponent(stringResource(R.string.confirm_there_is_a_led_light),color = colorResource(
                        R.color.black_600))

                }
                Spacer(modifier = Modifier.height(32.dp))
                Box(modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)
                    .fillMaxWidth()) {
                    // The card fills the padded width at a fixed 340 dp height.
                    CardImageComponent(modifier = Modifier
                        .fillMaxWidth()
                        .height(340.dp),imgRes = routerModelImage)
                }
                Spacer(modifier = Modifier.height(32.dp))
                Box(modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)
                    .fillMaxWidth()) {
                    // The tap only forwards to onClickNext.
                    PopUpCancelBtn(enabled = true,primaryColor,isBP,stringResource(R.string.next),stringResource(R.string.systemis_btn)) {
                        onClickNext()
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
fun RouterSetupThirdPageUiPreview() {
    // isBP and showAppLogo keep their false defaults, and "Step x of x" is sample text.
    RouterSetupThirdPageUi(colorResource(R.color.orange_trouble), "Step x of x",routerModelImage = R.drawable.u4_3, onClickNext = {}, onBackClick = {})

}
