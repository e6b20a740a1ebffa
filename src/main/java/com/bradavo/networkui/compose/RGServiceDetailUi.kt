/*
 * Draws a detail screen for one service: a top bar with a back action, a header naming the
 * service, and one switch row per router in the given list. Data only flows in through parameters
 * and out through the two callbacks. The screen holds no state of its own. The last function
 * renders it with fixed sample data.
 */
package com.bradavo.networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradavo.uitoolkit.R as UiToolkitR
import com.bradavo.uitoolkit.compose.basic.DividerView
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.RgServiceRowItem
import com.bradavo.uitoolkit.compose.basic.StartedText_400_15
import com.bradavo.uitoolkit.compose.basic.mynetwork.StartIconHeader

/**
 * Stateless: each switch shows model.status as passed in, and a tap only calls
 * onServiceSwitchClicked with that row's model. The switch changes only when the caller supplies
 * an updated list and this recomposes. The primaryColor default is read from resources during
 * composition.
 */
@Composable
fun RGServiceDetailUi(
    isBradavoDevice: Boolean = false,
    showAppLogo: Boolean = false,
    primaryColor: Color = colorResource(UiToolkitR.color.primary),
    onBackClick: () -> Unit = {},
    serviceDisplayName: String,
    serviceKeyName: String,
    rgServiceList: List<RGServiceListModel> = listOf(),
    onServiceSwitchClicked: (RGServiceListModel) -> Unit = {},
) {
    // The system-bar insets pad the whole scaffold, and contentPadding supplied by the scaffold is
    // then applied to the Box, so the body starts below the header instead of under it.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars), topBar = {
            HeaderLayout(
                isColorPrimary = false,
                showAppLogo = showAppLogo,
                backImgDesc = stringResource(id = com.bradavo.networkui.R.string.my_network_back_lay),
                menuImgDesc = stringResource(
                    id = com.bradavo.networkui.R.string.my_network_add_lay
                ),
                onBackClick = onBackClick
            )
        }, containerColor = Color.White,
    ) { contentPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The 16.dp start padding wraps only the service header, so the caption, router
                // rows and dividers in the sibling column below are not indented.
                Column(
                    modifier = Modifier.padding(start = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Alexa keeps the header's default icon color
                    if (serviceKeyName.equals("alexa", ignoreCase = true)) {
                        StartIconHeader(
                            title = serviceDisplayName,
                            description = serviceKeyName,
                            contentDescription = stringResource(id = com.bradavo.networkui.R.string.services_img),
                            testTag = stringResource(id = com.bradavo.networkui.R.string.container_name_txt)
                        )
                    } else {
                        // Any key other than that literal, in any casing, tints the icon with
                        // primaryColor. The header description shows the raw serviceKeyName, not a
                        // display string.
                        StartIconHeader(
                            iconColor = primaryColor,
                            title = serviceDisplayName,
                            description = serviceKeyName,
                            contentDescription = stringResource(id = com.bradavo.networkui.R.string.services_img),
                            testTag = stringResource(id = com.bradavo.networkui.R.string.container_name_txt)
                        )
                    }
                }
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Spacer(modifier = Modifier.height(30.dp))
                    StartedText_400_15(text = stringResource(id = com.bradavo.networkui.R.string.enable_service_on))
                    // Rows are composed eagerly in a plain loop rather than a lazy list. An empty
                    // list leaves only the spacer and caption. Each onSwitchClick lambda captures
                    // its own model, so the callback receives the tapped row's entry.
                    rgServiceList.forEach { model ->
                        RgServiceRowItem(
                            text = model.routerName,
                            status = model.status,
                            onSwitchClick = { onServiceSwitchClicked(model) },
                            toggleContentDescription = stringResource(id = com.bradavo.networkui.R.string.router_status_switch_btn),
                            txtLayerContentDescription = stringResource(id = com.bradavo.networkui.R.string.router_name_txt)
                        )
                        // A divider follows every row, including the last one.
                        DividerView()
                    }
                }
            }
        }
    }
}

/**
 * Sample data for the screen: the key "alexa" matches the case-insensitive check, so the danger
 * color passed as primaryColor never reaches the icon. Only routerName and status are shown; the
 * ratio, linkValue and mac values are not used by this screen.
 */
@Composable
fun RGServiceUiPreview() {
    RGServiceDetailUi(
        primaryColor = colorResource(id = UiToolkitR.color.danger),
        serviceDisplayName = "Alexa",
        serviceKeyName = "alexa",
        rgServiceList = listOf(
            RGServiceListModel(
                routerName = "Jamie's Router",
                status = true,
                ratio = "sdfa1233",
                linkValue = "Good",
                mac = "1232242"
            ),
            RGServiceListModel(
                routerName = "Sample Router",
                status = false,
                ratio = "sdfa1233",
                linkValue = "Good",
                mac = "dfsdf4535df"
            )
        ),
        onServiceSwitchClicked = {}
    )
}
