/*
 * Builds a Compose sign-up screen with name, email and password fields, an optional location menu,
 * a terms checkbox and sign-up and login buttons, all drawn from a SignUpFormState the caller
 * owns. Each field reports edits through a validator callback from the caller, which updates
 * formState and recomposes this screen; the screen itself keeps only dialog state. Tapping the
 * terms or privacy link sets a dialog key and a visibility flag, and the end of SignUpUi reads
 * both to show TermAlertDialog or PrivacyPolicyAlertDialog, each of which clears the flag on
 * dismiss. A preview renders the screen with fixed sample arguments.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradavo.authui.R
import com.bradavo.authui.viemodels.SignUpFormState
import com.bradavo.uitoolkit.compose.basic.AppNameText
import com.bradavo.uitoolkit.compose.basic.BasicTextFields
import com.bradavo.uitoolkit.compose.basic.CenteredText
import com.bradavo.uitoolkit.compose.basic.DropDownMenu
import com.bradavo.uitoolkit.compose.basic.InputFields
import com.bradavo.uitoolkit.compose.basic.PasswordInputField
import com.bradavo.uitoolkit.compose.basic.PageTitleText
import com.bradavo.uitoolkit.compose.basic.TermsAndConditionsScreen
import com.bradavo.uitoolkit.compose.basic.WelcomeText
import com.bradavo.uitoolkit.compose.basic.WhiteBorderButton
import com.bradavo.uitoolkit.compose.basic.WhiteButton

/**
 * SignUpUi holds no form contents of its own: every field value comes from formState and every
 * change leaves through a callback, so fields change only when the caller passes new state. The
 * isBP flag goes to every toolkit widget and also picks the background here.
 */
@Composable
fun SignUpUi(
    primaryColor: Color = colorResource(id = R.color.primary),
    appName: String? = "",
    selectedItem: String,
    formState: SignUpFormState,
    termsText : String,
    showLocation: Boolean = false,
    enableSwiss: Boolean = false,
    isBP: Boolean = false,
    isTMO: Boolean = false,
    termsURL: String? = "",
    privacyUrl: String,
    emailValidator: (String) -> Unit,
    passwordValidator: (String) -> Unit,
    firstNameValidator: (String)  -> Unit,
    lastNameValidator: (String) -> Unit,
    termsCheckedValidator :(Boolean) -> Unit,
    onLocationChanged: (String) -> Unit,
    onSignUpClick: () -> Unit,
    onLocationInfoClick: () -> Unit,
    onLoginClick: () -> Unit
    ) {

    val focusManager: FocusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    var checkVerification by remember { mutableStateOf(false) }
    // showDialog and dialogKey are set together by the two click handlers below: the key picks
    // which dialog, the flag whether one shows. Both are kept across recompositions by remember.
    var showDialog = remember { mutableStateOf(false) }
    var dialogKey = remember { mutableStateOf("") }

    // The key is set before the flag, so when recomposition sees showDialog as true, dialogKey
    // already names the dialog to show.
    val onTermsClick: () -> Unit = {
        dialogKey.value = "TERMS"
        showDialog.value = true
    }

    val onPrivacyPolicyClick: () -> Unit = {
        dialogKey.value = "PRIVACY"
        showDialog.value = true
    }

    // The paint call binds only to the else branch, so the gradient image is drawn over
    // primaryColor only when isBP is false; with isBP true the background is plain white with no
    // image.
    var modifier = if (isBP) Modifier.fillMaxSize().background(Color.White)  else Modifier.fillMaxSize().background(primaryColor)
        .paint(
            painter = painterResource(id = R.drawable.background_gradient),//get background image
            contentScale = ContentScale.FillBounds
        )

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ){
        // The clickable blocks pass no indication, so tapping empty space shows no ripple.
        // verticalScroll comes last, so the whole column scrolls when the fields and the keyboard
        // exceed the screen height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.systemBars)
                .padding(start = 20.dp, end = 15.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {
                    // Dropping focus ends editing in any text field; the keyboard controller may
                    // be null, hence the safe call.
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(40.dp))

            WelcomeText(stringResource(id = R.string.welcome_to), isBP)

            Spacer(modifier = Modifier.height(1.dp))

            AppNameText(appName.orEmpty(), isBP)

            Spacer(modifier = Modifier.height(30.dp))

            PageTitleText(stringResource(id = R.string.sign_up), isBP)

            Spacer(modifier = Modifier.height(30.dp))

            BasicTextFields(
                stringResource(id = R.string.first_name),
                formState.firstName,
                isBP,
                stringResource(id = R.string.reg_fn_id_edt),
                firstNameValidator
            )

            Spacer(modifier = Modifier.height(10.dp))

            BasicTextFields(
                stringResource(id = R.string.last_name),
                formState.lastName,
                isBP,
                stringResource(id = R.string.reg_ln_id_edt),
                lastNameValidator
            )

            Spacer(modifier = Modifier.height(10.dp))

            InputFields(stringResource(id = R.string.email_id), formState.email, formState.emailError?.asString().isNullOrEmpty() && formState.email.isNotEmpty(), isBP, stringResource(id = R.string.reg_email_id_edt),emailValidator)

            Spacer(modifier = Modifier.height(10.dp))

            PasswordInputField(stringResource(id = R.string.pwd), formState.password, isBP, passwordValidator, stringResource(id = R.string.reg_pwd_edt), stringResource(id = R.string.pwd_in_visible_img))

            Spacer(modifier = Modifier.height(15.dp))

            // The location menu appears only when showLocation is true, and it then adds 20dp of
            // space on top of the 15dp above.
            if(showLocation) {
                Spacer(modifier = Modifier.height(20.dp))

                // The first argument is a fixed string rather than a resource; selectedItem is the
                // caller's current choice and onLocationChanged reports a new one.
                DropDownMenu(
                    "pendo_location_info",
                    selectedItem,
                    stringResource(id = R.string.reg_location_spinner),
                    stringResource(id = R.string.spinner_txt),
                    stringResource(id = R.string.reg_spinner_drop_down_img),
                    enableSwiss,
                    isBP,
                    onLocationInfoClick,
                    onLocationChanged
                )
            }

            Spacer(modifier = Modifier.height(20.dp))

            // The terms widget gets both link handlers, which here only open a dialog, and
            // termsCheckedValidator, which passes the checkbox value to the caller.
            TermsAndConditionsScreen(primaryColor, isBP, isTMO, onTermsClick, stringResource(id = R.string.terms_conditions_checkbox), stringResource(id = R.string.reg_tc_txt), onPrivacyPolicyClick, termsCheckedValidator)

            Spacer(modifier = Modifier.height(20.dp))

            // The 43dp box fixes the button height; the login button below uses the same size.
            Box(
                modifier = Modifier.fillMaxWidth().height(43.dp),
                contentAlignment = Alignment.TopStart
            ) {
                WhiteButton(
                    stringResource(id = R.string.sign_up),
                    primaryColor, isBP,
                    stringResource(id = R.string.reg_signup_btn),
                    onSignUpClick
                )
            }

            Spacer(modifier = Modifier.height(20.dp))

            CenteredText(stringResource(id = R.string.already_registered), isBP)

            Spacer(modifier = Modifier.height(15.dp))

            Box(
                modifier = Modifier.fillMaxWidth().height(43.dp),
                contentAlignment = Alignment.TopStart
            ) {
                WhiteBorderButton(
                    stringResource(id = R.string.login),
                    primaryColor,
                    isBP,
                    stringResource(id = R.string.btn_log_in),
                    onLoginClick
                )
            }
            Spacer(modifier = Modifier.height(60.dp))

        }
    }


    // The dialog is emitted after the Box in the same composable. When the key matches neither
    // "TERMS" nor "PRIVACY", nothing shows even though showDialog is true.
    if (showDialog.value) {
       when(dialogKey.value){
            "TERMS" -> {
                TermAlertDialog(
                    isBP,
                    termsURL,
                    primaryColor,
                    onDismiss = { showDialog.value = false },
                    termsText
                )
            }
           "PRIVACY" -> {
              PrivacyPolicyAlertDialog(
                   privacyUrl,
                   isBP,
                   onDismiss = { showDialog.value = false }
               )
           }
        }
    }
}


/**
 * Wraps TermsAlertDialog, turning a null termsURL into an empty string and supplying the localized
 * title; message is the termsText passed to SignUpUi.
 */
@Composable
fun TermAlertDialog(
    isBP: Boolean =false,
    termsURL: String? = "",
    primaryColor: Color,
    onDismiss: () -> Unit,
    message: String
) {
    TermsAlertDialog(primaryColor, isBP, termsURL.orEmpty(), stringResource(id = R.string.terms_conditions), message, onDismiss)
}


/**
 * Wraps PrivacyAlertDialog with the localized privacy policy title, passing the URL and the
 * dismiss callback through unchanged.
 */
@Composable
fun PrivacyPolicyAlertDialog(
    privacyUrl : String,
    isBP: Boolean = false,
    onDismiss: () -> Unit
) {
     PrivacyAlertDialog(stringResource(id = R.string.privacy_policy), isBP, privacyUrl, onDismiss )
}


/**
 * The preview sets showLocation true, enableSwiss false and isBP true, so it shows the white
 * background and the location menu; all callbacks do nothing and the form uses a default
 * SignUpFormState.
 */
@Preview
@Composable
fun SignUpPreview() {
    // After the named primaryColor, the positional arguments fill appName, selectedItem,
    // formState, termsText, showLocation, enableSwiss and isBP in declaration order; isTMO and
    // termsURL keep their defaults.
    SignUpUi(
        primaryColor = Color(android.graphics.Color.parseColor("#0000FF")),
        "\u0020",
        "",
        SignUpFormState(),
        "",
        true,
        false,
        true,
        privacyUrl = "",
        emailValidator = {},
        passwordValidator = {},
        firstNameValidator = {},
        lastNameValidator = {},
        termsCheckedValidator = {},
        onLocationChanged = {},
        onSignUpClick = {},
        onLocationInfoClick = {},
        onLoginClick = {}
    )
}
