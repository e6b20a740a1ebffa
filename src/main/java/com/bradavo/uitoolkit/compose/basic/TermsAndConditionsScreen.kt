/*
 * Puts a Checkbox and the TermsAndConditionText composable in one row. The checkbox keeps its own
 * checked state, starting unchecked, and reports each change upward through onCheckedChange. The
 * flags, link callbacks and textTestId are handed on to TermsAndConditionText unchanged.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview

/** The terms checkbox of a sign-up form, beside the terms and privacy links. */
@Composable
fun TermsAndConditionsScreen(
    primaryColor: Color,
    isBP: Boolean = false,
    isTMO: Boolean = false,
    onTermsClick: () -> Unit,
    checkboxTestId: String,
    textTestId: String,
    onPrivacyPolicyClick: () -> Unit,
    onCheckedChange: (Boolean) -> Unit
) {
    // remember with no key keeps this value across recompositions of this call. The caller has no
    // parameter to set it; it can only hear changes through the callback.
    var checked by remember { mutableStateOf(false) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The local state is set before the caller is told, so the box redraws with the new value
        // whatever the caller does with it.
        Checkbox(
            checked = checked,
            onCheckedChange = {
                checked = it
                onCheckedChange(it)
            },
            modifier = Modifier.testTag(checkboxTestId),
            // On the brand colour the box is white with a brand-coloured tick; on BP's white page
            // it is black.
            colors = CheckboxDefaults.colors(
                checkedColor = if (isBP) Color.Black else Color.White,
                uncheckedColor = if (isBP) Color.Black else Color.White,
                checkmarkColor = if (isBP) Color.White else primaryColor
            )
        )
        // isTMO is used only here, passed along with isBP.
        TermsAndConditionText(isBP, isTMO, onTermsClick, onPrivacyPolicyClick, textTestId)
    }
}

@Preview
@Composable
fun TermsAndConditionsScreenPreview() {
    TermsAndConditionsScreen(Color.Blue, false, false, {}, "", "", {}, {})
}
