/*
 * Renders the two dialogs directly through a rule that hosts its own activity. A snapshot state
 * value picks which dialog is composed, and each dialog's dismiss callback clears that value, so
 * tapping Close removes the dialog from the tree.
 */
package com.bradavo.authui.compose

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The sign-up form's terms and privacy dialogs. They open from links inside one line of text,
 * which Robolectric lays out without real glyph widths, so a tap cannot aim at a link there: the
 * dialogs are shown as the form shows them, and closed as a user does.
 */
@RunWith(RobolectricTestRunner::class)
class SignUpDialogsTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun termsAndPrivacyDialogsShowAndClose() {
        // Snapshot state, so assigning it recomposes; the empty string matches no branch, which
        // means no dialog is shown.
        var shown by mutableStateOf("TERMS")
        rule.setContent {
            when (shown) {
                "TERMS" -> TermAlertDialog(false, "terms_as_link", Color.Blue, { shown = "" }, "<p>Our terms</p>")
                "PRIVACY" -> PrivacyPolicyAlertDialog("https://www.example.com/privacy", false) { shown = "" }
            }
        }
        rule.onNodeWithText("Terms and conditions").assertExists()
        // Close runs the dismiss callback, which clears shown and removes the dialog.
        rule.onNodeWithText("Close").performClick()
        rule.onNodeWithText("Terms and conditions").assertDoesNotExist()

        // Set outside composition; the rule waits for idle before the next lookup, so the privacy
        // dialog is composed before it is checked.
        shown = "PRIVACY"
        rule.onNodeWithText("Privacy policy").assertExists()
        rule.onNodeWithText("Close").performClick()
        rule.onNodeWithText("Privacy policy").assertDoesNotExist()
    }
}
