/*
 * Draws a scrollable Wi-Fi setup form inside a Scaffold: a header, a step label, a heading, an
 * optional dismissible alert, fields for network name, password, security type and place, then a
 * submit button and a skip link. Every field value comes in as a parameter, and every edit or tap
 * goes out through a callback, so the caller owns the form state and must pass updated values back
 * for the fields to change. The only state held here is whether the alert is visible. A preview
 * function calls the screen with sample values.
 */
package com.bradavo.home.compose

import androidx.compose.foundation.background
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.PopUpSubmitBtn
import com.bradavo.uitoolkit.compose.basic.SetupWifiSkipText
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.mynetwork.NetworkEditTextName
import com.bradavo.uitoolkit.compose.basic.mynetwork.NetworkEditTextPassword
import com.bradavo.uitoolkit.compose.basic.mynetwork.NetworkSecurityDropdown
import com.bradavo.uitoolkit.compose.basic.onboard.NormalTextComponent
import com.bradavo.uitoolkit.compose.basic.onboard.SetWifiAlertView
import com.bradavo.uitoolkit.compose.models.SecurityType
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * Stateless apart from the alert flag: ssid, password, place and selectedSecurityType are shown
 * exactly as given. band6Available is used only by the security dropdown. isBP and primaryColor
 * are handed on to the submit button, and primaryColor also goes to the skip link.
 */
@Composable
fun SetupPrimaryWifiUI(primaryColor:Color,
                       steps: String,
                       ssid: String,
                       password: String,
                       selectedSecurityType: String,
                       place: String,
                       band6Available: Boolean,
                       isBP:Boolean = false,
                       showAppLogo:Boolean = false,
                       showReplacingRouterInfo:Boolean,
                       onBackClick: () -> Unit,
                       onSkipClick: () -> Unit,
                       ssidValidator: (String) -> Unit,
                       passwordValidator: (String) -> Unit,
                       securityUpdated: (SecurityType) -> Unit,
                       onPlaceChange: (String) -> Unit,
                       encryptionDataList: List<SecurityType>,
                       onSaveClick: () -> Unit) {
    // remember has no key, so showReplacingRouterInfo is read only on the first composition. A
    // later change to that parameter neither re-shows nor hides the alert, and once the alert is
    // dismissed it stays hidden while this screen remains in composition.
    val showAlert = remember { mutableStateOf(showReplacingRouterInfo) }

    // System-bar insets keep the header and body clear of the status and navigation bars. The
    // Scaffold's contentPadding then pushes the body below the top bar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            HeaderLayout(
                isColorPrimary = false,
                showAppLogo = showAppLogo,
                appLogo = null,
                backImgDesc = stringResource(com.bradavo.home.R.string.header_back_img),
                menuImgDesc = "",
                onBackClick = onBackClick,
                onMenuClick = null,
            )

        }, containerColor = Color.White) { contentPadding ->

        Box(
            modifier = Modifier
                .fillMaxSize() // Cover the entire screen
                .padding(contentPadding)
                .background(Color.White), // White background color
        ) {
            // The whole column scrolls, so the button and skip link stay reachable when the form
            // is taller than the screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {

                Box (modifier = Modifier.padding(start = 16.dp, end = 16.dp)){
                    NormalTextComponent(steps, colorResource(com.bradavo.home.R.color.black_600))
                }

                Spacer(Modifier.height(5.dp))

                // onInfoClick is a no-op lambda, so any info interaction on this heading has no
                // effect.
                HeadingInfo(
                    stringResource(com.bradavo.home.R.string.setup_wi_fi), null,
                    "", "", onInfoClick = {},
                )

                Spacer(Modifier.height(20.dp))

                //---------------------- Alert view section
                if (showAlert.value) {
                    // The alert's callback sets showAlert to false, which recomposes the screen
                    // without this box. The 20dp spacer below stays either way, so the gap before
                    // the form does not change.
                    Box (modifier = Modifier.padding(start = 16.dp, end = 16.dp)){
                        SetWifiAlertView{showAlert.value = false}
                    }
                }
                Spacer(Modifier.height(20.dp))

                Box (
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 16.dp,
                                end = 16.dp, bottom = 16.dp
                            ),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {

                        // ssidValidator receives each edit. Because the field shows the ssid
                        // parameter, typed text appears only after the caller updates ssid and
                        // recomposes.
                        NetworkEditTextName(
                            stringResource(com.bradavo.home.R.string.network_name_ssid), ssid, stringResource(com.bradavo.home.R.string.edit_ssid),
                            ssidValidator
                        )
                        // The comparison is exact and case-sensitive: "WPA" (as in the preview)
                        // shows the password field, "None" or "0" hides it, and "none" would still
                        // show it. Hiding the field does not clear the password the caller holds.
                        if (selectedSecurityType != "0" && selectedSecurityType != "None") {
                            NetworkEditTextPassword(
                                stringResource(com.bradavo.home.R.string.wifi_pass),
                                password,
                                stringResource(com.bradavo.home.R.string.network_pwd_edittext),
                                stringResource(com.bradavo.home.R.string.network_pwd_icon),
                                passwordValidator
                            )
                        }

                        Spacer(Modifier.height(10.dp))

                        // With an empty list the dropdown is left out, so the security type cannot
                        // be changed from this screen and only the value passed in decides whether
                        // the password field appears.
                        if (encryptionDataList.isNotEmpty()) {
                            NetworkSecurityDropdown(
                                stringResource(com.bradavo.home.R.string.encryption_type),
                                selectedSecurityType,
                                stringResource(com.bradavo.home.R.string.security_spinner),
                                band6Available, securityUpdated, encryptionDataList,
                            )
                        }
                        // The name field is reused for the place, with an empty third argument,
                        // and its edits go to onPlaceChange.
                        NetworkEditTextName(
                            stringResource(com.bradavo.home.R.string.place_optional), place, "",
                            onPlaceChange
                        )

                        // Left-aligned 12sp helper text shown under the place field.
                        Text(
                            text = stringResource(com.bradavo.home.R.string.in_what_place),
                            modifier = Modifier.fillMaxWidth(),
                            color = colorResource(com.bradavo.home.R.color.black_400),
                            textAlign = TextAlign.Start,
                            style = TextStyle(
                                fontSize = 12.sp,
                                fontWeight = FontWeight.W400,
                                fontFamily = openSans,
                            ),
                        )
                        Spacer(Modifier.height(25.dp))

                        // onSaveClick is passed straight to the button; no check of the field
                        // values happens here before it fires, so any validation lives in the
                        // caller's callbacks.
                        PopUpSubmitBtn(
                            primaryColor,
                            stringResource(com.bradavo.home.R.string.done),
                            isBP, stringResource(com.bradavo.home.R.string.set_wifi_next_btn),
                            onSaveClick
                        )

                        Spacer(Modifier.height(10.dp))
                        // The skip link calls onSkipClick unchanged.
                        SetupWifiSkipText(
                            primaryColor,
                            onSkipClick,
                            stringResource(com.bradavo.home.R.string.wifi_already_setup_skip_this_step),
                        )
                    }
                }
            }
        }
    }
}

/**
 * The positional lambdas after the named arguments land in order on onBackClick, onSkipClick,
 * ssidValidator, passwordValidator, securityUpdated and onPlaceChange, and the last one on
 * onSaveClick. The single-item list makes the dropdown visible, and showReplacingRouterInfo = true
 * makes the alert visible.
 */
@Preview(showSystemUi = true)
@Composable
fun SetupPrimaryWifiUIPreview() {
        SetupPrimaryWifiUI(colorResource(com.bradavo.home.R.color.orange_trouble),
            "Step 7 of 7", "", "", "WPA",
            "", true, isBP = true, showAppLogo = false,
            showReplacingRouterInfo = true,  {}, {},
            {}, {}, {},
            {}, encryptionDataList = listOf<SecurityType>(SecurityType("None", "WPA")), {})
    }
