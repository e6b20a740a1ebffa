/*
 * Holds the text for the terms page: loadData sets the bundled default at once, then swaps in the
 * organisation's terms if the whitelabel call succeeds with non-blank text. getTermsText reads
 * snapshot state, so a composable that calls it updates when the swap arrives.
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
import com.bradavo.settingsui.R
import kotlinx.coroutines.launch

/** The terms page's text: the organisation's terms from the cloud, the app's own until they arrive. */
class TermsAndConditionViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = DataRepository(application)
    private var terms by mutableStateOf("")
    /**
     * A plain field rather than snapshot state, so changing it recomposes nothing.
     */
    var isBradavoDevice = true
        private set

    fun setBradavoDevice(value: Boolean) {
        isBradavoDevice = value
    }

    fun loadData() {
        // Reset to the default on every load, so a failed or blank fetch leaves the bundled text
        // in place.
        terms = getApplication<Application>().getString(R.string.default_terms)
        viewModelScope.launch {
            (repository.whitelabel() as? BaseResponse.Success)?.data?.tos?.takeIf { it.isNotBlank() }?.let { terms = it }
        }
    }

    fun getTermsText(): String = terms
}
