/*
 * Handles each run-speed-test response in the same way as the latency collector. On success it
 * keeps the response in the UI model and requests a latency test with the activity's access token,
 * client id and serial number. On error it shows a dialog with text from errorHandling and returns
 * the button to Idle.
 */
package com.bradavo.networkui.activities

import com.bradavo.network.BaseResponse
import com.bradavo.networks.model.RunSpeedTestResponse
import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.ButtonState
import kotlinx.coroutines.flow.FlowCollector

class BandWidthRunSpeedCollector(private val activity: BandWidthActivity) : FlowCollector<BaseResponse<RunSpeedTestResponse>> {
    override suspend fun emit(response: BaseResponse<RunSpeedTestResponse>) {
        when (response) {
            is BaseResponse.Loading -> {
                activity.showProgressDialog.value = false
            }
            is BaseResponse.Success -> {
                activity.showProgressDialog.value = false
                // The response is stored before the latency request is made, so the model already
                // holds it when the next step runs.
                activity.bandWidthUiModel.value = activity.bandWidthUiModel.value.copy(runSpeedTestResponse = response.data)
                activity.bandWidthViewModel.runLatencyTest( accessToken = activity.accessToken, clientId = activity.clientId, deviceId =activity.serialNumber)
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
