/*
 * Wraps the activity's privacy policy handler as a no-argument function that a click parameter can
 * take.
 */
package com.bradavo.networkui.activities

/** The speed test page's privacy policy link: opens speedtest.net's privacy page. */
internal class SpeedTestPrivacyPolicyClick(private val activity: BandWidthActivity) : Function0<Unit> {
    override fun invoke() = activity.speedTestPrivacyPolicyIntent()
}
