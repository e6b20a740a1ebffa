/*
 * Lays out the speed test screen inside a ConstraintLayout scope supplied by the caller. It places
 * a back header, an optional remote logo, a page title, a "last test ran on" line, and a column
 * that holds the run-test button above a list of bandwidth rows. Each element hangs below the one
 * before it through constraint references, so the vertical order comes from the constraints rather
 * than the call order. Click callbacks are passed through unchanged.
 */
package com.bradavo.networkui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bradavo.networkui.R
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.BandwidthRunTestBtn
import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.ButtonState
import com.bradavo.uitoolkit.compose.basic.mynetwork.equipment.EquipmentHeader
import com.bradavo.uitoolkit.compose.uiThemes.openSans

@Composable
fun BandwidthTestConstraintContent(
    scope: ConstraintLayoutScope,
    onBackClick: () -> Unit,
    showAppLogo: Boolean,
    appLogo: String,
    lastTestRanOn: String,
    primaryColor: Color,
    buttonState: ButtonState,
    isBP: Boolean,
    onRunSpeedTestClick: () -> Unit,
    runningLabel: String,
    bandWidthTest: List<BandwidthData>
) {
    with(scope) {
        // Clears any references this scope created in an earlier pass, so the createRefs call
        // below starts fresh each time this content composes.
        scope.reset()
        // Five references are created, but compressedLogo is only attached to a child when
        // showAppLogo is true.
        val (backBtnId, compressedLogo, pageTitle, lastTestStartedText, bwMainContainer) = scope.createRefs()
        EquipmentHeader(modifier = Modifier.padding(start = 16.dp).constrainAs(backBtnId) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
        }, backImgDesc = stringResource(id = R.string.header_back_img), onBackClick = {
            onBackClick()
        }
        )

        // The logo links to both the start and end of the parent, so it is centred horizontally at
        // the top. The title links to the back button instead of the logo, so the logo's 40dp
        // height never pushes the content below it down. The placeholder and the error image are
        // the same drawable, so a slow or failed load of appLogo shows provider_logo.
        if (showAppLogo) {
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current).data(
                    appLogo
                ).build(),
                contentDescription = "",
                modifier = Modifier.height(40.dp).constrainAs(compressedLogo) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
                placeholder = painterResource(id = com.bradavo.networkui.R.drawable.provider_logo),
                error = painterResource(id = com.bradavo.networkui.R.drawable.provider_logo),
                contentScale = ContentScale.Fit,
            )
        }

        HeadingInfo(
            heading = stringResource(id = R.string.speed_test),
            modifier = Modifier.padding(start = 0.dp).constrainAs(pageTitle) {
                // This chain of links (back button, then title, then last-run text, then main
                // column) is what stacks the screen from top to bottom.
                top.linkTo(backBtnId.bottom)
                start.linkTo(parent.start)
            },
        )

        // The label and the date are joined with a single space. An empty lastTestRanOn still
        // leaves the label followed by that space.
        Text(
            text = (stringResource(id = R.string.last_test_ran_on) + " " + lastTestRanOn),
            style = TextStyle(
                fontWeight = FontWeight.W400,
                fontFamily = openSans
            ),
            modifier = Modifier.padding(start = 16.dp, end = 16.dp).constrainAs(lastTestStartedText) {
                top.linkTo(pageTitle.bottom)
                start.linkTo(parent.start)
            }
        )

        Column(
            modifier = Modifier.padding(start = 18.dp, end = 18.dp).constrainAs(bwMainContainer) {
                top.linkTo(lastTestStartedText.bottom)
                start.linkTo(parent.start)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The arguments are positional, so their order must match the parameter order of
            // BandwidthRunTestBtn. Only runningLabel is passed by name.
            BandwidthRunTestBtn(
                primaryColor,
                buttonState,
                isBP,
                stringResource(id = R.string.Speed_test_Btn),
                { onRunSpeedTestClick() },
                runningLabel = runningLabel
            )

            LazyColumn(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(top = 16.dp, bottom = 16.dp),//bandwidth list
                content = {
                    items(bandWidthTest) { band ->
                        if (band.text.isNotEmpty()) {
                            BandwidthColumn(
                                back = Color.White,
                                data = band.data,
                                text = band.text,
                                textColor = band.textColor,
                            )
                        }
                    }
                }
            )
        }


    }
}
