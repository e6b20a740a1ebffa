/*
 * Stacks a PopUpInputLabel over a single-line Material TextField whose text the caller owns. value
 * is shown as given, and every edit goes out through onValueChange, so the field shows nothing new
 * until the caller passes the updated value back. isError is handed straight to the TextField,
 * which then draws its indicator line in the danger colour set here.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * The email field of a pop-up sheet: dark text on white, and a red line while isError. The
 * placeholder doubles as the field's test tag.
 */
@Composable
fun PopUpEmailInput(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    isError: Boolean,
    placeholder: String
) {
    Column {
        PopUpInputLabel(label)
        // The transparent container colours let the sheet's own background show through when
        // focused, unfocused or in error. Only the error indicator colour is overridden; the rest
        // come from TextFieldDefaults.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .semantics { testTag = placeholder },
            textStyle = TextStyle(color = Color.Black, fontSize = 16.sp, fontFamily = openSans),
            placeholder = { Text(placeholder) },
            isError = isError,
            singleLine = true,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                errorContainerColor = Color.Transparent,
                errorIndicatorColor = colorResource(R.color.danger_500)
            )
        )
    }
}

@Preview
@Composable
fun PopUpEmailInputPreview() {
    PopUpEmailInput("Email", "user@mail.example", {}, false, "email")
}
