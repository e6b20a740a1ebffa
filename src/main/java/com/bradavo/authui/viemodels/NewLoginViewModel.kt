/*
 * Runs the log-in form and the network calls that follow it. Each call's progress is a state flow
 * that starts at Idle and goes through Loading to the repository's answer. formState holds the
 * fields as Compose state. submitForm checks the fields, logs in, then asks for the account's
 * routers; when that list is empty it clears the log-in result and starts the router look-up
 * instead. The look-up stores the first router's type and address in the auth preferences. The
 * screen calls for the organisation's settings and the locale separately.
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
import com.bradavo.auth.model.RouterSubscriberInfo
import com.bradavo.auth.model.RouterSubscriberInfoModel
import com.bradavo.auth.model.WhitelabelResponse
import com.bradavo.authui.R
import com.bradavo.authui.activities.LoginSetLocalePayload
import com.bradavo.network.BaseResponse
import com.bradavo.network.DataRepository
import com.bradavo.storage.AuthPreferences
import com.bradavo.storage.Preference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Log-in. A user with a router on the account is done once logged in (loginResult); one without
 * goes on to the router look-up (thirdPartyRouterInfoResult), which the activity follows through
 * the organisation's settings and the locale to the router set-up.
 */
class NewLoginViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * This view model builds its own repository and preferences from the application, so both
     * outlive any activity.
     */
    private val repository = DataRepository(application)
    private val authPreferences = AuthPreferences(Preference(application))

    /**
     * Compose state: every change replaces the whole MainState with a copy, which makes the form
     * recompose.
     */
    var formState by mutableStateOf(MainState())

    private val _loginResult = MutableStateFlow<BaseResponse<LoginResponse>>(BaseResponse.Idle)
    val loginResult: StateFlow<BaseResponse<LoginResponse>> = _loginResult.asStateFlow()

    private val _thirdPartyRouterInfoResult =
        MutableStateFlow<BaseResponse<List<RouterSubscriberInfo>?>>(BaseResponse.Idle)
    val thirdPartyRouterInfoResult: StateFlow<BaseResponse<List<RouterSubscriberInfo>?>> =
        _thirdPartyRouterInfoResult.asStateFlow()

    private val _whitelabelResult = MutableStateFlow<BaseResponse<WhitelabelResponse>>(BaseResponse.Idle)
    val whitelabelResult: StateFlow<BaseResponse<WhitelabelResponse>> = _whitelabelResult.asStateFlow()

    private val _setLocaleResult = MutableStateFlow<BaseResponse<LocaleResponse>>(BaseResponse.Idle)
    val setLocaleResult: StateFlow<BaseResponse<LocaleResponse>> = _setLocaleResult.asStateFlow()

    fun validateEmail(email: String) {
        // The text is stored as typed and checked on each change, so the error shows while the
        // user types.
        formState = formState.copy(email = email, emailError = emailError(email))
    }

    fun validatePassword(password: String) {
        formState = formState.copy(password = password)
    }

    fun locationUpdated(location: String) {
        formState = formState.copy(location = location)
    }

    /** The error shown has been read: the same error can then show again on the next try. */
    fun clearErrors() {
        formState = formState.copy(emailError = null)
        // Only an Error is reset; a Loading or Success is left alone, so a running or finished
        // log-in is not lost.
        if (_loginResult.value is BaseResponse.Error) _loginResult.value = BaseResponse.Idle
    }

    /** A form with a malformed email or no password is refused here, with its reason shown. */
    fun submitForm(context: Context) {
        // The email is checked again here because formState starts with an empty email and no
        // error, so an untouched field would otherwise pass.
        val error = emailError(formState.email)
        // The email's error wins: with both fields wrong, the email's text is shown, and its error
        // is also put back into the form.
        if (error != null || formState.password.isEmpty()) {
            formState = formState.copy(emailError = error)
            // This is set without a coroutine, so the refusal shows at once. It carries the code
            // 100 and the reason's text, resolved through the given context.
            _loginResult.value = BaseResponse.Error(
                100, error?.asString(context) ?: context.getString(R.string.enter_password)
            )
            return
        }
        viewModelScope.launch {
            // Loading is set before either request, so the screen can show progress while the
            // log-in and the router list both run.
            _loginResult.value = BaseResponse.Loading
            val result = repository.login(LoginRequest(formState.email, formState.password, formState.location))
            // The router list is asked for only after a successful log-in; after a failure routers
            // is null and the log-in's error is published.
            val routers = if (result is BaseResponse.Success) repository.routers() else null
            // Only a successful, empty list leads to the look-up. A failed router request, or an
            // account with routers, publishes the log-in result as it came.
            if (routers is BaseResponse.Success && routers.data.routers.isEmpty()) {
                // No router on the account yet: look for the user's router to set up.
                _loginResult.value = BaseResponse.Idle
                // The look-up is keyed on the email just used to log in.
                getRouterInfo(RouterSubscriberInfoModel(formState.email))
            } else {
                _loginResult.value = result
            }
        }
    }

    fun getRouterInfo(model: RouterSubscriberInfoModel) {
        viewModelScope.launch {
            _thirdPartyRouterInfoResult.value = BaseResponse.Loading
            val result = repository.routerInfo(model)
            if (result is BaseResponse.Success) {
                // Only the first router of the answer is kept. An empty or failed answer leaves
                // the stored type and address as they were.
                result.data.firstOrNull()?.let {
                    authPreferences.routerType = it.routerType
                    authPreferences.routerIp = it.routerIp
                }
            }
            // This is published after the preferences are written, so a collector acting on
            // Success finds the router's type and address already stored.
            _thirdPartyRouterInfoResult.value = result
        }
    }

    fun getWhitelabelResponse() {
        viewModelScope.launch {
            _whitelabelResult.value = BaseResponse.Loading
            // The same Loading-then-answer pattern as the other calls; a second call while one
            // runs starts another request, and the later answer overwrites the earlier one.
            _whitelabelResult.value = repository.whitelabel()
        }
    }

    fun setLocale(payload: LoginSetLocalePayload) {
        viewModelScope.launch {
            _setLocaleResult.value = BaseResponse.Loading
            _setLocaleResult.value = repository.setLocale(payload)
        }
    }
}
