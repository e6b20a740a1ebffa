/*
 * Keeps the alert list and the last request's state as flows, and routes every action through
 * update, one repository call each. The list changes only on Success, so an error keeps the
 * previous alerts while result carries the error until errorShown resets it to Idle. The file's
 * extensions turn an alert into the toolkit's list and detail models.
 */
package com.bradavo.alertsui.viewmodels

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradavo.alertsui.model.AlertModel
import com.bradavo.network.BaseResponse
import com.bradavo.network.DataRepository
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.models.AlertDetailModel
import com.bradavo.uitoolkit.compose.models.AlertItemModel
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The home's alerts and the changes made to them. Every change answers with the alerts as the
 * cloud has them after it, so the list shows the cloud's state; the last list stays shown while
 * a request runs or fails.
 */
class AlertsViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = DataRepository(application)

    private val _alerts = MutableStateFlow<List<AlertModel>>(emptyList())
    val alerts: StateFlow<List<AlertModel>> = _alerts.asStateFlow()

    private val _result = MutableStateFlow<BaseResponse<List<AlertModel>>>(BaseResponse.Idle)
    val result: StateFlow<BaseResponse<List<AlertModel>>> = _result.asStateFlow()

    /** The alert type the list is narrowed to; "" shows every alert. */
    var filter by mutableStateOf("")

    fun load() = update { repository.alerts() }

    fun markRead(ids: List<String>) = update { repository.markAlertsRead(ids) }

    fun delete(ids: List<String>) = update { repository.deleteAlerts(ids) }

    fun trust(id: String) = update { repository.trustAlertDevice(id) }

    /** The error has been shown: back to the list. */
    fun errorShown() {
        _result.value = BaseResponse.Idle
    }

    private fun update(call: suspend () -> BaseResponse<List<AlertModel>>) {
        // Each call starts its own coroutine in viewModelScope, which is cancelled when the view
        // model is cleared. Calls are not queued, so the one that finishes last sets both the list
        // and result.
        viewModelScope.launch {
            _result.value = BaseResponse.Loading
            val answer = call()
            // The list is set before result, so a collector that sees Success already finds the
            // new list.
            if (answer is BaseResponse.Success) _alerts.value = answer.data
            _result.value = answer
        }
    }
}

/** The name shown for an alert type: "thing_offline" is "Thing offline". */
fun alertTypeName(type: String) = type.replace('_', ' ').replaceFirstChar { it.uppercase() }

/**
 * The date goes through shownDate, so the list shows local time or, failing that, the cloud's raw
 * text.
 */
fun AlertModel.toItem() = AlertItemModel(id, message, read, shownDate(createdAt))

fun AlertModel.toDetail() = AlertDetailModel(
    alertImage = R.drawable.wifi_connect_icon,
    alertTitle = title,
    alertType = alertTypeName(type),
    targetName = message,
    versionNum = version,
    promoText = promoText,
    promoLink = promoUrl,
    canAddToTrustedList = canAddToTrustedList
)

/** When the alert came, in the device's zone; the cloud's text as it is if it cannot be read. */
private fun shownDate(createdAt: String): String = runCatching {
    // The pattern needs whole seconds and a zone such as Z or +02:00. Text with fractional seconds
    // stops at the dot, parse throws, and runCatching returns the raw text.
    val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US).parse(createdAt)!!
    SimpleDateFormat("MMM d, h:mm a", Locale.getDefault()).format(date)
}.getOrDefault(createdAt)
