/*
 * Thin wrappers that fix isBP = true on the toolkit's text and password fields and pass everything
 * else through.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * A labelled text field on a white page: the toolkit's text field in its dark-text style. testId is
 * the field's test tag; every edit goes to onValueChange with the new text.
 */
@Composable
fun BasicEditTextField(label: String, value: String = "", testId: String = "", onValueChange: (String) -> Unit = {}) {
    BasicTextFields(label = label, value = value, isBP = true, testId = testId, onValueChange = onValueChange)
}

/** The password field on a white page; testId is its test tag and eyeIconId the eye's. */
@Composable
fun NewPasswordInputField(
    value: String = "",
    label: String,
    testId: String = "",
    onPasswordValidate: (String) -> Unit = {},
    eyeIconId: String = ""
) {
    // The arguments are put in PasswordInputField's order, and onPasswordValidate is passed as
    // onValueChange, so it receives every edit, not only checked text.
    PasswordInputField(label, value, isBP = true, onValueChange = onPasswordValidate, testId = testId, eyeIconId = eyeIconId)
}

/**
 * Positional arguments: label, value, testId.
 */
@Preview(showBackground = true)
@Composable
fun BasicEditTextFieldPreview() {
    BasicEditTextField("First name", "Anna", "fn")
}
