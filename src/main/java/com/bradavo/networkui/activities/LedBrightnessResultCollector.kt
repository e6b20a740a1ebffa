/*
 * Turns each answer to an LED brightness write into the activity's dialog state. Success only
 * hides the spinner. An error also fills the description and opens the error dialog.
 */
package com.bradavo.networkui.activities

import com.bradavo.auth.model.MessageResponse
import com.bradavo.network.BaseResponse
import kotlinx.coroutines.flow.FlowCollector

/** Ends the LED page's spinner when the cloud answers, and shows its error if it refused. */
class LedBrightnessResultCollector(private val activity: LedBrightnessActivity) : FlowCollector<BaseResponse<MessageResponse>> {
    override suspend fun emit(value: BaseResponse<MessageResponse>) {
        when (value) {
            is BaseResponse.Success -> activity.showProgressDialog.value = false
            is BaseResponse.Error -> {
                activity.showProgressDialog.value = false
                // The message is written before the dialog flag, so the dialog opens showing this
                // error's text.
                activity.errorDescription.value = activity.errorHandling(value.errorType, value.errorDesc)
                activity.showErrorDialog.value = true
            }
            else -> {}
        }
    }
}
