/*
 * Hosts the Compose sign-up screen and runs the steps that follow a sign-up. onCreate presets the
 * location and UI flags from the app's package name, sets up the UI, and starts four collectors on
 * the view model's result flows. A sign-up success calls setLocale and signIn. The login,
 * white-label and locale results store account, branding and locale data in preferences. The
 * locale collector always opens MainActivity and finishes. The collectors and the composable share
 * three mutable-state fields: the collectors write them and the composable reads them to show the
 * error and progress dialogs.
 */
package com.bradavo.authui.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.authui.R
import com.bradavo.authui.compose.SignUpUi
import com.bradavo.authui.viemodels.SignUpViewModel
import com.bradavo.baseui.BaseApplication
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.storage.Constants
import com.bradavo.storage.LocaleHelper
import com.bradavo.uitoolkit.compose.dialog.GenericDialog
import com.bradavo.uitoolkit.compose.dialog.ProgressDialog
import kotlinx.coroutines.launch

class SignUpActivity : BaseActivity() {

    // Create ViewModel instance
    private val signUpViewModel: SignUpViewModel by viewModels()

    /**
     * Becomes true only for the Swiss package, which also presets the location to "Switzerland".
     */
    private var enableSwiss = false
    /**
     * Cleared only for the inner package list below, so the location picker can be hidden only
     * when the location is already preset to "Canada".
     */
    private var showLocation = true

    /**
     * SignUpPage replaces these with remembered state on first composition. The collectors read
     * the field each time a result arrives, so they write into whatever state object the
     * composable last installed.
     */
    var showErrorDialog = mutableStateOf(false)
    var showProgressDialog = mutableStateOf(false)
    var errorDescription = mutableStateOf("")

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The match ignores case, and isBp is true only for one package. SignUpPage reads the flag
        // back through isBP().
        var isBp = false
        if (packageName.equals("com.brightspeed.smarthome", true)) {
            isBp = true
        }
        setBP(isBp)
        // Every package in the inner list is also in this one. For example,
        // "com.teksavvy.smarthome" gets "Canada" with the picker shown, while
        // "com.litfibre.smarthome" gets "Canada" with the picker hidden.
        if (packageName.equals("com.tbaytel.smarthome", true) ||
                packageName.equals("com.teksavvy.smarthome", true) ||
                packageName.equals("com.altimatel.smarthome", true) ||
                packageName.equals("com.getmoby.smarthome", true) ||
                packageName.equals("com.litfibre.smarthome", true) ||
                packageName.equals("com.wifi360.smarthome", true) ||
                packageName.equals("com.grayshottgigabit.smarthome", true) ||
                packageName.equals("com.ihrtelecom.smarthome", true) ||
                packageName.equals("com.nrtco.smarthome", true) ||
                packageName.equals("com.iwantwireless.smarthome", true) ||
                packageName.equals("com.cmvas.smarthome", true) ||
                packageName.equals("com.gofibre.smarthome",true)) {
            // copy replaces only location and keeps every other field the form already holds.
            signUpViewModel.formState = signUpViewModel.formState.copy(location = "Canada")
            if (packageName.equals("com.litfibre.smarthome", true) ||
                    packageName.equals("com.wifi360.smarthome", true) ||
                    packageName.equals("com.grayshottgigabit.smarthome", true) ||
                    packageName.equals("com.ihrtelecom.smarthome", true) ||
                    packageName.equals("com.nrtco.smarthome", true) ||
                    packageName.equals("com.iwantwireless.smarthome", true) ||
                    packageName.equals("com.cmvas.smarthome", true) ||
                        packageName.equals("com.gofibre.smarthome",true)) {
                showLocation = false
            }
        } else if (packageName.equals("com.wwz.smarthome", true)) {
            signUpViewModel.formState = signUpViewModel.formState.copy(location = "Switzerland")
            enableSwiss = true
        }
        enableEdgeToEdge()

        // Use light status bar icons
        window.let {
            val windowInsetsController = WindowInsetsControllerCompat(it, it.decorView)
            // False gives light status-bar icons, which suit the dark background drawn edge to
            // edge.
            windowInsetsController.isAppearanceLightStatusBars = false // Set to false for light icons on dark background
        }
        signUpViewModel.loadData()
        setContent {
            Surface(modifier = Modifier
                .fillMaxSize()
                .semantics {
                    // Exposes Compose test tags as resource ids, so UI automation tools can find
                    // the screen's elements.
                    testTagsAsResourceId = true
                },
                color = MaterialTheme.colorScheme.background
            ) {
                SignUpPage()
            }
        }
        lifecycleScope.launch {
            // Each collector first hides the progress dialog, so it is dismissed on success and on
            // failure alike.
            signUpViewModel.loginResult.collect { loginResult ->
                showProgressDialog.value = false
                val success = loginResult.success
                // A result counts as a success only when accountId is present. The session token
                // and user id are stored next to it, and the deleted flag is reset before the user
                // details are requested.
                if (success?.accountId != null) {
                    BaseApplication.getPreference()?.putString(Constants.KEY_SMARTHOME_ACCOUNT, success.accountId)
                    BaseApplication.getPreference()?.putString(Constants.KEY_JWT_ACCESS_TOKEN, success.sessionToken)
                    BaseApplication.getPreference()?.putString(Constants.KEY_USER_ID, success.id)
                    BaseApplication.getPreference()?.putBoolean(Constants.KEY_IS_DELETED, false)
                    getUserDetails()
                } else {
                    // The error code is mapped to a user-facing message, which the error dialog
                    // then shows.
                    errorDescription.value = loginErrorHandling(loginResult.errorType, loginResult.error)
                    showErrorDialog.value = true
                }
            }
        }
        lifecycleScope.launch {
            signUpViewModel.whitelabelResult.collect { whiteLabelResult ->
                showProgressDialog.value = false
                val success = whiteLabelResult.success
                if (success != null) {
                    BaseApplication.getPreference()?.putString(Constants.KEY_ORGANIZATION, success.organization)
                    BaseApplication.getPreference()?.putString(Constants.KEY_ORGANIZATION_ID, success.orgId)
                    BaseApplication.getPreference()?.putString(Constants.KEY_PRIMARY_COLOR, success.primaryColor)
                    BaseApplication.getPreference()?.putString(Constants.KEY_SECONDARY_COLOR, success.secondaryColor)


                    // The locale is normalised to two values: "fr_CA" becomes "fr", and anything
                    // not starting with "fr", such as "de", becomes "en". The stored value is then
                    // read back for LocaleHelper.
                    if (success.locale.startsWith("fr")) {
                        BaseApplication.getPreference()?.putString(Constants.KEY_LOCALE,"fr")
                    } else {
                        BaseApplication.getPreference()?.putString(Constants.KEY_LOCALE,"en")
                    }
                    LocaleHelper.setLocale(this@SignUpActivity, BaseApplication.getPreference()?.getString(Constants.KEY_LOCALE))
                    getAppInfo()
                    signUpViewModel.termsText = success.tos.toString()
                    // The cached logo entry is removed, and provisioning starts, only when an
                    // organization id is available.
                    if(getOrgId().isNullOrEmpty().not()) {
                        BaseApplication.getPreference()?.remove(getString(R.string.logo_viewable_data))
                        siteProvisioning()
                    }
                } else {
                    errorDescription.value = errorHandling(whiteLabelResult.errorType, whiteLabelResult.error)
                    showErrorDialog.value = true
                }
            }
        }
        lifecycleScope.launch {
            signUpViewModel.signUpResult.collect { signUpResult ->
                showProgressDialog.value = false
                // setLocale is called before signIn. Its result opens MainActivity, whether the
                // locale call succeeds or fails.
                if (signUpResult.success != null) {
                    setLocale()
                    signIn()
                } else {
                    errorDescription.value = signUpErrorHandling(signUpResult.errorType, signUpResult.error)
                    showErrorDialog.value = true
                }
            }
        }
        lifecycleScope.launch {
            signUpViewModel.setLocaleResult.collect { localeResult ->
                showProgressDialog.value = false

                // A successful result applies the account's locale. On failure the stored locale is
                // kept, and "en" is used only when none is stored yet.
                if (localeResult.success != null) {
                    BaseApplication.getPreference()?.putString(Constants.KEY_LOCALE, localeResult.success.locale)
                    LocaleHelper.setLocale(this@SignUpActivity, localeResult.success.locale)
                } else if (BaseApplication.getPreference()?.getString(Constants.KEY_LOCALE).isNullOrEmpty()) {
                    BaseApplication.getPreference()?.putString(Constants.KEY_LOCALE,"en")
                    LocaleHelper.setLocale(this@SignUpActivity, "en")
                }
                // Navigation happens in every branch. finish removes the sign-up screen, so going
                // back from MainActivity does not return here.
                startActivity(Intent(this@SignUpActivity, MainActivity::class.java))
                finish()
            }
        }
    }

    /**
     * The primary color string is parsed with parseColor, which throws for a string it does not
     * recognise, such as an empty one. Email and password input has emoji stripped by one filter,
     * and first and last names by another, before the view model validates them.
     */
    @Composable
    fun SignUpPage() {
        // remember keeps these objects across recompositions. The collectors then write into them
        // through the repointed activity fields.
        showErrorDialog = remember { mutableStateOf(false) }
        showProgressDialog = remember { mutableStateOf(false) }
        SignUpUi(primaryColor = Color(android.graphics.Color.parseColor(getPrimaryColor())),
            appName = getAppName(),
            selectedItem = signUpViewModel.formState.location,formState = signUpViewModel.formState,
            termsText = signUpViewModel.termsText,
            showLocation = showLocation, enableSwiss = enableSwiss,
            isBP = isBP(),
            isTMO = isTMO(),
            termsURL = stringResource(R.string.terms_link),
            privacyUrl = if(LocaleHelper.getLanguage(this).equals("fr", true)) stringResource(R.string.default_privacy_fr) else stringResource(
                R.string.default_privacy),
            emailValidator = { newemail ->
                signUpViewModel.validateEmail(newemail.filterTextToExcludeEmoji())
            },
            passwordValidator = { newpassword ->
                signUpViewModel.validatePassword(newpassword.filterTextToExcludeEmoji())
            },
            firstNameValidator = { it ->
                signUpViewModel.validateFirstName(it.filterTextToExcludeEmojiName())
            },
            lastNameValidator = { it ->
                signUpViewModel.validateLastName(it.filterTextToExcludeEmojiName())
            },
            termsCheckedValidator = signUpViewModel::validateTerms,
            onLocationChanged = signUpViewModel::locationUpdated,
            onSignUpClick = {
                signUpViewModel.submitForm(this)
            },
            onLocationInfoClick = {
                trackEventInPendo(getString(R.string.tooltip),getString(R.string.location_info_clicked))
            },
            // Implementation for navigating back
            onLoginClick = { onBackPressedDispatcher.onBackPressed() })
        // The dialog title falls back to the app_name resource when getAppName returns an empty
        // string.
        if (showErrorDialog.value) {
            var appName = getAppName()
            if (appName.isEmpty()) {
                appName = stringResource(R.string.app_name)
            }
            // OK and cancel both clear the view model's errors before hiding the dialog, so a
            // stale error is not shown again.
            GenericDialog(
                title = appName,
                message = errorDescription.value,
                positiveButtonText = stringResource(R.string.ok),
                highlightColor = Color(android.graphics.Color.parseColor(getPrimaryColor())),
                onClick = {
                    signUpViewModel.clearErrors()
                    showErrorDialog.value = false
                },
                onCancel = {
                    signUpViewModel.clearErrors()
                    showErrorDialog.value = false
                }
            )
        }
        // Each collector resets this flag to false as soon as its result arrives.
        if (showProgressDialog.value) {
            ProgressDialog(
                primaryColor = Color(android.graphics.Color.parseColor(getPrimaryColor()))
            )
        }
    }

    // The steps after sign-up; each is answered on one of the view model's results above.
    private fun signIn() = signUpViewModel.signIn()
    /**
     * The locale call's result, collected above, is what navigates to MainActivity.
     */
    private fun setLocale() = signUpViewModel.setLocale()
    private fun getUserDetails() = signUpViewModel.getUserDetails()
    private fun getAppInfo() = signUpViewModel.getAppInfo()
    /**
     * Called only from the white-label success branch, once an organization id is known.
     */
    private fun siteProvisioning() = signUpViewModel.siteProvisioning()

    /**
     * Maps login error codes to messages. Code 100 passes the server's own text through, and 400,
     * 404, 405 and 502 map to fixed strings. For example, 400 gives the email/password mismatch
     * message, while 500 falls through to the shared errorHandling.
     */
    fun loginErrorHandling(errorType: Int, error: String): String {
        var errorDesc = error
        errorDesc = when (errorType) {
            100 ->
                error

            502 ->
                getString(R.string.m_no_response_server)

            400 ->
                getString(R.string.m_email_pwd_mismatch)

            404 ->
                getString(R.string.m_user_not_reg)

            405 ->
                getString(R.string.login_ciqbiz)

            else -> errorHandling(errorType, error)
        }
        return errorDesc
    }

    /**
     * Handles only code 409, the already-registered message, and code 100, the raw error text. Any
     * other code, such as 502, goes to the shared errorHandling.
     */
    fun signUpErrorHandling(errorType: Int, error: String): String {
        var errorDesc = error
        errorDesc = when (errorType) {
            100 ->
                error

            409 ->
                getString(R.string.m_reg_user)

            else -> errorHandling(errorType, error)
        }
        return errorDesc
    }
}
