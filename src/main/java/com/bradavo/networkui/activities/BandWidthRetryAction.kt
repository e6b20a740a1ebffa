/*
 * Retry callback that restarts the speed-test start request on the activity.
 */
package com.bradavo.networkui.activities

class BandWidthRetryAction(private val activity: BandWidthActivity) : () -> Unit {
    override fun invoke() {
        activity.checkAndCallSpeedTestStartApi()
    }
}
