/*
 * Click handler for the new-setup option: it records the clicked tag, sets the shared flow ref to
 * 1 and copies the new-setup step text into nextSteps for SubmitSetupClick.
 */
package com.bradavo.home.compose

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class NewSetupOptionClick(private var onboardFlow: Ref.IntRef, private var nextSteps: Ref.ObjectRef<String>, private var setUpNew: Ref.ObjectRef<String>, private var selectedOption: MutableState<String?>):Function1<String, Unit> {
    override fun invoke(clickedOption: String) {
        selectedOption.value = clickedOption
        onboardFlow.element = 1
        nextSteps.element = setUpNew.element
    }
}
