/*
 * Holds the settings tab's state in Compose snapshot fields, fetches and saves it through
 * DataRepository, and writes the device switches straight to Preference. Every network call goes
 * through request, which counts running calls, puts Loading or the failure on result, and applies
 * a success to a state field. A successful account load fills both accountEmail and formState, and
 * saveForm and removeAdmin reload it after they succeed, so the form returns to the signed-in
 * account. Call loadSettings before saveForm, because saveForm picks its branch by comparing
 * against the loaded account email.
 */
package com.bradavo.settingsui.viewmodels

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradavo.network.BaseResponse
import com.bradavo.network.DataRepository
import com.bradavo.settings.model.AdminAddResponse
import com.bradavo.settings.model.AdminGetResponse
import com.bradavo.settings.model.AlertEnabledResponse
import com.bradavo.settings.model.AlertTypesUpdateSettings
import com.bradavo.settings.model.SupportModel
import com.bradavo.storage.Preference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The settings tab and its pages: the support contacts, the account & admins form and the admin
 * list, the alert types, and the switches kept on the device.
 */
class SettingsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Built from the application context rather than an activity, so the view model holds no
     * screen's context.
     */
    private val repository = DataRepository(application)
    private val preference = Preference(application)

    /** The last request: Loading and Error are shown by the host; a success resets it to Idle. */
    private val _result = MutableStateFlow<BaseResponse<Any?>>(BaseResponse.Idle)
    val result: StateFlow<BaseResponse<Any?>> = _result.asStateFlow()

    /**
     * Null until the support call succeeds; a failed call leaves it null and puts the error on
     * result.
     */
    var support by mutableStateOf<SupportModel?>(null)
        private set
    /**
     * The setter is public because the form's fields write their edits here; saveForm and
     * removeAdmin read whatever value it holds when they are called.
     */
    var formState by mutableStateOf(EditAdminFormState())
    var admins by mutableStateOf(AdminGetResponse())
        private set
    var alerts by mutableStateOf(AlertEnabledResponse())
        private set
    /**
     * Set only by a successful account load; saveForm compares against it to choose between
     * changing the account and inviting an admin.
     */
    private var accountEmail = ""
    /**
     * Counts the requests that have started but not yet been answered, and is changed only inside
     * request's coroutines; it decides whether result may leave Loading.
     */
    private var inFlight = 0

    /**
     * When nothing is stored yet, passcode and biometric start off and push starts on.
     */
    var isPassCodeEnabled by mutableStateOf(preference.getBoolean(KEY_PASSCODE_ENABLED, false))
        private set
    var isBiometricEnabled by mutableStateOf(preference.getBoolean(KEY_BIOMETRIC_ENABLED, false))
        private set
    var isPushEnabled by mutableStateOf(preference.getBoolean(KEY_PUSH_ENABLED, true))
        private set

    /** The switches show only once a passcode is set (its set-up page is not part of this tab). */
    val isPassCodeAdded: Boolean get() = !preference.getString(KEY_PASSCODE).isNullOrEmpty()

    /** The support contacts and the account, which the form opens with. */
    fun loadSettings() {
        // Both requests run at once, so result goes to Idle only after the later of the two
        // succeeds.
        request({ repository.support() }) { support = it }
        loadAccount()
    }

    private fun loadAccount() = request({ repository.userDetails() }) {
        accountEmail = it.email
        formState = EditAdminFormState(firstName = it.firstName, lastName = it.lastName, email = it.email)
    }

    fun loadAdmins() = request({ repository.admins() }) { admins = it }

    /** Saves the form; onDone says whether an admin was invited (else the account was changed). */
    fun saveForm(onDone: (invited: Boolean) -> Unit) {
        val form = formState
        if (form.email.trim().equals(accountEmail, ignoreCase = true)) {
            // On success the account is fetched again, so the form shows what the server now
            // holds; onDone(false) is called after that fetch starts.
            request({ repository.updateAccount(form) }) { loadAccount(); onDone(false) }
        } else {
            // Only the names and the trimmed email go into the invite, so a typed password is not
            // sent on this branch. The answer replaces the admin list.
            request({ repository.inviteAdmin(AdminAddResponse(form.firstName, form.lastName, form.email.trim())) }) {
                admins = it
                loadAccount() // the form opens with the account again
                onDone(true)
            }
        }
    }

    /** Removes the secondary admin whose email is in the form. */
    fun removeAdmin(onDone: () -> Unit) =
        request({ repository.deleteAdmin(AdminAddResponse(email = formState.email.trim())) }) {
            // The delete answer becomes the new admin list, and the account reload then clears the
            // removed email from the form.
            admins = it
            loadAccount()
            onDone()
        }

    /**
     * Takes the admin's own entry from the list, and its answer replaces the whole list.
     */
    fun resendInvite(admin: AdminAddResponse) = request({ repository.resendInvite(admin) }) { admins = it }

    fun loadAlerts() = request({ repository.alertSettings() }) { alerts = it }

    /**
     * The server's answer becomes the shown alert settings, not the update that was sent, so the
     * switches show what the server kept.
     */
    fun updateAlert(update: AlertTypesUpdateSettings) = request({ repository.updateAlertSettings(update) }) { alerts = it }

    fun resetAlerts() = request({ repository.resetAlertSettings() }) { alerts = it }

    /**
     * Each switch writes to disk first and then to the state the screen reads; the write finishes
     * in the background, but later reads see it at once.
     */
    fun setPassCode(enabled: Boolean) {
        preference.putBoolean(KEY_PASSCODE_ENABLED, enabled)
        isPassCodeEnabled = enabled
    }

    fun setBiometric(enabled: Boolean) {
        preference.putBoolean(KEY_BIOMETRIC_ENABLED, enabled)
        isBiometricEnabled = enabled
    }

    fun setPush(enabled: Boolean) {
        preference.putBoolean(KEY_PUSH_ENABLED, enabled)
        isPushEnabled = enabled
    }

    /**
     * Hands off to the repository alone and clears none of this view model's state.
     */
    fun logOut() = repository.logOut()

    /** The error has been shown. */
    fun clearResult() {
        // Needed after a failure, because request never moves a failure back to Idle; the next
        // request replaces it with Loading.
        _result.value = BaseResponse.Idle
    }

    /**
     * Runs call in viewModelScope, so the call is cancelled with the view model, and passes the
     * unwrapped data to onSuccess.
     */
    private fun <T> request(call: suspend () -> BaseResponse<T>, onSuccess: (T) -> Unit) {
        viewModelScope.launch {
            // Counted before Loading is set, so a request that finishes meanwhile sees this one as
            // still running.
            inFlight++
            _result.value = BaseResponse.Loading
            val answer = call()
            // Decremented before onSuccess runs, so a request launched from onSuccess is counted
            // on its own.
            inFlight--
            if (answer is BaseResponse.Success) {
                // The state update happens before result leaves Loading; the switch to Idle uses
                // compareAndSet, so an Error that another request posted meanwhile is not wiped.
                onSuccess(answer.data)
                // Loading stays while another request runs (loadAccount after a save)
                if (inFlight == 0) _result.compareAndSet(BaseResponse.Loading, BaseResponse.Idle)
            } else {
                // Any answer that is not a success is published as it is and stays until
                // clearResult or the next request.
                _result.value = answer
            }
        }
    }

    /**
     * Key names in the shared preferences file; KEY_PASSCODE is only read here, to tell whether a
     * passcode has been set.
     */
    private companion object {
        const val KEY_PASSCODE = "passcode"
        const val KEY_PASSCODE_ENABLED = "passcode_enabled"
        const val KEY_BIOMETRIC_ENABLED = "biometric_enabled"
        const val KEY_PUSH_ENABLED = "push_notifications_enabled"
    }
}
