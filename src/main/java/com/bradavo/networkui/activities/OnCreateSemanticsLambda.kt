/*
 * Turns on testTagsAsResourceId, so Compose test tags appear as resource IDs to UI automation; the
 * opt-in is required because the property is experimental.
 */
package com.bradavo.networkui.activities

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

@OptIn(ExperimentalComposeUiApi::class)
internal object OnCreateSemanticsLambda : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(receiver: SemanticsPropertyReceiver) { receiver.testTagsAsResourceId = true }
}
