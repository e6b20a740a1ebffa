/*
 * Wraps the activity's logo handler as a no-argument function for click parameters.
 */
package com.bradavo.networkui.activities

/** The speed test page's Ookla logo: opens speedtest.net. */
internal class SpeedTestLogoClick(private val activity: BandWidthActivity) : Function0<Unit> {
    override fun invoke() = activity.speedTestLogoIntent()
}
