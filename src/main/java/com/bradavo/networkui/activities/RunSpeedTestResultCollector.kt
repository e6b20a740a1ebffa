/*
 * Applies each speed-test-results response to the activity's shared state. A success stores the
 * result list in the UI model and then requests latency results with the same token, client ID and
 * serial number. An error shows the error dialog and, during a user-started run, returns the
 * button to Idle.
 */
package com.bradavo.networkui.activities

import com.bradavo.network.BaseResponse
import com.bradavo.networks.model.RunSpeedTestResultResponseItem
import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.ButtonState

import kotlinx.coroutines.flow.FlowCollector

// Collects the device's speed test results in onCreate.
internal class RunSpeedTestResultCollector(
    private val activity: BandWidthActivity
) : FlowCollector<BaseResponse<out List<RunSpeedTestResultResponseItem>>> {
    override suspend fun emit(response: BaseResponse<out List<RunSpeedTestResultResponseItem>>) {
        if (response is BaseResponse.Success) {
            activity.bandWidthUiModel.value = activity.bandWidthUiModel.value.copy(
                    speedTestResults = response.data!!)
            activity.bandWidthViewModel.getLatencyTestResult(activity.accessToken, activity.clientId, activity.serialNumber)

        } else if (response is BaseResponse.Error) {
            activity.showProgressDialog.value = false
            activity.showErrorDialog.value = true
            activity.errorDescription.value = activity.errorHandling(response.errorType,
                    response.errorDesc)

            // The button is reset only while a user-started run is active, so a failed background
            // load leaves it unchanged.
            if (activity.isRunSpeedTest.value) {
                activity.buttonState.value = ButtonState.Idle
            }

        } else if (response is BaseResponse.Loading) {

            // While the button shows Running it serves as the progress indicator, so the dialog is
            // not raised on top of it.
            if (!(activity.buttonState.value == ButtonState.Running)) {
                activity.showProgressDialog.value = true
            }
        } else {
            activity.showProgressDialog.value = false
            activity.showErrorDialog.value = false
        }
    }
}
