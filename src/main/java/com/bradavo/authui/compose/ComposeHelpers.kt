/*
 * Small Compose helpers for the auth forms: one drops focus and closes the keyboard, the other
 * sets a semantics test tag.
 */
package com.bradavo.authui.compose

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTag

/** A tap on a form's empty space: the focused field lets go and the keyboard closes. */
fun hideKeyboardOnClick(focus: FocusManager, keyboardController: SoftwareKeyboardController?) {
    // Focus is cleared first; a null controller just skips the hide.
    focus.clearFocus()
    keyboardController?.hide()
}

/** Tags a node so UI tests (and, with testTagsAsResourceId, UI Automator) can find it. */
fun SemanticsPropertyReceiver.setTestId(id: String) {
    testTag = id
}
