/*
 * Click handler for the existing-setup option: it records the clicked tag as selected, sets the
 * shared flow ref to 2 and copies the existing-setup step text into nextSteps for SubmitSetupClick
 * to submit.
 */
package com.bradavo.home.compose

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class ExistingSetupOptionClick(private var onboardFlow: Ref.IntRef, private var nextSteps: Ref.ObjectRef<String>,
                                       private var setupExisting: Ref.ObjectRef<String>,
                                       private var selectedOption: MutableState<String?>):Function1<String, Unit> {
    override fun invoke(clickedOption: String) {
        selectedOption.value = clickedOption
        onboardFlow.element = 2
        nextSteps.element = setupExisting.element
    }
}
