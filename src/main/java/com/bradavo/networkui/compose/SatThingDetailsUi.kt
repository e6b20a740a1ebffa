/*
 * Builds a Compose screen that lists router details beneath a header with a back action. A
 * Scaffold places HeaderLayout in its top bar, and the content area stacks a heading, a fixed gap
 * and a lazy list that satThingsListContent fills from routerInfo. A preview renders the screen
 * with the sample routerInfoItems list.
 */
package com.bradavo.networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradavo.networkui.R
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.models.RouterInfo

/**
 * routerInfo is the only parameter without a default, so callers must always pass it; showAppLogo,
 * appLogo and onBackClick go to the header.
 */
@Composable
fun SatThingsDetailsUi(
    isBradavoDevice: Boolean = false,
    showAppLogo: Boolean = false,
    appLogo: String = "",
    routerInfo: List<RouterInfo>,
    onBackClick: () -> Unit = {}) {
    // System-bar insets pad the whole Scaffold, and the Box then applies innerPadding so the
    // content starts below the top bar instead of under it.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            HeaderLayout(
                false,
                showAppLogo,
                appLogo,
                stringResource(R.string.header_back_img),
                stringResource(R.string.my_network_add_lay),
                onBackClick
            )
        },
        containerColor = Color.White,
        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .background(Color.White),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                )
                {
                    // onInfoClick is an empty lambda, so tapping the heading's info affordance
                    // does nothing here.
                    HeadingInfo(
                        stringResource(R.string.add_deta_v4),
                        null,
                        "", stringResource(R.string.people_details_txt),
                        onInfoClick = {}
                    )
                    Spacer(
                        modifier = Modifier
                            .height(20.dp)
                    )
                    // satThingsListContent runs in the LazyListScope, so an empty routerInfo adds
                    // no rows while the heading still shows.
                    LazyColumn {
                        satThingsListContent(routerInfo)
                    }

                }
            }


        }
    )
}

/**
 * Renders at a fixed 412 by 917 dp with showAppLogo enabled.
 */
@Preview(widthDp = 412, heightDp = 917)
@Composable
fun satThingDetailsPreview() {
    SatThingsDetailsUi(
        isBradavoDevice = false,showAppLogo = true,routerInfo = routerInfoItems)
}

/**
 * Each entry pairs a label with a value; the WAN value packs three addresses into one string
 * separated by newlines.
 */
val routerInfoItems = listOf(
    RouterInfo("Router Name","Bedroom Extender"),
    RouterInfo("WAN IP Address(es)","192.168.0.100\n2001:db8:4000:0730::4721\n2001:db8:4000:d730:d276:8fff:fe1c:385"),
    RouterInfo("LAN IP Address(es)","192.168.1.1")
)
