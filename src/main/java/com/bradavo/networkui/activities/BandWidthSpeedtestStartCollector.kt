/*
 * Starts a speed test. Loading shows the progress dialog and success schedules the follow-up
 * through callApiAfterTenSeconds. An error calls checkAndCallSpeedTestStartApi again, so each
 * failure repeats the start request with no count or delay here.
 */
package com.bradavo.networkui.activities

import com.bradavo.network.BaseResponse
import com.bradavo.networks.model.SpeedtestStartResponseModel
import kotlinx.coroutines.flow.FlowCollector

class BandWidthSpeedtestStartCollector(private val activity: BandWidthActivity) : FlowCollector<BaseResponse<SpeedtestStartResponseModel>> {
    override suspend fun emit(speedTestStartResponse: BaseResponse<SpeedtestStartResponseModel>) {
        when (speedTestStartResponse) {
            is BaseResponse.Loading -> {
                activity.showProgressDialog.value = true
            }
            is BaseResponse.Success -> {
                // The progress dialog is not hidden here and stays up after success.
                activity.bandWidthViewModel.callApiAfterTenSeconds()
            }
            is BaseResponse.Error -> {
                activity.checkAndCallSpeedTestStartApi()
            }
            else -> {
                activity.showProgressDialog.value = false
                activity.showErrorDialog.value = false
            }
        }
    }
}
