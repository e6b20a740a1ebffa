/*
 * Keeps the LED page's router, device kind and current brightness, and sends slider changes to the
 * cloud. Each answer is published on ledBrightnessResultData, with a named in-flight flag in
 * combinedApiLoadingState.
 */
package com.bradavo.networkui.viewmodels

import android.app.Application
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradavo.auth.model.MessageResponse
import com.bradavo.network.BaseResponse
import com.bradavo.network.DataRepository
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * One router's LED brightness. brightness is the cloud's level, "0" to "100"; the page's slider
 * runs 0 to 10, so a slider value is sent times ten.
 */
class LedBrightnessViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = DataRepository(application)

    var bradavoDevice = true
        private set
    var routerId = ""
        private set
    var brightness = "0"
        private set

    private val _ledBrightnessResultData = MutableStateFlow<BaseResponse<MessageResponse>>(BaseResponse.Idle)
    val ledBrightnessResultData: StateFlow<BaseResponse<MessageResponse>> = _ledBrightnessResultData.asStateFlow()

    /** Requests in flight by name; the page shows its spinner while any is true. */
    val combinedApiLoadingState = mutableStateMapOf<String, Boolean>()

    fun setBradavoDevice(value: Boolean) { bradavoDevice = value }

    fun setRouterId(value: String) { routerId = value }

    /** A missing or unreadable level (the extra absent) counts as off rather than failing the page. */
    fun setBrightness(value: String) { brightness = value.toIntOrNull()?.coerceIn(0, 100)?.toString() ?: "0" }

    fun ledBrightnessClick(routerId: String, value: Float) {
        // Slider 7.4 becomes 74; roundToInt rounds halves up, so 0.25 gives 3.
        val level = (value * 10).roundToInt()
        // Uses the routerId argument, not the stored routerId property.
        viewModelScope.launch {
            combinedApiLoadingState[LED] = true
            _ledBrightnessResultData.value = BaseResponse.Loading
            val result = repository.setLedBrightness(routerId, level)
            // brightness changes only on success, so after a failed write it still holds the last
            // confirmed level.
            if (result is BaseResponse.Success) brightness = level.toString()
            // The loading flag drops before the result is published, so the in-flight flag is
            // already off when the collector handles the answer.
            combinedApiLoadingState[LED] = false
            _ledBrightnessResultData.value = result
        }
    }

    private companion object {
        /**
         * Key for this view model's entry in combinedApiLoadingState.
         */
        const val LED = "ledBrightness"
    }
}
