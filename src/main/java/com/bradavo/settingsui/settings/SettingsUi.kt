/*
 * Lays out the settings screen as a Scaffold with three parts. The top bar holds an optional
 * remote logo and a heading that acts as a hidden tap target. The content is a scrolling column of
 * setting rows and a logout button. The bottom bar is the app's menu with settings marked as
 * current. Which rows appear depends on the caller's flags: isPassCodeAdded, isBradavoDevice,
 * isAlexaVisible and isAllEmptyForContactSupport. The caller must pass logoutOnClick,
 * onClickEnvironment, isAlexaVisible and isAllEmptyForContactSupport, since they have no defaults.
 * Two previews at the end render the screen with different flag sets.
 */
package com.bradavo.settingsui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bradavo.settingsui.R
import com.bradavo.uitoolkit.compose.basic.BottomMenuItems
import com.bradavo.uitoolkit.compose.basic.BottomView
import com.bradavo.uitoolkit.compose.basic.PopUpSubmitBtn
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.settings.PasscodeSwitchLayout
import com.bradavo.uitoolkit.compose.basic.settings.SettingScreenLayouts

/**
 * Stateless settings screen: every flag comes from the caller and every tap is reported through a
 * callback. The screen itself never changes isPassCodeEnabled or isBiometricEnabled. The bottom
 * bar shows its people entry only when both isPeopleVisible and isBradavoDevice are true.
 */
@Composable
fun SettingsUi(
    primaryColor: Color,
    appLogo: String = "",
    isBradavoDevice: Boolean = true,
    isPeopleVisible: Boolean = true,
    isPassCodeEnabled: Boolean = false,
    isBiometricEnabled: Boolean = false,
    isPassCodeAdded: Boolean = false,
    isBP: Boolean = false,
    showAppLogo:Boolean = false,
    onMyAccountClick: () -> Unit ={},
    onPasscodeClick: () -> Unit = {},
    onLanguageClick: () -> Unit = {},
    onAlertClick: () -> Unit= {},
    onAlexaClick: () -> Unit= {},
    onTermsClick: () -> Unit= {},
    onPrivacyClick: () -> Unit= {},
    onSupportClick: () -> Unit= {},
    onAboutClick: () -> Unit= {},
    onFooterClick: (BottomMenuItems) -> Unit = {},
    logoutOnClick: () -> Unit,
    onClickEnvironment:() -> Unit,
    isAlexaVisible: Boolean,
    isAllEmptyForContactSupport: Boolean,
    onPasscodeStatusChanged: (Boolean) -> Unit = {},
    onBiometricStatusChanged: (Boolean) -> Unit = {}
) {

    // System-bar insets are applied to the whole Scaffold, so the header and bottom bar stay clear
    // of the status and navigation bars. The content Box additionally takes the Scaffold's inner
    // padding.
    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            val interactionSource = remember { MutableInteractionSource() }
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Both the placeholder and the error image are the bundled provider logo, so a
                // slow or failed load of appLogo still shows a logo at the same 40dp height.
                if (showAppLogo)
                {
                    // The image request builder needs a Context, which is read from the
                    // composition here.
                    val context = LocalContext.current
                    // on below line we are creating a
                    // variable for image request
                    val imageRequest = ImageRequest.Builder(context)
                        .data(appLogo)
                        .build()
                    // Loaded once here and used for the placeholder while the request is in
                    // flight.
                    val painter = painterResource(id = R.drawable.provider_logo)
                    // The logo is centred in the Column and capped at 40dp high, and
                    // ContentScale.Fit keeps its whole image and aspect ratio inside that box.
                    AsyncImage(
                        // on below line we are specifying url to
                        // display image and passing the image url.
                        model = imageRequest,
                        // content description
                        contentDescription = "",
                        // on below line we are specifying
                        // modifier to display image.
                        modifier = Modifier.align(Alignment.CenterHorizontally).height(40.dp),
                        // on below line we are specifying placeholder and error
                        // images to display from drawable.
                        placeholder = painter,
                        error = painterResource(id = R.drawable.provider_logo),
                        // on below line we are specifying scale.
                        contentScale = ContentScale.Fit
                    )
                }
                // The 16dp gap is drawn even when the logo is off, so the heading always sits 16dp
                // below the top of the bar.
                Spacer(modifier = Modifier.height(16.dp))
                // indication = null gives this tap target no ripple or pressed state, so the
                // hidden environment action leaves no visual trace on the heading.
                Box(
                    modifier = Modifier.clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = onClickEnvironment
                    )
                ) {
                    // HeadingInfo receives its own click lambda as well, so a tap on the heading
                    // text and a tap elsewhere in the surrounding Box both end in
                    // onClickEnvironment.
                    HeadingInfo(stringResource(id = R.string.settings), null,"","", onInfoClick = {onClickEnvironment()})
                    // A Box overlaps its children instead of stacking them, so this spacer adds
                    // height only if the heading is shorter than 10dp.
                    Spacer(modifier = Modifier.height(10.dp))
                }
                // This spacer, outside the tap Box, gives the 10dp gap between the heading and the
                // content.
                Spacer(modifier = Modifier.height(10.dp))
            }
                        },
        content = {
            // on below line we are creating box for our content.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(it)
                    .background(Color.White)
            ) {
                // The list fills the space left by the top and bottom bars and scrolls once the
                // rows are taller than that.
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // All rows sit in one lazy item, so they are composed together as a block.
                    // Their call order is the on-screen order.
                    item {
                        // The third argument of each row is its tap callback, passed by position.
                        SettingScreenLayouts(
                            title = stringResource(id = R.string.account_and_admins),
                            message = stringResource(id = R.string.user_email_lay),
                            onMyAccountClick
                        )

                        // The passcode row is always shown, and the switches below it depend on a
                        // passcode existing.
                        SettingScreenLayouts(
                            title = stringResource(id = R.string.app_pass_code),
                            message = stringResource(id = R.string.set_passcode_lay),
                            onPasscodeClick
                        )

                        // The passcode and biometric switches appear only after a passcode has
                        // been added. Each switch shows the caller's flag and reports a toggle
                        // through its callback, so it stays in the old position until the caller
                        // passes the new value back in.
                        if (isPassCodeAdded) {
                        // The title is hidden and switchCheckedOnClick does nothing, so a change
                        // reaches the caller only through onCheckedChange.
                        PasscodeSwitchLayout(
                            title = stringResource(id = R.string.pin_pass_code),
                            message = "",
                            isTitleVisible = false,
                            description = stringResource(id = R.string.enable_pass_code_switch_compat),
                            isChecked = isPassCodeEnabled,
                            switchCheckedOnClick = {},
                            onCheckedChange = onPasscodeStatusChanged
                        )
                        }

                        // The same condition as the passcode switch, so the two switches always
                        // appear or hide together.
                        if (isPassCodeAdded) {
                            // The biometric switch shows its title and message, and it reports
                            // through onBiometricStatusChanged, not the passcode callback.
                            PasscodeSwitchLayout(
                                title = stringResource(id = R.string.bio_login),
                                message = stringResource(id = R.string.finger_reco),
                                isTitleVisible = true,
                                description = stringResource(id = R.string.enable_touch_id_switch_compat),
                                isChecked = isBiometricEnabled,
                                switchCheckedOnClick = {},
                                onCheckedChange = onBiometricStatusChanged
                            )
                        }
                        // The language row is shown for every flag combination.
                        SettingScreenLayouts(
                            title = stringResource(id = R.string.language),
                            message = stringResource(id = R.string.language_lay),
                            onLanguageClick
                        )

                        // Alerts are offered only on Bradavo devices, the same flag that controls
                        // the bottom bar entries.
                        if (isBradavoDevice) {
                            // When isBradavoDevice is false, this row is left out and the rows
                            // below it move up.
                            SettingScreenLayouts(
                                title = stringResource(id = R.string.alerts),
                                message = stringResource(id = R.string.alerts_lay),
                                onAlertClick
                            )
                        }

                        // The Alexa row depends only on isAlexaVisible, which the caller must
                        // always pass.
                        if (isAlexaVisible) {
                            // The row uses the things-to-try texts and reports a tap through
                            // onAlexaClick.
                            SettingScreenLayouts(
                                title = stringResource(id = R.string.things_to_try),
                                message = stringResource(id = R.string.things_to_try_lay),
                                onAlexaClick
                            )
                        }
                        // Terms and privacy are shown for every flag combination.
                        SettingScreenLayouts(
                            title = stringResource(id = R.string.terms_conditions),
                            message = stringResource(id = R.string.terms_con_lay),
                            onTermsClick
                        )

                        SettingScreenLayouts(
                            title = stringResource(id = R.string.privacy_policy),
                            message = stringResource(id = R.string.pp_lay),
                            onPrivacyClick
                        )

                        // Contact support is hidden when the caller reports that no contact
                        // details are available, so the row never opens an empty page.
                        if(!isAllEmptyForContactSupport) {
                            // Shown only when isAllEmptyForContactSupport is false, so the caller
                            // decides what counts as empty.
                            SettingScreenLayouts(
                                title = stringResource(id = R.string.contact_support),
                                message = stringResource(id = R.string.contact_lay),
                                onSupportClick
                            )
                        }

                        // About is always the last setting row, directly above the logout button.
                        SettingScreenLayouts(
                            title = stringResource(id = R.string.about),
                            message = stringResource(id = R.string.about_lay),
                            onAboutClick
                        )
                        // The logout button is padded to 18dp start and 20dp end and sits 20dp
                        // below the last row, with another 20dp under it, so it can scroll clear
                        // of the bottom bar.
                        Spacer(modifier = Modifier.height(20.dp))
                        // on below line we are creating a box.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(43.dp)
                                .padding(start = 18.dp, top = 0.dp, end = 20.dp, bottom = 0.dp)
                        ) {
                            // on below line we are creating a
                            // button for logout from device.
                            PopUpSubmitBtn(
                                primaryColor = primaryColor,
                                label = stringResource(id = R.string.logout),
                                isBP = isBP,
                                saveBtnTestId = stringResource(id = R.string.settings_logout_btn),
                                onClick = logoutOnClick,
                            )
                        }
                        // This bottom spacer lets the logout button scroll up past the list's end.
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
            }
        },
        bottomBar = {
            BottomView(
                isPeopleVisible && isBradavoDevice,
                isBradavoDevice,
                BottomMenuItems.SETTINGS,
                primaryColor,
                onFooterClick,
            )
        },
        containerColor = Color.White
    )
}

/**
 * Preview of a non-Bradavo, BP profile with contact support hidden, so no alerts or contact rows
 * appear.
 */
@Preview(showBackground = true)
@Composable
fun SettingsUiPreview() {
    // isPeopleVisible keeps its default true, but isBradavoDevice is false, so the bottom bar
    // still leaves out the people entry. isPassCodeAdded is false, so the passcode switches are
    // hidden.
    SettingsUi(
        primaryColor = colorResource(id = R.color.primary),
        isBradavoDevice = false,
        isBP = true,
        isAlexaVisible = true,
        isAllEmptyForContactSupport = true,
        logoutOnClick = {}, onClickEnvironment = {})
}


/**
 * Preview with the logo header enabled and the contact support row shown.
 */
@Preview(showBackground = true)
@Composable
fun SettingsUiPreviewTwo() {
    // isBP keeps its default false. isBradavoDevice is false, so the alerts row is hidden here
    // too.
    SettingsUi(
        primaryColor = colorResource(id = R.color.primary),
        isBradavoDevice = false,
        showAppLogo = true,
        isAlexaVisible = true,
        isAllEmptyForContactSupport = false,
        logoutOnClick = {}, onClickEnvironment = {})
}
