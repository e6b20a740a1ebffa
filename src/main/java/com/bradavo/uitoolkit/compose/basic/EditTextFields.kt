package com.bradavo.uitoolkit.compose.basic

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * A labelled text field on a white page: the toolkit's text field in its dark-text style. hint is
 * the field's test tag; every edit goes to onClick with the new text.
 */
@Composable
fun BasicEditTextField(label: String, value: String = "", hint: String = "", onClick: (String) -> Unit = {}) {
    BasicTextFields(label = label, value = value, isBP = true, testId = hint, onValueChange = onClick)
}

/** The password field on a white page; placeholder is its test tag and visibilityIcon the eye's. */
@Composable
fun NewPasswordInputField(
    value: String = "",
    label: String,
    placeholder: String = "",
    onPasswordValidate: (String) -> Unit = {},
    visibilityIcon: String = ""
) {
    PasswordInputField(label, value, isBP = true, onValueChange = onPasswordValidate, testId = placeholder, eyeIconId = visibilityIcon)
}

@Preview(showBackground = true)
@Composable
fun BasicEditTextFieldPreview() {
    BasicEditTextField("First name", "Anna", "fn")
}
