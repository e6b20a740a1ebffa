/*
 * Handles the router-map response. On success it keeps the map in the UI model, then either
 * fetches topology for Bradavo devices or sets the last test time, and hides the progress dialog
 * afterwards. On error it shows the error dialog but, unlike the speed-test collectors, leaves the
 * button state unchanged.
 */
package com.bradavo.networkui.activities

import com.bradavo.home.model.DashboardRouterMapModel
import com.bradavo.network.BaseResponse
import kotlinx.coroutines.flow.FlowCollector

class BandWidthTopologyCollector(private val activity: BandWidthActivity) : FlowCollector<BaseResponse<DashboardRouterMapModel>> {
    override suspend fun emit(routerMapModel: BaseResponse<DashboardRouterMapModel>) {
        when (routerMapModel) {
            is BaseResponse.Loading -> {
                activity.showProgressDialog.value = true
            }
            is BaseResponse.Success -> {
                // The map is stored before the branch, so the model checked below already holds
                // it.
                activity.bandWidthUiModel.value = activity.bandWidthUiModel.value.copy(dashboardRouterMapModel = routerMapModel.data)
                // Either fetches topology for Bradavo devices or takes the last test time from the
                // stored results.
                if(activity.bandWidthUiModel.value.shouldCallTopologyApiForBradavoDeviceOnStart(activity)) {
                    activity.bandWidthViewModel.fetchTopologyApiForBradavoDevices()
                } else {
                    // Only the first row's time is used; with no rows there is none.
                    activity.bandWidthViewModel.setLastTestRanOn(activity.bandWidthUiModel.value.getSpeedTestResultForBradavoDevice(activity).firstOrNull()?.lastTestRanOn)
                }
                // This runs after either branch, so the dialog is hidden in both cases.
                activity.showProgressDialog.value = false
            }
            is BaseResponse.Error -> {
                activity.showProgressDialog.value = false
                activity.showErrorDialog.value = true
                activity.errorDescription.value = activity.errorHandling(routerMapModel.errorType, routerMapModel.errorDesc)
            }
            else -> {
                activity.showProgressDialog.value = false
                activity.showErrorDialog.value = false
            }
        }
    }
}
