/*
 * Handles the speed-test result list by storing it in the UI model, starting a SpeedTestTimer and
 * writing download, upload, last-run time and ping to the application's persistent data as
 * strings. Loading shows the progress dialog only while no test is running. Errors reset the
 * button only when a speed test was being run.
 */
package com.bradavo.networkui.activities

import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.network.BaseResponse
import com.bradavo.networks.model.ApigeeDeviceLatencyResultResponse
import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.ButtonState
import kotlinx.coroutines.flow.FlowCollector

class BandWidthSpeedTestCollector(private val activity: BandWidthActivity) : FlowCollector<BaseResponse<List<ApigeeDeviceLatencyResultResponse>>> {
    override suspend fun emit(response: BaseResponse<List<ApigeeDeviceLatencyResultResponse>>) {
        when (response) {
            is BaseResponse.Loading -> {
                // While the button is Running, the progress dialog stays hidden, so it does not
                // cover a test in progress.
                if(activity.buttonState.value != ButtonState.Running) {
                    activity.showProgressDialog.value = true
                }
            }
            is BaseResponse.Success -> {
                activity.showProgressDialog.value = false
                activity.bandWidthUiModel.value =
                    activity.bandWidthUiModel.value.copy(
                        apigeeDeviceLatencyResultResponse = response.data
                    )

                SpeedTestTimer(activity).start()

                // Both values are read after the copy above, so latencyResult is the list just
                // received and speedTestResults comes from the updated model.
                val downStreamResult =
                    activity.bandWidthUiModel.value.speedTestResults
                val latencyResult =
                    activity.bandWidthUiModel.value.apigeeDeviceLatencyResultResponse

                // Only the first entry's ds and us are kept. With an empty list all three keys are
                // overwritten with empty strings, which clears earlier values rather than keeping
                // them. The cast throws if the application is not an IBradavoApplication.
                if (downStreamResult.isNotEmpty()) {
                    (activity.application as IBradavoApplication).persistentData.putStringPersist(
                        "DOWNLOAD", downStreamResult[0].ds.toString()
                    )
                    (activity.application as IBradavoApplication).persistentData.putStringPersist(
                        "UPLOAD", downStreamResult[0].us.toString()
                    )
                    (activity.application as IBradavoApplication).persistentData.putStringPersist(
                        "LAST_TEST_RAN_ON",
                        activity.bandWidthUiModel.value.convertLongToTime(activity)
                    )
                } else {
                    (activity.application as IBradavoApplication).persistentData.putStringPersist(
                        "DOWNLOAD", ""
                    )
                    (activity.application as IBradavoApplication).persistentData.putStringPersist(
                        "UPLOAD", ""
                    )
                    (activity.application as IBradavoApplication).persistentData.putStringPersist(
                        "LAST_TEST_RAN_ON", ""
                    )
                }

                // The null check covers a model with no latency list. A null or empty list writes
                // PING as an empty string.
                if (latencyResult != null && latencyResult.isNotEmpty()) {
                    (activity.application as IBradavoApplication).persistentData.putStringPersist(
                        "PING", latencyResult[0].latency.toString()
                    )
                } else {
                    (activity.application as IBradavoApplication).persistentData.putStringPersist(
                        "PING", ""
                    )
                }
            }
            is BaseResponse.Error -> {
                activity.showProgressDialog.value = false
                activity.showErrorDialog.value = true
                activity.errorDescription.value = activity.errorHandling(response.errorType, response.errorDesc)
                // The button returns to Idle only when isRunSpeedTest is true; otherwise its state
                // is left unchanged.
                if (activity.isRunSpeedTest.value) activity.buttonState.value = ButtonState.Idle
            }
            else -> {
                activity.showProgressDialog.value = false
                activity.showErrorDialog.value = false
            }
        }
    }
}
