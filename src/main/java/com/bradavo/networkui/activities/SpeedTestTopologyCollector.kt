/*
 * Applies each topology response to the activity's shared state and finishes a user-started run. A
 * success stores the topology, passes the last-run time of the first device result to the view
 * model, and moves a Running button to Done, then to Idle 3 seconds later. An error shows the
 * dialog and, if isRunSpeedTest is set, resets the button.
 */
package com.bradavo.networkui.activities

import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.network.BaseResponse
import com.bradavo.networks.model.SpeedTestTopologyResponseModel
import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.ButtonState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

// Collects the speed test topology (each router's last test) in onCreate.
internal class SpeedTestTopologyCollector(
    private val activity: BandWidthActivity
) : FlowCollector<BaseResponse<SpeedTestTopologyResponseModel>> {
    override suspend fun emit(response: BaseResponse<SpeedTestTopologyResponseModel>) {
        if (response is BaseResponse.Success) {
            (activity.application as IBradavoApplication).logger.logD("FireBaseHelper", "RouterCount insideSuccess")
            activity.bandWidthUiModel.value = activity.bandWidthUiModel.value.copy(
                    speedTestTopology = response.data)
            activity.bandWidthViewModel.setLastTestRanOn(
                    activity.bandWidthUiModel.value.getSpeedTestResultForBradavoDevice(activity).firstOrNull()?.lastTestRanOn)
            // Only a run in progress is completed here; a plain refresh leaves the button as it
            // is.
            if (activity.buttonState.value == ButtonState.Running) {
                activity.buttonState.value = ButtonState.Done
                // Show the "done" state for 3 seconds before going back to idle
                CoroutineScope(Dispatchers.Main).launch {
                    delay(3000L)
                    activity.buttonState.value = ButtonState.Idle
                }
                // The flag is cleared at once, while the Idle reset happens later in the coroutine
                // and does not check it.
                activity.isRunSpeedTest.value = false
            }
            activity.showProgressDialog.value = false

        } else if (response is BaseResponse.Error) {
            activity.showProgressDialog.value = false
            activity.showErrorDialog.value = true
            activity.errorDescription.value = activity.errorHandling(response.errorType,
                    response.errorDesc)
            // Unlike a success, a failed run skips Done and goes straight back to Idle.
            if (activity.isRunSpeedTest.value) {
                activity.buttonState.value = ButtonState.Idle
            }

        } else if (response is BaseResponse.Loading) {
            activity.showProgressDialog.value = true
        } else {
            // Any other response type hides both the progress and the error dialog.
            activity.showProgressDialog.value = false
            activity.showErrorDialog.value = false
        }
    }
}
