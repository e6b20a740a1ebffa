/*
 * Reacts to each answer of the result poll for the activity's current router. A successful answer
 * counts as running, failed or completed; a completed one is newer than the router's last recorded
 * test. Running answers re-arm the view model's ten-second poll until the activity's timeout flag
 * moves it to the next router. Completed and error answers continue through
 * checkAndCallSpeedTestStartApi.
 */
package com.bradavo.networkui.activities

import com.bradavo.network.BaseResponse
import com.bradavo.networks.model.SpeedTestResultResponseModel
import com.bradavo.uitoolkit.compose.models.BandWidthTest
import kotlinx.coroutines.flow.FlowCollector

/**
 * Drives BandWidthActivity from each polled speed test result. It can poll again, move to the next
 * router, start the next test, or show an error.
 */
class SpeedTestGetCollector(
    private val activity: BandWidthActivity,
) : FlowCollector<BaseResponse<SpeedTestResultResponseModel>> {
    override suspend fun emit(value: BaseResponse<SpeedTestResultResponseModel>) {
        if (value is BaseResponse.Success) {
            // A missing or non-final result means the test is still running. Polling continues
            // every ten seconds until the per-router timeout, then the activity moves on.
            if (value.data?.isFinal == false || value.data == null) {
                if (activity.timeoutReachedForEachRouter) {
                    activity.timeOutReachedMoveToNextRouter()
                } else {
                    activity.bandWidthViewModel.callApiAfterTenSeconds()

                }
                return
            }
            // A failed final result still goes through updateValueAfterSuccess, so the UI model
            // records it before the dialog appears.
            if (value.data?.isFailure == true) {
                activity.bandWidthUiModel.value = activity.bandWidthUiModel.value.updateValueAfterSuccess(
                    value.data ?: SpeedTestResultResponseModel()
                )
                // A null failureReason shows an empty description.
                activity.errorDescription.value = value.data?.failureReason ?: ""
                activity.showErrorDialogForSpeedTest.value = true
                // Pressing the dialog's positive button continues through
                // checkAndCallSpeedTestStartApi.
                activity.errorDialogPositiveClick = BandWidthRetryAction(activity)
                return
            }
            // A result newer than the last recorded test of the current router completes its speed test.
            // Otherwise keep polling, or move to the next router once the timeout is reached.
            if ((value.data?.dateTime
                    ?: 0.0) > activity.bandWidthUiModel.value.speedTestListForBradavoDeviceLocal.firstOrNull { it.routerId == activity.bandWidthViewModel.speedTestSupportedRouterList[activity.bandWidthViewModel.currentRouterPosition].routerId }?.lastTestRanOn
                    ?: 0.0
            ) {
                // Example: a result dated 150.0 against a recorded 100.0 is newer. A missing date,
                // or no local entry for the router, counts as 0.0. So a dated result beats a
                // router with no record, while an undated result never wins.
                activity.bandWidthUiModel.value = activity.bandWidthUiModel.value.updateValueAfterSuccess(
                    value.data ?: SpeedTestResultResponseModel()
                )
                activity.checkAndCallSpeedTestStartApi()
                return
            }
            // Reached for a final, non-failed result no newer than the recorded test, meaning the
            // poll returned the previous run; it is handled like a running test.
            if (activity.timeoutReachedForEachRouter) {
                activity.timeOutReachedMoveToNextRouter()
            } else {
                activity.bandWidthViewModel.callApiAfterTenSeconds()
            }
            return
        }
        // An error response does not show a dialog. It continues through
        // checkAndCallSpeedTestStartApi, the same as a completed test.
        if (value is BaseResponse.Error) {
            activity.checkAndCallSpeedTestStartApi()
            return
        }
        // Loading precedes every answer because the view model's load sets it first. In this
        // collector only the final branch sets the spinner back to false.
        if (value is BaseResponse.Loading) {
            activity.showProgressDialog.value = true
            return
        }
        // Any other response state hides both the progress and error dialogs.
        activity.showProgressDialog.value = false
        activity.showErrorDialog.value = false
    }
}
