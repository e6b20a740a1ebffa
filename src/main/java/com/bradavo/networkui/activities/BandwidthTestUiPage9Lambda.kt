/*
 * A stateless no-op callback: invoking it does nothing and returns Unit.
 */
package com.bradavo.networkui.activities

internal object BandwidthTestUiPage9Lambda : Function0<Unit> {
    override fun invoke() { }
}
