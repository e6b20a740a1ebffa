/*
 * A composable callable that renders the activity's BandwidthTestUiPage when invoked.
 */
package com.bradavo.networkui.activities

import androidx.compose.runtime.Composable

internal class OnCreateContentLambda(
    private val activity: BandWidthActivity
) {
    @Composable
    operator fun invoke() {
        activity.BandwidthTestUiPage()
    }
}
