/*
 * Builds a scrollable screen for editing a saved network: a cancel/save header, a title, an SSID
 * field, a password field shown only for secured networks, and a security-type dropdown. Every
 * value shown is read from networkEditState, so the fields change only when the caller passes an
 * updated state. Apart from its scroll position, the screen keeps no state; edits leave through
 * the validator and securityUpdated callbacks, and header taps go to onBackClick and onSaveClick.
 * A preview at the end renders the screen with a default state and three sample security types.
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradavo.networkui.R
import com.bradavo.networkui.viewmodels.NetworkEditState
import com.bradavo.uitoolkit.compose.basic.mynetwork.HomeWifiHeader
import com.bradavo.uitoolkit.compose.basic.HeaderWithCancelSave
import com.bradavo.uitoolkit.compose.basic.mynetwork.NetworkEditTextName
import com.bradavo.uitoolkit.compose.basic.mynetwork.NetworkEditTextPassword
import com.bradavo.uitoolkit.compose.basic.mynetwork.NetworkSecurityDropdown
import com.bradavo.uitoolkit.compose.models.SecurityType

/**
 * The validators return Unit, so they act as change listeners that receive the typed text rather
 * than reporting whether it is valid; band6Available is only forwarded to the dropdown.
 */
@Composable
fun MyNetworkEditUi(
    primaryColor: Color,
    ssidValidator: (String) -> Unit,
    band6Available: Boolean,
    showAppLogo: Boolean=false,
    appLogo: String="",
    isBP:Boolean = false,
    passwordValidator: (String) -> Unit,
    securityUpdated: (SecurityType?) -> Unit,
    networkEditState : NetworkEditState,
    onBackClick: () -> Unit,
    onSaveClick: () -> Unit,
    encryptionDataList: List<SecurityType>,
) {
        Box(modifier = Modifier
            .fillMaxSize()
            .background(Color.White)) {

            // verticalScroll lets the fields and dropdown stay reachable when they are taller than
            // the screen, and statusBarsPadding keeps the header clear of the status bar.
            Column(
                modifier = Modifier
                    .statusBarsPadding()
                    .fillMaxSize()
                    .padding(start = 18.dp, end = 16.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                // The save action is always visible here, and cancel is wired to onBackClick, so
                // both header actions are left entirely to the caller.
                HeaderWithCancelSave(
                    cancel = stringResource(R.string.cancel),
                    save = stringResource(R.string.save_send), primaryColor = primaryColor, showAppLogo = showAppLogo, appLogo = appLogo, isSaveVisible = true,
                    testId = stringResource(R.string.cancel_txt), saveTestId = stringResource(
                        R.string.save_txt
                    ), onCancelClick = onBackClick, onSaveClick = onSaveClick)
                // The title has an empty second text and a click handler that does nothing.
                HomeWifiHeader(stringResource(R.string.edit_network), "", {})
                Spacer(modifier = Modifier.height(25.dp))
                NetworkEditTextName(stringResource(R.string.network_name_ssid),networkEditState.ssid, stringResource(
                    R.string.edit_ssid
                ),ssidValidator)
                // Open networks ("0" / "None") have no password field
                if (networkEditState.securityType != "0" && networkEditState.securityType != "None") {
                    // If securityUpdated leads the caller to change securityType away from the two
                    // open values, this field appears on the next recomposition with the stored
                    // password.
                    NetworkEditTextPassword(stringResource(R.string.wifi_pass),networkEditState.password,stringResource(R.string.network_pwd_edittext),
                        stringResource(R.string.network_pwd_icon), passwordValidator)
                }
                Spacer(modifier = Modifier.height(10.dp))
                // With an empty list the dropdown is left out, so the security type cannot be
                // changed from this screen.
                if (encryptionDataList.isNotEmpty()) {
                    NetworkSecurityDropdown(
                        stringResource(R.string.encryption_type),
                        networkEditState.securityType,
                        stringResource(R.string.security_spinner),
                        band6Available,
                        securityUpdated, encryptionDataList
                    )
                }

            }
        }
    }

@Preview(showBackground = true)
@Composable
fun MyNetworkEditPreview() {
    val primaryColor = colorResource(R.color.primary)
    // A default state shows whatever NetworkEditState starts with.
    val state = NetworkEditState()
    // The list is non-empty, so the preview includes the dropdown.
    val encryptionDataList = listOf(
        SecurityType("WPA","6"),
        SecurityType("WPA2","2"),
        SecurityType("WPA5", "5"),
    )
    // The unnamed true comes right after band6Available and lands on showAppLogo, the next
    // parameter in order; appLogo keeps its default.
    MyNetworkEditUi(
        primaryColor,
        ssidValidator = {},
        band6Available = true,
        true,
        isBP = true,
        passwordValidator = {},
        securityUpdated = {},
        networkEditState= state,
        onBackClick = {},
        onSaveClick = {},
        encryptionDataList = encryptionDataList,
    )
}
