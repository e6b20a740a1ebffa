/*
 * Login screen that sets region defaults from the app's package name, draws the login form and its
 * forgot-password sheet with Compose, and moves to the next screen once server results arrive.
 * Five coroutines started in onCreate collect result flows from the two view models. They write
 * into shared Compose state holders (the progress, error and forgot-password flags and the error
 * text), and LoginPage reads those holders to decide which dialogs to show. A chain also runs
 * across the collectors: a whitelabel success stores the web-view auth flag and requests
 * setLocale. A setLocale success then either requests router info (when isBP() is true) or opens
 * the VAS welcome, OAuth2 or onboarding screen, and a non-empty router info list requests
 * whitelabel data again. Error codes become user text through loginErrorHandling and
 * forgotPasswordErrorHandling, and both fall back to errorHandling.
 */
package com.bradavo.authui.activities

import android.content.Intent
import android.graphics.Color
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
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.auth.model.RouterSubscriberInfoModel
import com.bradavo.authui.R
import com.bradavo.authui.compose.ForgotPasswordBottomDialog
import com.bradavo.authui.compose.LoginAuthUi
import com.bradavo.authui.viemodels.ForgotPasswordViewModel
import com.bradavo.authui.viemodels.NewLoginViewModel
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.network.BaseResponse
import com.bradavo.uitoolkit.compose.dialog.GenericDialog
import com.bradavo.uitoolkit.compose.dialog.ProgressDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class NewLoginActivity : BaseActivity() {

  /**
   * viewModels() scopes both view models to this activity, so they survive configuration changes
   * and are shared by the collectors and LoginPage.
   */
  internal val loginViewModel: NewLoginViewModel by viewModels()
  internal val forgotPasswordViewModel: ForgotPasswordViewModel by viewModels()
  /**
   * False for eight of the package names matched in onCreate; passed to both LoginAuthUi and the
   * forgot-password sheet.
   */
  private var showLocation: Boolean = true
  /**
   * Set to true only for the package that gets the Switzerland location.
   */
  private var enableSwiss: Boolean = false
  /**
   * These holders are read by LoginPage and written by the result collectors; they are var because
   * LoginPage replaces them with remembered instances.
   */
  var showErrorDialog = mutableStateOf(false)
  var showForgotPasswordDialog = mutableStateOf(false)
  var showProgressDialog = mutableStateOf(false)
  var errorDescription = mutableStateOf("")
  lateinit var locale: String
  /**
   * Copied from a whitelabel success just before setLocale is requested, then read when the locale
   * result succeeds to choose the OAuth2 screen over onboarding.
   */
  private var enableWebViewBasedNAuth = false
  /**
   * Holds the nested whitelabel collector that a non-empty router list starts, so the next such
   * result can cancel it; null until then.
   */
  private var whitelabelJob: Job? = null

  /**
   * The opt-in is needed for testTagsAsResourceId, which exposes Compose test tags as resource IDs
   * to UI automation.
   */
  @OptIn(ExperimentalComposeUiApi::class)
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Package names are compared ignoring case throughout; setBP receives whether this package
    // equals one fixed id.
    setBP(packageName.equals("com.brightspeed.smarthome", true))
    // Twelve package names get the Canada location on both form states, so the login form and the
    // forgot-password sheet start in the same region.
    if (packageName.equals("com.tbaytel.smarthome", true) || packageName.equals("com.teksavvy.smarthome", true) || packageName.equals("com.altimatel.smarthome", true) || packageName.equals("com.getmoby.smarthome", true) || packageName.equals("com.litfibre.smarthome", true) || packageName.equals("com.wifi360.smarthome", true) || packageName.equals("com.grayshottgigabit.smarthome", true) || packageName.equals("com.ihrtelecom.smarthome", true) || packageName.equals("com.nrtco.smarthome", true) || packageName.equals("com.iwantwireless.smarthome", true) || packageName.equals("com.cmvas.smarthome", true) || packageName.equals("com.gofibre.smarthome", true)) {
      loginViewModel.formState = loginViewModel.formState.copy(location = "Canada")
      forgotPasswordViewModel.formState = forgotPasswordViewModel.formState.copy(location = "Canada")
      // The last eight of those twelve also hide the location picker; the first four keep it
      // visible.
      if (packageName.equals("com.litfibre.smarthome", true) || packageName.equals("com.wifi360.smarthome", true) || packageName.equals("com.grayshottgigabit.smarthome", true) || packageName.equals("com.ihrtelecom.smarthome", true) || packageName.equals("com.nrtco.smarthome", true) || packageName.equals("com.iwantwireless.smarthome", true) || packageName.equals("com.cmvas.smarthome", true) || packageName.equals("com.gofibre.smarthome", true))
          showLocation = false
    } else if (packageName.equals("com.wwz.smarthome", true)) {
      // The single Swiss package turns on the Swiss flag and sets Switzerland; every other package
      // keeps whatever location the form states start with.
      enableSwiss = true
      loginViewModel.formState = loginViewModel.formState.copy(location = "Switzerland")
      forgotPasswordViewModel.formState = forgotPasswordViewModel.formState.copy(location = "Switzerland")
    }

    pendoSwitchVisitor()
    enableEdgeToEdge()
    // False asks for light status bar icons, which suit the dark background drawn edge to edge.
    WindowInsetsControllerCompat(window, window.decorView).apply {
      isAppearanceLightStatusBars = false
    }

    setContent {
      Surface(
        modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
        color = MaterialTheme.colorScheme.background,
      ) {
        LoginPage()
      }
    }


    // On success the home screen opens by an action limited to this package, and login closes. On
    // error the text comes from loginErrorHandling, so code 400 shows
    // R.string.m_email_pwd_mismatch.
    lifecycleScope.launch {
      loginViewModel.loginResult.collect { result ->
        if (result is BaseResponse.Success) {
          startActivity(Intent("com.bradavo.smarthome.HOMESCREEN").setPackage(packageName))
          finish()
        } else if (result is BaseResponse.Error) {
          showProgressDialog.value = false
          showErrorDialog.value = true
          errorDescription.value = loginErrorHandling(result.errorType, result.errorDesc)
        } else if (result is BaseResponse.Loading) {
          showProgressDialog.value = true
        } else {
          showProgressDialog.value = false
        }
      }
    }

    // Router info decides the next screen. A non-empty list goes through whitelabel data. An empty
    // list goes to the VAS welcome after a locale success, or else to onboarding.
    lifecycleScope.launch {
      // collectLatest: a new router result ends a locale wait that the previous one started.
      loginViewModel.thirdPartyRouterInfoResult.collectLatest { result ->
        var errorDesc = ""
        if(result is BaseResponse.Success){
          // Null data skips navigation entirely; only the trailing description assignment runs.
          result.data?.let { routerInfoList ->
            if (routerInfoList.isNotEmpty()) {
              showProgressDialog.value = true
              // This collector runs in its own coroutine so the outer router-info collector is not
              // suspended by it, and replaces the one an earlier router result started. The
              // collector at the whitelabel launch below reacts to the same results and calls
              // setLocale, while this one picks the VAS or onboarding screen. A new whitelabel
              // result ends a locale wait that the previous one started.
              whitelabelJob?.cancel()
              // lifecycleScope dispatches on Dispatchers.Main.immediate, so from the main thread
              // this collector begins collecting before getWhitelabelResponse below sends the
              // request.
              whitelabelJob = lifecycleScope.launch {
                loginViewModel.whitelabelResult.collectLatest { result ->
                  if (result is BaseResponse.Success) {
                    // The VAS welcome path needs both an unsupported well-known provider IP and a
                    // VAS router type; every other whitelabel success goes straight to onboarding.
                    if(!result.data.isWellKnownProviderIPSupported && authPreferences.routerType == "VAS") {

                      // Suspends here collecting locale results; it stops only if the flow
                      // completes or the coroutine is cancelled by collectLatest or whitelabelJob.
                      loginViewModel.setLocaleResult.collect { result ->
                        if (result is BaseResponse.Success) {
                          showProgressDialog.value = false
                          startActivity(Intent("com.bradavo.authui.fixedwireless.WELCOME_TO_VAS_EXPERIENCE").setPackage(packageName))
                          finish()
                        } else if (result is BaseResponse.Error) {
                          showProgressDialog.value = false
                          errorDesc = errorHandling(result.errorType, result.errorDesc)
                          showErrorDialog.value = true
                          errorDescription.value = errorDesc
                        } else if (result is BaseResponse.Loading) {
                          showErrorDialog.value = false
                          showProgressDialog.value = true
                        } else {
                          showProgressDialog.value = false
                          showErrorDialog.value = false
                        }
                      }
                    } else {
                      startActivity(Intent(this@NewLoginActivity, OnboardingActivity::class.java))
                      finish()
                    }
                  } else if (result is BaseResponse.Error) {
                    showProgressDialog.value = false
                    errorDesc = errorHandling(result.errorType, result.errorDesc)
                    showErrorDialog.value = true
                    errorDescription.value = errorDesc
                  } else if (result is BaseResponse.Loading) {
                    showErrorDialog.value = false
                    showProgressDialog.value = true
                  } else {
                    showProgressDialog.value = false
                    showErrorDialog.value = false
                  }
                }
              }
              // The separate whitelabel collector below also receives this result and is the one
              // that requests setLocale.
              loginViewModel.getWhitelabelResponse()

            } else if (authPreferences.routerType == "VAS") {

              // Empty list with a VAS router: navigation waits here for a locale success, which
              // the collector at the setLocale launch also receives.
              loginViewModel.setLocaleResult.collect { result ->
                if (result is BaseResponse.Success) {
                  showProgressDialog.value = false
                  startActivity(
                    Intent("com.bradavo.authui.fixedwireless.WELCOME_TO_VAS_EXPERIENCE").setPackage(
                      packageName
                    )
                  )
                  finish()
                } else if (result is BaseResponse.Error) {
                  showProgressDialog.value = false
                  errorDesc = errorHandling(result.errorType, result.errorDesc)
                  showErrorDialog.value = true
                  errorDescription.value = errorDesc
                } else if (result is BaseResponse.Loading) {
                  showErrorDialog.value = false
                  showProgressDialog.value = true
                } else {
                  showProgressDialog.value = false
                  showErrorDialog.value = false
                }
              }
            } else {
              // Empty list with any other router type goes straight to onboarding.
              startActivity(Intent(this@NewLoginActivity, OnboardingActivity::class.java))
              finish()
            }
          }
        } else if (result is BaseResponse.Error) {
          // Only a 401 shows an error, and its text is applied by the trailing assignment. Any
          // other error code, for example 500, continues to onboarding without a dialog.
          if (result.errorType == 401) {
            showProgressDialog.value = false
            showErrorDialog.value = true
            errorDesc = errorHandling(result.errorType, result.errorDesc)
          } else {
            startActivity(Intent(this@NewLoginActivity, OnboardingActivity::class.java))
            finish()
          }
        } else if (result is BaseResponse.Loading) {
          showProgressDialog.value = true
          showErrorDialog.value = false
        } else {
          showProgressDialog.value = false
          showErrorDialog.value = false
        }
        errorDescription.value = errorDesc
      }
    }

    // Stores the web-view auth flag before requesting setLocale with the saved router IP, so the
    // flag is already set when the locale collector reads it.
    lifecycleScope.launch {
      loginViewModel.whitelabelResult.collect { result ->
        var errorDesc = ""
        if (result is BaseResponse.Success) {
          errorDesc = ""
          enableWebViewBasedNAuth = result.data.enableWebViewBasedNAuth
          loginViewModel.setLocale(LoginSetLocalePayload(authPreferences.routerIp))

        } else if (result is BaseResponse.Error) {
          showProgressDialog.value = false
          errorDesc = errorHandling(result.errorType, result.errorDesc)
          showErrorDialog.value = true
          errorDescription.value = errorDesc
        } else if (result is BaseResponse.Loading) {
          showErrorDialog.value = false
          showProgressDialog.value = true
        } else {
          showErrorDialog.value = false
        }
      }
    }

    // Locale success branches in order. isBP() requests router info for the form's email, which
    // restarts the chain above. A VAS router opens the VAS welcome. Otherwise the OAuth2 screen
    // opens if the whitelabel flag was set, or else onboarding.
    lifecycleScope.launch {
      loginViewModel.setLocaleResult.collect { result ->
        var errorDesc = ""
        if (result is BaseResponse.Success) {
          errorDesc = ""
          if (isBP()) {

            loginViewModel.getRouterInfo(RouterSubscriberInfoModel(loginViewModel.formState.email))

          } else if(authPreferences.routerType == "VAS") {
            showProgressDialog.value = false
            startActivity(Intent("com.bradavo.authui.fixedwireless.WELCOME_TO_VAS_EXPERIENCE").setPackage(packageName))
            finish()
          } else{
            showProgressDialog.value = false
            if(enableWebViewBasedNAuth) {
              // The OAuth2 screen is started by action and limited to this package; it receives
              // the response type, client id, scope and grant type as extras.
              startActivity(Intent("com.bradavo.oauth2.AUTHENTICATE")
                .putExtra(IntentExtraConstants.OAUTH2_RESPONSE_TYPE, OAuth2Constants.RESPONSE_TYPE_STR)
                .putExtra(IntentExtraConstants.OAUTH2_CLIENT_ID, OAuth2Constants.CLIENT_ID)
                .putExtra(IntentExtraConstants.OAUTH2_SCOPE, OAuth2Constants.SCOPE_STR)
                .putExtra(IntentExtraConstants.OAUTH2_GRANT_TYPE, OAuth2Constants.GRANT_TYPE_STR)
                .setPackage(packageName))
            } else {
              startActivity(Intent(this@NewLoginActivity, OnboardingActivity::class.java))
            }
            // This finish applies to both the OAuth2 start and the onboarding start.
            finish()
          }
        } else if (result is BaseResponse.Error) {
          showProgressDialog.value = false
          errorDesc = errorHandling(result.errorType, result.errorDesc)
          showErrorDialog.value = true
          errorDescription.value = errorDesc
        } else if (result is BaseResponse.Loading) {
          showErrorDialog.value = false
          showProgressDialog.value = true
        } else {
          showProgressDialog.value = false
          showErrorDialog.value = false
        }
      }
    }

    // On reset success the sheet closes, the forgot-password location returns to the package
    // default, and the error dialog is reused to show R.string.reset_password_send_to_your_email.
    lifecycleScope.launch {
      forgotPasswordViewModel.resetPasswordResult.collect { result ->
        if (result is BaseResponse.Success) {
          showForgotPasswordDialog.value = false
          // lowercase() gives the same case-insensitive match as equals(..., true) in onCreate;
          // packages in neither list fall back to USA.
          when (packageName.lowercase()) {

            "com.tbaytel.smarthome", "com.teksavvy.smarthome", "com.altimatel.smarthome", "com.getmoby.smarthome", "com.litfibre.smarthome", "com.wifi360.smarthome", "com.grayshottgigabit.smarthome", "com.ihrtelecom.smarthome", "com.nrtco.smarthome", "com.iwantwireless.smarthome", "com.cmvas.smarthome","com.gofibre.smarthome" -> forgotPasswordViewModel .formState =
              forgotPasswordViewModel.formState.copy(
                location = "Canada"
              )

            "com.wwz.smarthome" -> forgotPasswordViewModel.formState =
              forgotPasswordViewModel.formState.copy(
                location = "Switzerland"
              )

            else -> forgotPasswordViewModel.formState =
              forgotPasswordViewModel.formState.copy(
                location = "USA"
              )
          }
          showProgressDialog.value = false
          showErrorDialog.value = true
          errorDescription.value = getString(R.string.reset_password_send_to_your_email)
        } else if (result is BaseResponse.Error) {
          showProgressDialog.value = false
          showErrorDialog.value = true
          // Uses the forgot-password mapping, so a 400 here reaches errorHandling instead of the
          // login mismatch string.
          errorDescription.value = forgotPasswordErrorHandling(result.errorType, result.errorDesc)
        } else if (result is BaseResponse.Loading) {
          showProgressDialog.value = true
        } else {
          showProgressDialog.value = false
          showErrorDialog.value = false
        }
      }
    }
  }

  /**
   * Draws the login form and overlays the forgot-password sheet, error dialog and progress dialog,
   * each shown while its flag is true; the collectors flip the flags.
   */
  @Composable
  fun LoginPage() {

    // remember returns the same instance on later recompositions, so the fields are replaced once
    // and then stay fixed. The collectors read the fields at each result and so write to these
    // instances.
    showErrorDialog = remember { mutableStateOf(false) }
    showForgotPasswordDialog = remember { mutableStateOf(false) }
    showProgressDialog = remember { mutableStateOf(false) }

    // Color.parseColor throws IllegalArgumentException if primaryColor is not a recognised color
    // string. Email and password have emoji filtered out before validation.
    LoginAuthUi(
      appName,
      appIcon,
      loginViewModel.formState.location,
      ComposeColor(Color.parseColor(primaryColor)),
      showLocation,
      enableSwiss,
      isBP(),
      loginViewModel.formState,
      { showForgotPasswordDialog.value = true },
      { changedEmail -> loginViewModel.validateEmail(filterTextToExcludeEmoji(changedEmail)) },
      { changedPassword ->
        loginViewModel.validatePassword(
          filterTextToExcludeEmoji(changedPassword)
        )
      },
      loginViewModel::locationUpdated,
      {
        // Sign-up opens by an action limited to this package, and login stays open underneath.
        startActivity(
          Intent("com.bradavo.authui.SIGN_UP").setPackage(packageName)
        )
      }, { loginViewModel.submitForm(this@NewLoginActivity) })
    if (showForgotPasswordDialog.value) {

      ForgotPasswordBottomDialog(
        ComposeColor(Color.parseColor(primaryColor)),
        forgotPasswordViewModel.formState.emailError,
        forgotPasswordViewModel.formState.location,
        enableSwiss,
        isBP(),
        forgotPasswordViewModel::validateEmail,
        {
          // Dismissing restores the package's default location, discarding a region picked in the
          // sheet.
          when (packageName.lowercase()) {

            "com.tbaytel.smarthome", "com.teksavvy.smarthome", "com.altimatel.smarthome", "com.getmoby.smarthome", "com.litfibre.smarthome", "com.wifi360.smarthome", "com.grayshottgigabit.smarthome", "com.ihrtelecom.smarthome", "com.nrtco.smarthome", "com.iwantwireless.smarthome", "com.cmvas.smarthome","com.gofibre.smarthome" -> forgotPasswordViewModel.formState =
              forgotPasswordViewModel.formState.copy(
                location = "Canada"
              )

            "com.wwz.smarthome" -> forgotPasswordViewModel.formState =
              forgotPasswordViewModel.formState.copy(
                location = "Switzerland"
              )

            else -> forgotPasswordViewModel.formState =
              forgotPasswordViewModel.formState.copy(
                location = "USA"
              )
          }

          showForgotPasswordDialog.value = false
        }, showLocation,
        forgotPasswordViewModel::locationUpdated,
        {
          // Submitting requires both connectivity and a valid email; an invalid email is marked in
          // the sheet.
          if (isInternetAvailable() && forgotPasswordViewModel.validateEmail()) {
            forgotPasswordViewModel.submitForm(this@NewLoginActivity)
          } else if (!isInternetAvailable()) {
            showErrorDialog.value = true
            errorDescription.value = getString(com.bradavo.baseui.R.string.no_internet)
          }
        })
    }

    if (showErrorDialog.value) {
      // The title falls back to R.string.app_name when appName is empty. OK and cancel both clear
      // errors in both view models and hide the dialog.
      GenericDialog(
        title = if (appName.isEmpty()) stringResource(R.string.app_name) else appName,
        message = errorDescription.value,
        positiveButtonText = stringResource(R.string.ok),
        onClick = {
          loginViewModel.clearErrors()
          forgotPasswordViewModel.clearErrors()
          showErrorDialog.value = false
        },
        onCancel = {
          loginViewModel.clearErrors()
          forgotPasswordViewModel.clearErrors()
          showErrorDialog.value = false
        },
        highlightColor = ComposeColor(Color.parseColor(primaryColor)),
      )
    }

    if (showProgressDialog.value) {
      // Shown whenever any collector sets the progress flag, stacked over whatever else is
      // visible.
      ProgressDialog(ComposeColor(Color.parseColor(primaryColor)))
    }
  }

  /**
   * Maps login error codes to text: 100 keeps the server's description, 400, 404, 405 and 502 use
   * fixed string resources, and any other code goes to errorHandling. For example, (404, any text)
   * returns R.string.m_user_not_reg, while (500, desc) returns errorHandling(500, desc).
   */
  internal fun loginErrorHandling(responseCode: Int, errorDesc: String): String {
    var errorDescription: String = errorDesc;
    when (responseCode) {

      100 -> {
        errorDescription = errorDesc
      }

      400 -> {

        errorDescription = getString(R.string.m_email_pwd_mismatch)
      }

      405 -> {
        errorDescription = getString(R.string.login_ciqbiz)
      }

      404 -> {
        errorDescription = getString(R.string.m_user_not_reg)
      }

      502 -> {
        errorDescription = getString(R.string.m_no_response_server)
      }

      else -> {
        errorDescription = errorHandling(responseCode, errorDesc)
      }
    }
    return errorDescription
  }

  /**
   * Same mapping as loginErrorHandling without the 400 and 502 cases, so (400, desc) here returns
   * errorHandling(400, desc) instead of R.string.m_email_pwd_mismatch.
   */
  internal fun forgotPasswordErrorHandling(responseCode: Int, errorDesc: String): String {
    var errorDescription: String = errorDesc;
    when (responseCode) {

      100 -> {
        errorDescription = errorDesc
      }

      405 -> {
        errorDescription = getString(R.string.login_ciqbiz)
      }

      404 -> {
        errorDescription = getString(R.string.m_user_not_reg)
      }

      else -> {
        errorDescription = errorHandling(responseCode, errorDesc)
      }
    }
    return errorDescription
  }
}
