/*
 * Shows one global service's settings screen: a white Scaffold whose top bar is the shared header
 * with a back button wired to onBackClick. Its body stacks the service's icon header above an
 * enable switch. The composable keeps no state of its own: name, key and on/off value come in as
 * parameters, and switch changes leave only through onCheckedChange. The header uses its
 * non-primary style, shows the app logo only when showAppLogo is true, and describes its back and
 * menu images with localized strings. The ServiceDetail preview renders an enabled service with a
 * sample name and key.
 */
package com.bradavo.networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradavo.networkui.R
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.TextWithSwitchButton
import com.bradavo.uitoolkit.compose.basic.mynetwork.StartIconHeader

/**
 * This UI is used as a layout for global services
 */
@Composable
fun GlobalServiceUI(
    isBradavoDevice: Boolean = false, primaryColor: Color = colorResource(id = com.bradavo.uitoolkit.R.color.primary),
    showAppLogo: Boolean = false,  serviceDisplayName : String,
    serviceKeyName : String ,isEnabled:Boolean, onBackClick: () -> Unit = {}, onCheckedChange: (Boolean)-> Unit
) {
    // The system-bar insets padding keeps the header from being drawn under the status and
    // navigation bars.
    Scaffold(modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars), topBar = {
                HeaderLayout(
                    isColorPrimary = false,
                    showAppLogo = showAppLogo,
                    backImgDesc = stringResource(id = R.string.my_network_back_lay),
                    menuImgDesc = stringResource(id = R.string.my_network_add_lay),
                    onBackClick = onBackClick
                )
            }, containerColor = Color.White
    ) { contentPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 16.dp)
                .padding(contentPadding)
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {
            // The enclosing Box applies its 16dp start padding before the Scaffold's
            // contentPadding, so this column sits 16dp plus that padding in from the start edge.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The display name is the title and the key name is the line beneath it. The icon
                // takes primaryColor, which defaults to the toolkit's primary colour resource. The
                // test tag and the icon's content description are read from string resources, so
                // UI tests match the tag's localized value and screen readers announce a
                // translated label.
                StartIconHeader(
                    iconColor = primaryColor,
                    title = serviceDisplayName,
                    description = serviceKeyName,
                    testTag = stringResource(id = R.string.container_name_txt),
                    contentDescription = stringResource(id = R.string.services_img)
                )

                // The switch is controlled: it shows isEnabled and only reports the new value
                // through onCheckedChange, so it stays unchanged until the caller passes an
                // updated isEnabled.
                TextWithSwitchButton(
                    headerText = stringResource(id = R.string.enable_service),
                    captionText = stringResource(id = R.string.ena_desa_caption),
                    descriptionText = stringResource(id = R.string.ena_desa_switch_btn),
                    checked = isEnabled,
                    onCheckedChange = onCheckedChange
                )
            }
        }
    }
}

/**
 * Opaque white preview background, matching the Scaffold's container colour.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
fun ServiceDetail() {
    // primaryColor and onBackClick keep their defaults here.
    GlobalServiceUI(isBradavoDevice = true, showAppLogo = false, serviceDisplayName = "ProtectIQ",
        serviceKeyName = "CIES", isEnabled = true, onCheckedChange = { })
}
