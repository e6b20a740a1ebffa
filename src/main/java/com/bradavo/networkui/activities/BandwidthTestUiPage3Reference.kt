package com.bradavo.networkui.activities

// KOTLIN: Function reference – BandWidthActivity::speedTestLogoIntent used inside BandwidthTestUiPage
internal class BandwidthTestUiPage3Reference(receiver: Any) : Function0<Unit> {
    private val receiver = receiver
    /**
     * The receiver must be a BandWidthActivity, or the cast throws ClassCastException when
     * invoked.
     */
    override fun invoke() = (receiver as BandWidthActivity).speedTestLogoIntent()
}
