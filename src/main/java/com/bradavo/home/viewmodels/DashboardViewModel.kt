/*
 * Loads the home dashboard as one answer. loadDashboard asks the repository for five things one
 * after another and publishes Loading, then either the first error among them or a Success built
 * from all five. The runtime state is written only when every call succeeded.
 */
package com.bradavo.home.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.uimodels.DashboardUiModel
import com.bradavo.network.BaseResponse
import com.bradavo.network.DataRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The home dashboard: the subscriber's profile, routers, features, the router models and the last
 * speed test, loaded together. The features and the router models are also left in the runtime
 * state ("FEATURES", "ROUTER_MODELS") for the screens opened from the home.
 */
class DashboardViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = DataRepository(application)
    private val runtimeState = (application as IBradavoApplication).runtimeState

    private val _dashboard = MutableStateFlow<BaseResponse<DashboardUiModel>>(BaseResponse.Idle)
    val dashboard: StateFlow<BaseResponse<DashboardUiModel>> = _dashboard.asStateFlow()

    fun loadDashboard() {
        viewModelScope.launch {
            _dashboard.value = BaseResponse.Loading
            val profile = repository.subscriberProfile()
            val routers = repository.routers()
            val features = repository.features()
            val routerModels = repository.routerModels()
            val speedTest = repository.lastSpeedTest()
            // Errors keep the order of the calls. If the profile and the features both fail, the
            // screen sees the profile's error, and nothing is stored.
            val failed = listOf(profile, routers, features, routerModels, speedTest).filterIsInstance<BaseResponse.Error>()
            if (failed.isNotEmpty()) {
                _dashboard.value = failed.first()
                return@launch
            }
            runtimeState.putAnyState("FEATURES", features.data())
            runtimeState.putAnyState("ROUTER_MODELS", routerModels.data())
            _dashboard.value = BaseResponse.Success(
                DashboardUiModel(profile.data(), routers.data(), speedTest.data(), features.data())
            )
        }
    }

    /**
     * Reached only once none of the five is an Error. The repository answers only Success or
     * Error, so each cast then holds. A speed test Success may still carry null.
     */
    private fun <T> BaseResponse<T>.data(): T = (this as BaseResponse.Success).data
}
