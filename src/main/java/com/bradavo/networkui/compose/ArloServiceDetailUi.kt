/*
 * Draws a detail screen for one service entry: a Scaffold with a header bar whose back button
 * calls the caller's onBackClick, over a white body. The body shows a heading with the device
 * name, then battery, plan and model rows, each indented and followed by a divider. The plan row
 * passes the raw plan id through getPlanIdText, which swaps three known ids for localized text.
 * Two previews render the screen with sample data.
 */
package com.bradavo.networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradavo.networkui.R
import com.bradavo.uitoolkit.compose.basic.DividerView
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.LabelWithInfo
import com.bradavo.uitoolkit.compose.basic.mynetwork.ArloServiceListModel
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo

@Composable
fun ArloServiceDetailUi(service: ArloServiceListModel, showAppLogo: Boolean = false, onBackClick: () -> Unit = {}) {
    // System-bar insets are applied to the whole Scaffold so nothing draws under the status or
    // navigation bars, and the Scaffold's contentPadding is then applied to the Box so the body
    // starts below the top bar.
    androidx.compose.material3.Scaffold(modifier = Modifier.windowInsetsPadding(androidx.compose.foundation.layout.WindowInsets.systemBars),
        topBar = {
            HeaderLayout(
                isColorPrimary = false,
                showAppLogo = showAppLogo,
                backImgDesc = stringResource(id = R.string.my_network_back_lay),
                menuImgDesc = stringResource(id = R.string.my_network_add_lay),
                onBackClick = onBackClick
            )
        },
        containerColor = Color.White,
        content = { contentPadding: PaddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(contentPadding)
                    .background(Color.White),
                contentAlignment = Alignment.TopStart
            )
            {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Only the heading comes from the service; the subheading is a fixed string
                    // resource, so it reads the same for every service.
                    HeadingInfo(
                        heading = service.deviceName,
                        subHeading = stringResource(id = R.string.bedroom_name_txt)
                    )
                    Column(
                        modifier = Modifier.padding(start = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start) {
                        // The same battery string is passed as both value and valueIcon. The
                        // testTag and contentDescription are read from string resources, so they
                        // follow the device locale.
                        LabelWithInfo(title = stringResource(id = R.string.battery_level),
                            value = service.battery,
                            valueIcon = service.battery,
                            testTag = stringResource(id = R.string.battery_status_txt),
                            contentDescription = stringResource(id = R.string.status_img)
                        )
                    }
                    DividerView()
                    Column(
                        modifier = Modifier.padding(start = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start) {
                        // The plan row gets no valueIcon, and its value is the mapped plan text
                        // rather than the raw id.
                        LabelWithInfo(title = stringResource(id = R.string.plan),
                            value = getPlanIdText(service.planId),
                            testTag = stringResource(id = R.string.plan_status_txt))
                    }
                    DividerView()
                    Column(
                        modifier = Modifier.padding(start = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The model id is shown exactly as stored, with no mapping.
                        LabelWithInfo(title = stringResource(id = R.string.model),
                            value = service.modelId,
                            testTag = stringResource(id = R.string.model_status_txt))
                    }
                    DividerView()
                }
            }
        })
}

@Composable
@Preview
fun ArloServiceDetailUiPre1() {
    // Both previews use the same first two arguments. They differ only in the third and fourth, so
    // the screen can be compared with the values "Low" and "Good".
    ArloServiceDetailUi(ArloServiceListModel("Pro4 Famil",
        "Arlo-Smart-Premier", "Low", "FW123E"))
}

@Composable
@Preview
fun ArloServiceDetailUiPre() {
    ArloServiceDetailUi(ArloServiceListModel("Pro4 Famil",
        "Arlo-Smart-Premier", "Good", "KL456q"))
}

// Maps known plan ids to their display text; unknown ids are shown as they are.
@Composable
fun getPlanIdText(planId: String): String {
    // Matching is exact and case-sensitive. "Arlo-Smart-Elite" yields the v4_arlo_4kplan string,
    // while "arlo-smart-elite" or any other id falls to else and is returned unchanged. The
    // function is @Composable only because stringResource must be read inside composition.
    return when (planId) {
        "Arlo-Secure-Plus-Unlimited-Plan" -> stringResource(id = com.bradavo.uitoolkit.R.string.v4_arlo_unlimited_plus)
        "Arlo-Smart-Premier" -> stringResource(id = com.bradavo.uitoolkit.R.string.v4_arlo_2kplan)
        "Arlo-Smart-Elite" -> stringResource(id = com.bradavo.uitoolkit.R.string.v4_arlo_4kplan)
        else -> planId
    }
}
