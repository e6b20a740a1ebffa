/*
 * Renders a labelled, single-line text field for email entry whose colours switch between black
 * and white on one flag, with a green checkmark shown when the caller reports the address as
 * valid. The field is controlled: it shows the `value` argument and passes each edit to
 * `onValueChange`, so the caller must hold the text and recompose with it. The label is drawn
 * above the field, and the field is widened and clipped to fit its box.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.Icon
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * The field displays `value` and ignores its own edits, so if the caller drops the `onValueChange`
 * result, typing leaves the text unchanged. `isValidEmail` only toggles the checkmark and is never
 * computed here.
 */
@Composable
fun InputFields(label: String,
                value: String = "",
                isValidEmail: Boolean = false,
                isBP: Boolean = false,
                testId: String,
                onValueChange: (String) -> Unit = {}) {

    // The column is never shorter than 80dp, even if the label and field together need less.
    Column(modifier = Modifier.heightIn(min = 80.dp)) {
        InputLabel(label = label, isBP = isBP)

        var inputFieldsValue by remember {
            mutableStateOf(TextFieldValue(value))
        }

        // The field below is wider than this box's maximum width, and `clipToBounds` cuts off
        // whatever extends past the box edges.
        BoxWithConstraints(modifier = Modifier.clipToBounds()) {

            // `isBP` true gives black text, and false gives white. The cursor, selection handle
            // and indicator lines below follow the same choice.
            val textStyle = TextStyle(
                color = if (isBP) Color.Black else Color.White,
                fontSize = 16.sp,
                fontFamily = openSans,
                textDecoration = TextDecoration.None
            )

            // Transparent containers in every state let the parent's background show through, so
            // only the underline marks the field.
            val colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
                cursorColor = if (isBP) Color.Black else Color.White,
                selectionColors = TextSelectionColors(
                    handleColor = if (isBP) Color.Black else Color.White,
                    backgroundColor = colorResource(R.color.indicator_unselected)
                ),
                focusedIndicatorColor = if (isBP) Color.Black else Color.White,
                unfocusedIndicatorColor = if (isBP) Color.Black else Color.White
            )

            // For a 300dp box the field is 316dp wide and shifted 8dp left.
            TextField(
            value = (value),
            onValueChange = { onValueChange(it) },
            modifier = Modifier
                .requiredWidth(this.maxWidth + 16.dp)
                .offset(x = (-8).dp)
                .background(color = Color.Transparent)
                .semantics { testTag = testId},
            textStyle = textStyle,
            trailingIcon = {
                if (isValidEmail) {
                    // The checkmark is 20dp square, and its null content description makes
                    // accessibility services skip it.
                    Icon(
                        painter = painterResource(id = R.drawable.checkmark),
                        contentDescription = null,
                        Modifier
                            .height(20.dp)
                            .width(20.dp)
                            .align(Alignment.CenterEnd),
                        tint = colorResource(id = R.color.success)
                    )
                }
            },
            singleLine = true,
            colors = colors)
        }
    }
}


/**
 * The preview uses the black variant with the checkmark visible.
 */
@Preview
@Composable
fun EmailInputFieldPreview() {
    InputFields(label = "Email", value = "user@mail.example", isValidEmail = true, isBP = true, testId = "password")
}
