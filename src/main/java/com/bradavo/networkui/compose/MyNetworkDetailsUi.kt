/*
 * Shows a read-only Wi-Fi network details screen in Jetpack Compose. It has a header with back and
 * edit actions, the network name and security type, an optional password row and a share button.
 * The screen holds no state of its own: the caller owns password visibility and every click, and
 * each interaction is only forwarded through the lambdas passed in. The preview at the end renders
 * the screen with fixed sample values and no-op callbacks.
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
import androidx.compose.foundation.layout.statusBarsPadding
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
import com.bradavo.networkui.R
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.mynetwork.NetworkNameView
import com.bradavo.uitoolkit.compose.basic.mynetwork.ShareNetworkButton
import com.bradavo.uitoolkit.compose.basic.mynetwork.ShareNetworkHeader
import com.bradavo.uitoolkit.compose.basic.mynetwork.SharedNetworkPwdLayout

/**
 * Stateless screen, so tapping the password icon only calls onTogglePasswordVisibility. The
 * visibility changes on screen only once the caller flips isPasswordVisible and recomposes. A null
 * appLogo reaches the header as an empty string through orEmpty.
 */
@Composable
fun MyNetworkDetailsUi(
    primaryColor: Color,
    ssid: String,
    password: String,
    securityType: String,
    showAppLogo: Boolean = false,
    appLogo: String? = "",
    isBP: Boolean = false,
    onShareClick: () -> Unit,
    onBackClick: () -> Unit,
    onEditClick: () -> Unit,
    isPasswordVisible: Boolean,
    onTogglePasswordVisibility: () -> Unit
) {
    // The localized "none" label is read here, inside composition as stringResource requires, so
    // the password-row check below compares against the same text the app shows.
    val noneString = stringResource(R.string.none)
    // The system-bar insets pad the whole Scaffold, and innerPadding is applied to the Box below
    // so the body starts under the header instead of behind it.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),

        topBar = {
            ShareNetworkHeader(
                label = stringResource(R.string.people_edit_v4),
                testIdBackBtn = stringResource(R.string.header_back_img_lay),
                testIdEditBtn = stringResource(R.string.edit_btn),
                showAppLogo = showAppLogo,
                appLogo = appLogo.orEmpty(),
                isBP = isBP,
                onBackClick = { onBackClick() },
                onEditClick = { onEditClick() })
        },
        containerColor = Color.White,
        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .background(Color.White)
            ) {
                // verticalScroll with rememberScrollState lets the fields and the share button
                // scroll on short screens and keeps the scroll offset across recompositions.
                Column(
                    modifier = Modifier
                        .statusBarsPadding()
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // The heading is passed an empty sub-heading, and it sits outside the inner
                    // padded column, so it does not get the 16dp horizontal inset.
                    HeadingInfo(
                        heading = stringResource(R.string.home_wifi_v4),
                        subHeading = ""
                    )

                    Spacer(modifier = Modifier.height(13.dp))
                    // The 16dp horizontal padding applies to every field row and to the share
                    // button alike.
                    Column(
                        modifier = Modifier.padding(horizontal = 16.dp)
                    ) {


                        NetworkNameView(
                            title = stringResource(R.string.network_name_ssid),
                            data = ssid,
                            contentDescription = stringResource(R.string.network_ssid_edittext)
                        )

                        NetworkNameView(
                            title = stringResource(R.string.encryption_type),
                            data = securityType,
                            contentDescription = stringResource(R.string.network_security_type)
                        )

                        // The password row is hidden for open networks
                        if (securityType.isNotEmpty() && securityType.equals(noneString, ignoreCase = true).not()) {

                            // This row is shown only when securityType is non-empty and does not
                            // match the localized "none" string, ignoring case. For example,
                            // "WPA2" shows the row, while "" or "NONE" hides it if the string
                            // reads "None". The toggle lambda is passed positionally after named
                            // arguments, so it must stay in the place of the layout's click
                            // parameter.
                            SharedNetworkPwdLayout(
                                title = stringResource(R.string.wifi_pass),
                                networkPwd = password,
                                contentDescription = stringResource(R.string.network_pwd_edittext),
                                contentDescriptionIcon = stringResource(R.string.network_pwd_icon),
                                isPasswordVisible = isPasswordVisible,
                                isBP = isBP,
                                { onTogglePasswordVisibility() }
                            )

                        }

                        // The 52dp gap separates the share button from the last field, whether or
                        // not the password row is present.
                        Spacer(modifier = Modifier.height(52.dp))

                        // The button is tinted with the caller's primaryColor and only forwards
                        // the tap to onShareClick.
                        ShareNetworkButton(
                            isBP = isBP,
                            primaryColor = primaryColor,
                            testButtonId = stringResource(R.string.share_network_new),
                            label = stringResource(R.string.network_share),
                            onClick = { onShareClick() }
                        )

                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }
        }
    )
}

/**
 * The sample securityType is non-empty and unlike "none", so the preview renders the password row,
 * masked because isPasswordVisible is false.
 */
@Preview
@Composable
fun MyNetworkDetailsPreview() {
    MyNetworkDetailsUi(
        primaryColor = colorResource(R.color.primary),
        ssid = "sadjd",
        password = "jifjldsfkjldsflkj",
        securityType = "hudsoidffjids",
        showAppLogo = true,
        isBP = true,
        onShareClick = {},
        onBackClick = {},
        onEditClick = {},
        isPasswordVisible = false,
        onTogglePasswordVisibility = {}
    )

}
