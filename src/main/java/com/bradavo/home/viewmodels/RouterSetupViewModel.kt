/*
 * Keeps the router set-up forms as Compose state and posts each one to the cloud through the
 * repository. The screen edits formState, wifiState or satelliteState and asks the matching form
 * check for a message id. Only when the check gives null does it call addRouter, setupPrimaryWifi
 * or addSatellite. Every post goes through post, which sets setupResult to Loading and then to the
 * answer; the screen calls resultHandled once it has acted on it. The router models load once, at
 * creation.
 */
package com.bradavo.home.viewmodels

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradavo.auth.model.MessageResponse
import com.bradavo.home.R
import com.bradavo.home.model.PrimaryWifiRequest
import com.bradavo.home.model.RouterMenuItem
import com.bradavo.home.model.RouterSetupRequest
import com.bradavo.home.model.SatelliteRequest
import com.bradavo.network.BaseResponse
import com.bradavo.network.DataRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The router set-up's forms (the router's details, its primary Wi-Fi, a satellite) and their posts
 * to the cloud. Each form is checked here before it is sent; a check's result is the id of the
 * message to show, or null when the form may go. setupResult is the last post's answer.
 */
class RouterSetupViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = DataRepository(application)

    /** The router details form; routerModelIndex is -1 until a model is picked. */
    data class RouterSetupFormState(val routerModelIndex: Int = -1, val macAddress: String = "", val serialNumber: String = "")

    /**
     * The form starts at security "WPA2/WPA3", so the password length check applies until "None"
     * is chosen.
     */
    data class WifiFormState(val ssid: String = "", val password: String = "", val security: String = "WPA2/WPA3", val place: String = "")

    data class SatelliteFormState(val macAddress: String = "", val serialNumber: String = "", val fsan: String = "")

    var formState by mutableStateOf(RouterSetupFormState())
    var wifiState by mutableStateOf(WifiFormState())
    var satelliteState by mutableStateOf(SatelliteFormState())

    /** 1 for a new set-up, 2 when the new router replaces the home's router. */
    var flow = 1

    private val _routerModels = MutableStateFlow<List<RouterMenuItem>>(emptyList())
    val routerModels: StateFlow<List<RouterMenuItem>> = _routerModels.asStateFlow()

    private val _setupResult = MutableStateFlow<BaseResponse<MessageResponse>>(BaseResponse.Idle)
    val setupResult: StateFlow<BaseResponse<MessageResponse>> = _setupResult.asStateFlow()

    // A scanned label's model, picked in the form once the models have come.
    private var labelModel: String? = null

    /**
     * A label scanned before the models arrived got index -1. Once the list is in, the label's
     * model is looked up again, keeping whatever MAC and serial the form holds by then. If the
     * models call fails, the list stays empty and the form keeps reporting no model.
     */
    init {
        viewModelScope.launch {
            (repository.routerModels() as? BaseResponse.Success)?.let { _routerModels.value = it.data.menu }
            labelModel?.let { fillFromLabel(it, formState.macAddress, formState.serialNumber) }
        }
    }

    /** Fills the details from a scanned label: its model (when the app knows it), MAC and serial. */
    fun fillFromLabel(model: String?, macAddress: String, serialNumber: String) {
        labelModel = model
        // indexOfFirst gives -1 when the model is null or not in the list, as it is before the
        // list loads.
        formState = RouterSetupFormState(_routerModels.value.indexOfFirst { it.model == model }, macAddress, serialNumber)
    }

    fun routerFormError(): Int? = when {
        // The order sets which message shows. With no model and a bad MAC, only onboard_no_model
        // is returned.
        formState.routerModelIndex !in _routerModels.value.indices -> R.string.onboard_no_model
        // The MAC is trimmed before matching, and addRouter sends the trimmed value, so "
        // AA:BB:CC:DD:EE:FF " passes.
        !MAC.matches(formState.macAddress.trim()) -> R.string.onboard_bad_mac
        formState.serialNumber.isBlank() -> R.string.onboard_no_serial
        else -> null
    }

    /**
     * Expects routerFormError() to have returned null. The index is used directly, and -1 would
     * throw.
     */
    fun addRouter() = post {
        repository.addRouter(
            RouterSetupRequest(
                _routerModels.value[formState.routerModelIndex].model.orEmpty(),
                formState.macAddress.trim(), formState.serialNumber.trim(), flow
            )
        )
    }

    fun wifiFormError(): Int? = when {
        wifiState.ssid.isBlank() -> R.string.onboard_no_ssid
        // Only security "None" may have a short or empty password; WPA2/WPA3 with a 7-character
        // password is refused. The password is not trimmed, here or when sent.
        wifiState.security != "None" && wifiState.password.length < 8 -> R.string.onboard_short_password
        else -> null
    }

    fun setupPrimaryWifi() = post {
        with(wifiState) { repository.setupPrimaryWifi(PrimaryWifiRequest(ssid.trim(), password, security, place.trim())) }
    }

    fun satelliteFormError(): Int? = when {
        !MAC.matches(satelliteState.macAddress.trim()) -> R.string.onboard_bad_mac
        satelliteState.serialNumber.isBlank() -> R.string.onboard_no_serial
        satelliteState.fsan.isBlank() -> R.string.onboard_no_fsan
        else -> null
    }

    fun addSatellite() = post {
        with(satelliteState) { repository.addSatellite(SatelliteRequest(macAddress.trim(), serialNumber.trim(), fsan.trim())) }
    }

    /** Back to Idle once the screen has acted on the answer, so it is not acted on twice. */
    fun resultHandled() {
        _setupResult.value = BaseResponse.Idle
    }

    /**
     * Each call starts its own coroutine. Two quick posts both run, and setupResult ends with
     * whichever answers last.
     */
    private fun post(send: suspend () -> BaseResponse<MessageResponse>) {
        viewModelScope.launch {
            _setupResult.value = BaseResponse.Loading
            _setupResult.value = send()
        }
    }

    /**
     * "AABBCCDDEEFF" and "AA-BB-CC-DD-EE-FF" both match. Five pairs, as in "AA:BB:CC:DD:EE", do
     * not.
     */
    companion object {
        /** Six pairs of hex digits, with ':' or '-' between them or nothing. */
        private val MAC = Regex("^[0-9A-Fa-f]{2}([:-]?[0-9A-Fa-f]{2}){5}$")
    }
}
