/*
 * Handles each latency-test response by updating the activity's shared state holders. On success
 * it stores the data in the UI model and asks the view model for speed-test results, which moves
 * the sequence on to the next request. On error it shows the error dialog with text from
 * errorHandling and resets the button to Idle.
 */
package com.bradavo.networkui.activities

import com.bradavo.network.BaseResponse
import com.bradavo.networks.model.ApigeeDeviceRunLatencyTestResponse
import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.ButtonState
import kotlinx.coroutines.flow.FlowCollector

class BandWidthLatencyCollector(private val activity: BandWidthActivity) : FlowCollector<BaseResponse<ApigeeDeviceRunLatencyTestResponse>> {
    override suspend fun emit(response: BaseResponse<ApigeeDeviceRunLatencyTestResponse>) {
        when (response) {
            is BaseResponse.Loading -> {
                activity.showProgressDialog.value = false
            }
            is BaseResponse.Success -> {
                activity.showProgressDialog.value = false
                // The model is replaced through copy, so only the latency field changes and every
                // other field carries over.
                activity.bandWidthUiModel.value = activity.bandWidthUiModel.value.copy(apigeeDeviceRunLatencyTestResponse = response.data)
                activity.bandWidthViewModel.getSpeedTestResult( accessToken = activity.accessToken, clientId = activity.clientId, deviceId =activity.serialNumber)
            }
            is BaseResponse.Error -> {
                activity.showProgressDialog.value = false
                activity.showErrorDialog.value = true
                activity.errorDescription.value = activity.errorHandling(response.errorType, response.errorDesc)
                activity.buttonState.value = ButtonState.Idle
            }
            else -> {
                activity.showProgressDialog.value = false
                activity.showErrorDialog.value = false
            }
        }
    }
}
