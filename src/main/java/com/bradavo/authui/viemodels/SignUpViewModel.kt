/*
 * Runs the sign-up form and the calls the screen makes after a sign-up. Every answer goes out as a
 * UiResult on a shared flow with no replay, so a collector sees only what is emitted while it
 * collects, each value once. The form lives in Compose state as copies of SignUpFormState. After
 * sign-up the screen calls signIn, getUserDetails and setLocale. setLocale waits on the
 * profileLoaded deferred, which getUserDetails completes, so the locale request follows the
 * settings' answer whatever order the two calls come in. submitForm replaces that deferred for
 * each new sign-up.
 */
package com.bradavo.authui.viemodels

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradavo.auth.model.LocaleResponse
import com.bradavo.auth.model.LoginRequest
import com.bradavo.auth.model.LoginResponse
import com.bradavo.auth.model.SignUpRequest
import com.bradavo.auth.model.SignUpResponse
import com.bradavo.auth.model.WhitelabelResponse
import com.bradavo.authui.R
import com.bradavo.authui.activities.LoginSetLocalePayload
import com.bradavo.network.BaseResponse
import com.bradavo.network.DataRepository
import com.bradavo.storage.AuthPreferences
import com.bradavo.storage.Preference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Sign-up, then the steps the screen runs after it: log in, the user's details and the
 * organisation's settings, and the locale. Each result is an event, emitted once.
 */
class SignUpViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * This view model builds its own repository and preferences from the application, so they
     * survive activity re-creation.
     */
    private val repository = DataRepository(application)
    private val authPreferences = AuthPreferences(Preference(application))

    var formState by mutableStateOf(SignUpFormState())
    /**
     * Compose state the terms view reads; it is empty until loadData sets the default text.
     */
    var termsText by mutableStateOf("")

    /**
     * With no replay and no buffer, emit suspends until every collector has taken the value, and a
     * value emitted with no collector is dropped.
     */
    private val _signUpResult = MutableSharedFlow<UiResult<SignUpResponse>>()
    val signUpResult: SharedFlow<UiResult<SignUpResponse>> = _signUpResult

    private val _loginResult = MutableSharedFlow<UiResult<LoginResponse>>()
    val loginResult: SharedFlow<UiResult<LoginResponse>> = _loginResult

    private val _whitelabelResult = MutableSharedFlow<UiResult<WhitelabelResponse>>()
    val whitelabelResult: SharedFlow<UiResult<WhitelabelResponse>> = _whitelabelResult

    private val _setLocaleResult = MutableSharedFlow<UiResult<LocaleResponse>>()
    val setLocaleResult: SharedFlow<UiResult<LocaleResponse>> = _setLocaleResult

    /**
     * Completed once the organisation's settings of the new account are in. The locale is set
     * after that, since the screen leaves sign-up on the locale's answer.
     */
    private var profileLoaded = CompletableDeferred<Unit>()

    /** The terms shown until the organisation's own arrive. */
    fun loadData() {
        // Read from the application's resources, so no screen context is needed.
        termsText = getApplication<Application>().getString(R.string.default_terms)
    }

    fun validateFirstName(firstName: String) {
        formState = formState.copy(firstName = firstName)
    }

    fun validateLastName(lastName: String) {
        formState = formState.copy(lastName = lastName)
    }

    fun validateEmail(email: String) {
        // The email is checked on every change, so its error shows while the user types.
        formState = formState.copy(email = email, emailError = emailError(email))
    }

    fun validatePassword(password: String) {
        formState = formState.copy(password = password)
    }

    fun validateTerms(accepted: Boolean) {
        formState = formState.copy(termsAccepted = accepted)
    }

    fun locationUpdated(location: String) {
        formState = formState.copy(location = location)
    }

    fun clearErrors() {
        // Only the email's error is cleared; refusals are one-off events and need no reset.
        formState = formState.copy(emailError = null)
    }

    /** A form with an empty name or password, a malformed email or the terms not accepted is refused here. */
    fun submitForm(context: Context) {
        // The first failing check, in the form's order, picks the message: with a blank first name
        // and a bad email, only the first-name message is sent. The names use isBlank, so spaces
        // alone count as empty; the password uses isEmpty, so spaces count as a password.
        val problem = when {
            formState.firstName.isBlank() -> R.string.enter_first_name
            formState.lastName.isBlank() -> R.string.enter_last_name
            // The email is checked again here because the form starts with an empty email and no
            // error.
            emailError(formState.email) != null -> R.string.invalid_email
            formState.password.isEmpty() -> R.string.enter_password
            !formState.termsAccepted -> R.string.accept_terms
            else -> null
        }
        // The refusal is emitted inside a coroutine as well, because emit suspends.
        viewModelScope.launch {
            if (problem != null) {
                _signUpResult.emit(UiResult(errorType = 100, error = context.getString(problem)))
                return@launch
            }
            // A new deferred for each sign-up, made before the request, so a setLocale for this
            // account waits for this account's settings and not an earlier one's.
            profileLoaded = CompletableDeferred()
            // The request is built from the form as it stands when the coroutine runs.
            val request = formState.run { SignUpRequest(firstName, lastName, email, password, location) }
            _signUpResult.emit(repository.signUp(request).toUiResult())
        }
    }

    fun signIn() {
        viewModelScope.launch {
            // Logs in with the credentials just signed up with, read from the form at this moment.
            _loginResult.emit(repository.login(LoginRequest(formState.email, formState.password, formState.location)).toUiResult())
        }
    }

    /** The user's details, then the organisation's settings. */
    fun getUserDetails() {
        viewModelScope.launch {
            val details = repository.userDetails()
            // A failed details request is emitted as the settings' answer, and the settings are
            // not asked for. Otherwise the settings' answer goes out whatever the details held.
            _whitelabelResult.emit(
                if (details is BaseResponse.Error) details.toUiResult() else repository.whitelabel().toUiResult()
            )
            // Completed after the emit returns, even when a request failed, so a waiting setLocale
            // always goes on. A second complete on the same deferred has no effect.
            profileLoaded.complete(Unit)
        }
    }

    fun setLocale() {
        // The deferred is read at call time, so a later submitForm replacing it does not change
        // what this call waits on.
        val loaded = profileLoaded
        viewModelScope.launch {
            loaded.await()
            // The payload takes the router address from the auth preferences as it is when the
            // wait ends.
            _setLocaleResult.emit(repository.setLocale(LoginSetLocalePayload(authPreferences.routerIp)).toUiResult())
        }
    }

    fun getAppInfo() {
        // The answer is neither kept nor emitted; the call runs only for what the repository does
        // with it.
        viewModelScope.launch { repository.appInfo() }
    }

    fun siteProvisioning() {
        viewModelScope.launch { repository.siteProvisioning() }
    }
}
