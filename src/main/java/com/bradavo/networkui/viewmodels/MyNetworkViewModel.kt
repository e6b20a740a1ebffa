/*
 * Loads the home's networks, equipment and services into three StateFlows and runs every change
 * through write, which reports progress on action. An edit starts with startEdit, which keeps the
 * original Wifi and fills the form. saveNetwork then validates the form and sends the original
 * with the form's fields replaced. On a successful write the matching list is read again before
 * action returns to Idle and the callback runs. On failure, action keeps the error until
 * actionHandled.
 */
package com.bradavo.networkui.viewmodels

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradavo.network.BaseResponse
import com.bradavo.network.DataRepository
import com.bradavo.networks.model.EquipmentListResponse
import com.bradavo.networks.model.ServiceUpdateRequest
import com.bradavo.networks.model.ServicesResponse
import com.bradavo.networks.model.customssid.list.CustomSsidListResponse
import com.bradavo.networks.model.customssid.list.Wifi
import com.bradavo.networkui.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The My Network tab: the home's networks, equipment and services, the network edit form, and
 * the writes (save, reboot, remove, service switch), each followed by a fresh read so the lists
 * show what the cloud now holds.
 */
class MyNetworkViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = DataRepository(application)

    private val _networks = MutableStateFlow<BaseResponse<CustomSsidListResponse>>(BaseResponse.Idle)
    val networks: StateFlow<BaseResponse<CustomSsidListResponse>> = _networks.asStateFlow()
    private val _equipment = MutableStateFlow<BaseResponse<EquipmentListResponse>>(BaseResponse.Idle)
    val equipment: StateFlow<BaseResponse<EquipmentListResponse>> = _equipment.asStateFlow()
    private val _services = MutableStateFlow<BaseResponse<ServicesResponse>>(BaseResponse.Idle)
    val services: StateFlow<BaseResponse<ServicesResponse>> = _services.asStateFlow()

    /** The last write's answer; back to Idle once the screen has handled it. */
    private val _action = MutableStateFlow<BaseResponse<Any>>(BaseResponse.Idle)
    val action: StateFlow<BaseResponse<Any>> = _action.asStateFlow()

    var editState by mutableStateOf(NetworkEditState())
        private set
    /** Why the form was refused (a string id), null while it is not. */
    var editError by mutableStateOf<Int?>(null)
        private set
    /**
     * Starts as Wifi()'s defaults, so a save without an earlier startEdit builds on those
     * defaults.
     */
    private var editing = Wifi()

    fun load() {
        viewModelScope.launch {
            // The three reads run one after another in one coroutine and set no Loading state, so
            // each flow stays Idle until its own answer lands.
            _networks.value = repository.networks()
            _equipment.value = repository.equipment()
            _services.value = repository.services()
        }
    }

    fun startEdit(wifi: Wifi) {
        editing = wifi
        editState = NetworkEditState(wifi.name, wifi.password, wifi.security)
    }

    fun onSsidChange(value: String) { editState = editState.copy(ssid = value) }

    fun onPasswordChange(value: String) { editState = editState.copy(password = value) }

    fun onSecurityChange(name: String) { editState = editState.copy(securityType = name) }

    fun clearEditError() { editError = null }

    /** Checks the form as the cloud would (a name; 8 characters or more unless open) and saves it. */
    fun saveNetwork(onSaved: () -> Unit) {
        // Only the exact name None counts as open.
        val open = editState.securityType == "None"
        // Example: an ssid of two spaces fails as blank. Any other type with a 7-character
        // password fails as short. None with an empty password passes.
        editError = when {
            editState.ssid.isBlank() -> R.string.network_name_required
            !open && editState.password.length < MIN_PASSWORD -> R.string.network_password_short
            else -> null
        }
        if (editError != null) return
        // The name is trimmed only when saved, and an open network's password is sent empty
        // whatever was typed.
        val wifi = editing.copy(name = editState.ssid.trim(), password = if (open) "" else editState.password, security = editState.securityType)
        write({ repository.updateNetwork(wifi) }, onSaved) { _networks.value = repository.networks() }
    }

    fun reboot(routerId: String, onDone: () -> Unit = {}) =
        write({ repository.rebootEquipment(routerId) }, onDone) { _equipment.value = repository.equipment() }

    fun remove(routerId: String, onDone: () -> Unit = {}) =
        write({ repository.removeEquipment(routerId) }, onDone) { _equipment.value = repository.equipment() }

    fun setService(request: ServiceUpdateRequest) =
        write({ repository.updateService(request) }, {}) { _services.value = repository.services() }

    fun actionHandled() { _action.value = BaseResponse.Idle }

    /**
     * On success the list is reloaded, action is reset to Idle, and then onDone runs, so the
     * callback sees fresh data. onDone is not called on failure.
     */
    private fun write(request: suspend () -> BaseResponse<Any>, onDone: () -> Unit, reload: suspend () -> Unit) {
        viewModelScope.launch {
            _action.value = BaseResponse.Loading
            val result = request()
            if (result is BaseResponse.Success) {
                reload()
                _action.value = BaseResponse.Idle
                onDone()
            } else {
                // The failed answer stays in action until the screen calls actionHandled.
                _action.value = result
            }
        }
    }

    private companion object {
        /**
         * Minimum length for a non-open network's password. It is checked by length alone, so
         * spaces count.
         */
        const val MIN_PASSWORD = 8
    }
}
