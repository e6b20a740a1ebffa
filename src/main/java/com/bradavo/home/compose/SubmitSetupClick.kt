/*
 * Handles Continue. If an option has been picked, it passes the current flow number and step text
 * to submitOnClick. Otherwise it raises the flag that shows the choose-an-option dialog.
 */
package com.bradavo.home.compose

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class SubmitSetupClick(private var submitOnClick: (flow: Int, component: String) -> Unit,
                               private var onboardFlow: Ref.IntRef, private var nextSteps: Ref.ObjectRef<String>,
                               private var showErrorDialog: Ref.ObjectRef<MutableState<Boolean>>,
                               private var selectedOption: MutableState<String?>):Function0<Unit> {
    override fun invoke() {
        val optionTag = selectedOption.value
        // A null or empty tag counts as no choice. Before any option click, selectedOption is
        // null, so the dialog opens instead of a submit.
        if (!optionTag.isNullOrEmpty()) {
            submitOnClick(onboardFlow.element, nextSteps.element)
        } else {
            showErrorDialog.element.value = true
        }
    }
}
