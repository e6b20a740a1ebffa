/*
 * Holds the reset-password form in Compose state, sends it through DataRepository and publishes
 * the outcome as a StateFlow. The sheet pushes each email edit and location pick here. Before
 * sending, the no-argument validateEmail re-checks the stored email and returns whether it passed.
 * submitForm moves the result through Loading to the repository's response, and clearErrors resets
 * an Error to Idle.
 */
package com.bradavo.authui.viemodels

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradavo.auth.model.ForgotPasswordRequest
import com.bradavo.auth.model.MessageResponse
import com.bradavo.network.BaseResponse
import com.bradavo.network.DataRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** The reset-password sheet: asks the cloud to mail a reset link to the email entered. */
class ForgotPasswordViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = DataRepository(application)

    /**
     * Fields change only by replacing the whole MainState, so each assignment recomposes its
     * readers.
     */
    var formState by mutableStateOf(MainState())

    private val _resetPasswordResult = MutableStateFlow<BaseResponse<MessageResponse>>(BaseResponse.Idle)
    val resetPasswordResult: StateFlow<BaseResponse<MessageResponse>> = _resetPasswordResult.asStateFlow()

    /**
     * Stores the text together with emailError's verdict for it; a null verdict means valid, which
     * the no-argument overload relies on.
     */
    fun validateEmail(email: String) {
        formState = formState.copy(email = email, emailError = emailError(email))
    }

    /** Marks the email entered so far and tells whether it can be sent. */
    fun validateEmail(): Boolean {
        validateEmail(formState.email)
        return formState.emailError == null
    }

    fun locationUpdated(location: String) {
        formState = formState.copy(location = location)
    }

    /** The error shown has been read: the same error can then show again on the next try. */
    fun clearErrors() {
        formState = formState.copy(emailError = null)
        // Only an Error is reset, so a Loading or Success result is left in place.
        if (_resetPasswordResult.value is BaseResponse.Error) _resetPasswordResult.value = BaseResponse.Idle
    }

    fun submitForm(context: Context) {
        viewModelScope.launch {
            // Loading is set before the suspending call so observers see it while the request
            // runs, and the response then replaces it. formState is sent as it stands; calling
            // validateEmail() first is up to the caller.
            _resetPasswordResult.value = BaseResponse.Loading
            _resetPasswordResult.value = repository.forgotPassword(ForgotPasswordRequest(formState.email, formState.location))
        }
    }
}
