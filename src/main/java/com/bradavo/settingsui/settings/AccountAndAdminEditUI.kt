/*
 * Draws a full-screen, scrollable form for editing an account profile. The form has a cancel/save
 * header, a title, the avatar, first-name, last-name, email and password fields, and a
 * remove-account button. The composable keeps no field values of its own: every field reads from
 * the EditAdminFormState it is given, and every edit or click is passed out through a callback, so
 * the caller owns the state and acts on save, cancel and removal. Tapping any empty part of the
 * form clears focus and hides the soft keyboard. A Pixel 4 preview renders it with a default form
 * state.
 */
package com.bradavo.settingsui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradavo.settingsui.R
import com.bradavo.settingsui.viewmodels.EditAdminFormState
import com.bradavo.uitoolkit.compose.basic.BasicEditTextField
import com.bradavo.uitoolkit.compose.basic.DeleteButton
import com.bradavo.uitoolkit.compose.basic.HeaderWithCancelSave
import com.bradavo.uitoolkit.compose.basic.NewPasswordInputField
import com.bradavo.uitoolkit.compose.basic.mynetwork.HomeWifiHeader
import com.bradavo.uitoolkit.compose.basic.thingsKit.ProfileImageWithEdit

/**
 * Stateless entry point. primaryColor themes the header and avatar, isBP is forwarded to the
 * delete button, and showAppLogo is forwarded to the header. onProfileClick defaults to a no-op,
 * so callers without avatar editing can omit it.
 */
@Composable
fun AccountAndAdminEditUI(
    primaryColor: Color,
    isBradavoDevice: Boolean,
    formState: EditAdminFormState,
    isBP: Boolean = false,
    showAppLogo: Boolean = false,
    firstnameChange: (String) -> Unit,
    lastnameChange: (String) -> Unit,
    emailChange: (String) -> Unit,
    passwordvalidate: (String) -> Unit,
    onBackClick: () -> Unit,
    onSaveClick: () -> Unit,
    onClickRemoveAccount: () -> Unit,
    onProfileClick: () -> Unit = {},
) {
    // The focus manager and keyboard controller are read from the composition here so the
    // background tap handler below can use them.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // The interaction source is remembered so the same instance survives recompositions. Paired
    // with indication = null, it makes taps on the background show no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {

        // statusBarsPadding comes first, so the content starts below the status bar. clickable is
        // applied after verticalScroll, so the whole scrolled content area acts as the
        // tap-to-dismiss surface.
        Column(
            modifier = Modifier
                .statusBarsPadding()
                .fillMaxSize()
                .verticalScroll(androidx.compose.foundation.rememberScrollState())
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    // Clearing focus first takes the cursor out of whichever text field was
                    // active.
                    focusManager.clearFocus()
                    // The controller can be null, and the safe call then skips hiding the keyboard
                    // instead of failing.
                    keyboardController?.hide()
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // My Network Edit Header
            Box(
                modifier = Modifier.padding(
                    start = 18.dp,
                    end = 16.dp
                )
            ) {
                // Cancel is wrapped in a lambda that calls onBackClick, while save passes
                // onSaveClick straight through. The save action is always shown because
                // isSaveVisible is fixed to true.
                HeaderWithCancelSave(
                    cancel = stringResource(R.string.cancel),
                    save = stringResource(R.string.save_send),
                    primaryColor = primaryColor,
                    showAppLogo = showAppLogo,
                    isSaveVisible = true,
                    testId = stringResource(R.string.cancel_txt),
                    saveTestId = stringResource(R.string.save_txt),
                    onCancelClick = {
                        onBackClick()
                    },
                    onSaveClick = onSaveClick
                )
            }
            // Profile Text
            Box(
                modifier = Modifier.padding(
                    start = 18.dp,
                    end = 16.dp
                )
            ) {
                // onActionClick is a no-op here, so this header only supplies the screen title.
                HomeWifiHeader(
                    title = stringResource(R.string.edit_profile),
                    "",
                    onActionClick = {}
                )
            }
            Spacer(modifier = Modifier.height(15.dp))

            // Profile Image With Edit
            Box(
                modifier = Modifier.padding(
                    start = 18.dp,
                    end = 16.dp
                )
            ) {
                // The avatar image comes from formState.avatarUrl, and a tap is forwarded to
                // onProfileClick.
                ProfileImageWithEdit(
                    imageUrl = formState.avatarUrl,
                    label = stringResource(R.string.profile_img),
                    primaryColor = primaryColor,
                    onClick = { onProfileClick() }
                )
            }
            Spacer(modifier = Modifier.height(15.dp))

            // First Name
            Box(
                modifier = Modifier.padding(
                    start = 18.dp,
                    end = 16.dp
                )
            ) {
                // The new text is handed unchanged to firstnameChange. What the field shows next
                // depends on the formState the caller supplies on the next recomposition.
                BasicEditTextField(
                    label = stringResource(R.string.first_name),
                    value = formState.firstName,
                    testId = stringResource(R.string.fn_id_edt),
                    onValueChange = { newValue -> firstnameChange(newValue) }
                )
            }
            Spacer(modifier = Modifier.height(15.dp))

            // Last Name
            Box(
                modifier = Modifier.padding(
                    start = 18.dp,
                    end = 16.dp
                )
            ) {
                // Works the same way as the first-name field, reporting through lastnameChange.
                BasicEditTextField(
                    label = stringResource(R.string.last_name),
                    value = formState.lastName,
                    testId = stringResource(R.string.ln_id_edt),
                    onValueChange = { newValue -> lastnameChange(newValue) }
                )
            }
            Spacer(modifier = Modifier.height(15.dp))

            // Email Id
            Box(
                modifier = Modifier.padding(
                    start = 18.dp,
                    end = 16.dp
                )
            ) {
                // Works the same way, reporting through emailChange. No format check is done in
                // this composable.
                BasicEditTextField(
                    label = stringResource(R.string.email_id),
                    value = formState.email,
                    testId = stringResource(R.string.email_id_edt),
                    onValueChange = { newValue -> emailChange(newValue) }
                )
            }
            Spacer(modifier = Modifier.height(15.dp))

            // Password
            Box(
                modifier = Modifier.padding(
                    start = 18.dp,
                    end = 16.dp
                )
            ) {
                // The password field has no separate change callback. Its input reaches the caller
                // only through onPasswordValidate, which is wired to passwordvalidate.
                NewPasswordInputField(
                    value = formState.password,
                    label = stringResource(R.string.pwd),
                    testId = stringResource(R.string.pwd_edt),
                    onPasswordValidate = passwordvalidate,
                    eyeIconId = stringResource(R.string.pwd_in_visible_img),
                )
            }
            Spacer(modifier = Modifier.weight(1f))

            // Remove Account
            Box(
                modifier = Modifier.padding(
                    start = 18.dp, end = 16.dp, bottom = 30.dp
                )
            ) {
                // Removal is forwarded directly to onClickRemoveAccount. This composable shows no
                // confirmation step before calling it.
                DeleteButton(
                    label = stringResource(R.string.remove_account),
                    isBP = isBP,
                    deleteIconTestId = stringResource(R.string.remove_account_lay),
                    onClickDelete = onClickRemoveAccount
                )
            }
            // Adds 30.dp of space below the button, on top of the 30.dp bottom padding of its Box,
            // for 60.dp in all.
            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}

/**
 * Renders the form on a Pixel 4 frame with a background so it can be viewed in the IDE.
 */
@Preview(showBackground = true, device = Devices.PIXEL_4)
@Composable
fun AccountAndAdminEditUIPreview() {
    // The positional arguments set primaryColor, isBradavoDevice = true, an empty
    // EditAdminFormState and isBP = true. showAppLogo keeps its default of false, and every
    // callback is a no-op.
    AccountAndAdminEditUI(
        colorResource(R.color.primary),
        true,
        EditAdminFormState(),
        true,
        firstnameChange = {},
        lastnameChange = {},
        emailChange = {},
        passwordvalidate = {},
        onBackClick = {},
        onSaveClick = {},
        onClickRemoveAccount = {},
        onProfileClick = {}
    )
}
