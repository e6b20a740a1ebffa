/*
 * Applies each feature-availability response to the activity's shared dialog and UI-model state. A
 * success stores the data and then starts the speed-test-results request. An error shows the error
 * dialog with text built by errorHandling. Loading only raises the progress dialog.
 */
package com.bradavo.networkui.activities

import com.bradavo.network.BaseResponse
import com.bradavo.networks.model.FeatureAvailabilty

import kotlinx.coroutines.flow.FlowCollector

// Collects whether the device can run a speed test, in onCreate.
internal class FeatureAvailabilityCollector(
    private val activity: BandWidthActivity
) : FlowCollector<BaseResponse<FeatureAvailabilty>> {
    override suspend fun emit(response: BaseResponse<FeatureAvailabilty>) {
        if(response is BaseResponse.Success){
            activity.showProgressDialog.value = false
            activity.bandWidthUiModel.value = activity.bandWidthUiModel.value.copy(
                    featureAvailability = response.data)
            // The speed-test request is only reached after availability is stored, so an error or
            // loading response starts no follow-up request.
            activity.bandWidthViewModel.getSpeedTestResult(activity.accessToken, activity.clientId, activity.serialNumber)
        }else if (response is BaseResponse.Error) {
            activity.showProgressDialog.value = false
            activity.showErrorDialog.value = true
            activity.errorDescription.value = activity.errorHandling(response.errorType,
                    response.errorDesc)

        } else if (response is BaseResponse.Loading) {
            activity.showProgressDialog.value = true

        } else {
            activity.showProgressDialog.value = false
            activity.showErrorDialog.value = false
        }
    }
}
