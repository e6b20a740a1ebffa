/*
 * Renders a scrollable login form over a themed background, with a logo pinned to the bottom edge,
 * and reports each user action to the caller through callbacks. The email field displays
 * formState.email from the caller, while the password text is held in local remembered state; both
 * edits are also passed to the caller's validator lambdas on every keystroke. The isBP flag
 * switches the screen between a white background with a black-tinted logo and a primaryColor
 * gradient, and is forwarded to each toolkit widget. Login, sign-up and forgot-password callbacks
 * take no arguments and a new location is passed up as its string, so the caller must keep
 * whatever state it needs.
 */
package com.bradavo.authui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bradavo.authui.R
import com.bradavo.authui.uimodels.Credentials
import com.bradavo.authui.viemodels.MainState
import com.bradavo.uitoolkit.compose.basic.AppNameText
import com.bradavo.uitoolkit.compose.basic.CenteredText
import com.bradavo.uitoolkit.compose.basic.DropDownMenu
import com.bradavo.uitoolkit.compose.basic.InputFields
import com.bradavo.uitoolkit.compose.basic.LinkingText
import com.bradavo.uitoolkit.compose.basic.PageDescriptionText
import com.bradavo.uitoolkit.compose.basic.PageTitleText
import com.bradavo.uitoolkit.compose.basic.PasswordInputField
import com.bradavo.uitoolkit.compose.basic.WelcomeText
import com.bradavo.uitoolkit.compose.basic.WhiteBorderButton
import com.bradavo.uitoolkit.compose.basic.WhiteButton

/**
 * appName and whiteLogo may be null; a null appName is shown as empty text, and whiteLogo decides
 * both the image request and the column's bottom padding. selectedItem is not stored here but
 * passed straight to the dropdown on each composition.
 */
@Composable
fun LoginAuthUi(
    appName: String? = "",
    whiteLogo: String? = "",
    selectedItem: String,
    primaryColor: Color,
    showLocation: Boolean,
    enableSwiss: Boolean = false,
    isBP: Boolean = false,
    formState: MainState,
    onForgotPasswordClick: () -> Unit,
    emailValidator: (String) -> Unit,
    passwordValidator: (String) -> Unit,
    onLocationChanged: (String) -> Unit,
    onSignUpClick: () -> Unit,
    onLoginClick: () -> Unit
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Remembered without keys, so the typed password survives recompositions and is dropped only
    // when this composable leaves composition; it is the only source of the password field's
    // displayed value.
    val loginCredentials = remember { mutableStateOf(Credentials()) }

    // With isBP the screen is plain white; otherwise primaryColor is drawn first and the
    // background_gradient drawable is painted over it, stretched with FillBounds to cover the
    // whole box.
    val backgroundModifier = if (isBP) {
        Modifier
            .fillMaxSize()
            .background(Color.White)
    } else {
        Modifier
            .fillMaxSize()
            .background(primaryColor)
            .paint(
                painter = painterResource(id = R.drawable.background_gradient),
                contentScale = ContentScale.FillBounds
            )
    }

    Box(
        modifier = backgroundModifier
    ) {
        // Insets padding keeps content clear of the status and navigation bars, and the clickable
        // with no indication makes a tap on any empty area drop focus and hide the keyboard
        // without a ripple. The 115dp bottom padding matches the logo height, so when a logo URL
        // is given the last button can scroll clear of the logo. Scroll is applied after padding,
        // so the padding stays outside the scrolling region.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.systemBars)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        focusManager.clearFocus()
                        keyboardController?.hide()
                    }
                )
                .padding(start = 20.dp, top = 0.dp, end = 15.dp, bottom = if (!whiteLogo.isNullOrEmpty()) 115.dp else 0.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The spacer heights set the header's fixed vertical rhythm: 40dp top gap, 1dp between
            // welcome line and app name, then 20dp, 5dp and 25dp before the email field.
            Spacer(modifier = Modifier.height(40.dp))
            WelcomeText(stringResource(R.string.welcome_to), isBP)
            Spacer(modifier = Modifier.height(1.dp))
            AppNameText(appName.orEmpty(), isBP)
            Spacer(modifier = Modifier.height(20.dp))
            PageTitleText(stringResource(R.string.login), isBP)
            Spacer(modifier = Modifier.height(5.dp))
            PageDescriptionText(stringResource(R.string.everything_you), isBP)
            Spacer(modifier = Modifier.height(25.dp))
            InputFields(
                label = stringResource(R.string.email_id),
                value = formState.email,
                isValidEmail = formState.emailError?.asString().isNullOrEmpty() && formState.email.isNotEmpty(),
                isBP = isBP,
                testId = stringResource(R.string.email_edit),
                onValueChange = remember(loginCredentials, emailValidator) {
                    { data: String ->
                        loginCredentials.value = loginCredentials.value.copy(
                            email = data
                        )
                        // Because the displayed value is formState.email, the text changes on
                        // screen only once the caller updates formState in response to this call.
                        // The remember keys rebuild this lambda only when the validator instance
                        // changes, since loginCredentials is the same remembered state each time.
                        emailValidator(data)
                    }
                }
            )
            Spacer(modifier = Modifier.height(15.dp))
            // Unlike the email field, the displayed password comes from loginCredentials, so typed
            // characters appear immediately regardless of what the caller does in
            // passwordValidator.
            PasswordInputField(
                label = stringResource(R.string.pwd),
                value = loginCredentials.value.password,
                isBP = isBP,
                onValueChange = remember(loginCredentials, passwordValidator) {
                    { data: String ->
                        loginCredentials.value = loginCredentials.value.copy(
                            password = data
                        )
                        passwordValidator(data)
                    }
                },
                testId = stringResource(R.string.login_pwd_edit),
                eyeIconId = stringResource(R.string.login_pwd_icon)
            )
            Spacer(modifier = Modifier.height(5.dp))
            // The box wraps the link text so its whole area responds to taps by calling
            // onForgotPasswordClick; the link itself also receives the same callback.
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .clickable {
                        onForgotPasswordClick.invoke()
                    }
            ) {
                LinkingText(
                    label = stringResource(R.string.forgot_pwd_ques),
                    testId = stringResource(R.string.login_forgot_pwd_icon),
                    isBP = isBP,
                    onClick = onForgotPasswordClick
                )
            }

            // The location dropdown and its 15dp gap are composed only when showLocation is true;
            // when hidden, the layout goes straight to the 40dp gap before the login button. Each
            // pick is forwarded to onLocationChanged as the item string.
            if (showLocation) {
                Spacer(modifier = Modifier.height(15.dp))
                DropDownMenu(
                    info = "",
                    selectedItem = selectedItem,
                    dropDownId = stringResource(R.string.reg_location_spinner),
                    dropDownTextId = stringResource(R.string.spinner_txt),
                    testIconId = stringResource(R.string.reg_spinner_drop_down_img),
                    enableSwiss = enableSwiss,
                    isBP = isBP,
                ) { newItem ->
                    onLocationChanged(newItem)
                }
            }
            Spacer(modifier = Modifier.height(40.dp))
            // Each action button sits in a full-width box of fixed 43dp height, so login and
            // sign-up get the same size.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(43.dp),
            ) {
                WhiteButton(
                    label = stringResource(R.string.login),
                    primaryColor = primaryColor,
                    isBP = isBP,
                    testId = stringResource(R.string.login_btn),
                    onClick = { onLoginClick() }
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            CenteredText(stringResource(R.string.dont_have_a_login), isBP)
            Spacer(modifier = Modifier.height(15.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(43.dp),
            ) {
                WhiteBorderButton(
                    label = stringResource(R.string.sign_up),
                    primaryColor = primaryColor,
                    isBP = isBP,
                    testId = stringResource(R.string.sign_btn),
                    onClick = { onSignUpClick() }
                )
            }

            Spacer(modifier = Modifier.height(30.dp))
        }
        // The image is composed after the Column inside the same Box, so it is drawn on top of the
        // scrolling form, anchored to the bottom center.
        val context = LocalContext.current

        // In the white isBP layout the logo is tinted black; otherwise it keeps its own colors.
        val colorFilter = if (isBP) {
            ColorFilter.tint(Color.Black)
        } else null

        // whiteLogo is the image data; the bundled whitelogo drawable is shown while loading and
        // if the request fails. The 115dp height includes 13dp top and 45dp bottom padding applied
        // inside it, leaving 57dp for the image itself, scaled with Fit.
        AsyncImage(
            model = ImageRequest
                .Builder(context)
                .data(whiteLogo)
                .build(),
            contentDescription = "",
            modifier =  Modifier
                .align(Alignment.BottomCenter)
                .height(115.dp)
                .testTag(stringResource(R.string.login_header_img))
                .padding(start = 20.dp, top = 13.dp, end = 20.dp, bottom = 45.dp),
            placeholder = painterResource(id = R.drawable.whitelogo),
            error = painterResource(id = R.drawable.whitelogo),
            contentScale = ContentScale.Fit,
            colorFilter = colorFilter
            )
    }
}

/**
 * Preview of the isBP styling with the location dropdown visible and no-op callbacks; the primary
 * color comes from the app's color resources.
 */
@Preview(showBackground = true)
@Composable
fun LoginUiPreview() {
    LoginAuthUi(
        appName = "D",
        whiteLogo = "",
        selectedItem = "",
        primaryColor = colorResource(id = R.color.primary),
        showLocation = true,
        enableSwiss = false,
        isBP = true,
        formState = MainState(),
        onForgotPasswordClick = {

        },
        emailValidator = {

        },
        passwordValidator = {

        },
        onLocationChanged = {

        },
        onSignUpClick = {

        },
        onLoginClick = {

        }
    )
}
