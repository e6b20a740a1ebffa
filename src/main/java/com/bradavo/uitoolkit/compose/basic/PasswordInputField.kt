/*
 * Renders a labeled password text field whose text is masked until the user taps a trailing eye
 * icon, which flips a locally remembered visibility flag. The text itself is not stored here: the
 * caller supplies value and gets each edit through onValueChange, so the field only shows new text
 * once the caller passes it back in. isBP switches the text, cursor, selection handle, indicator
 * lines and icon tint between black and white, while the container stays transparent in every
 * state. A preview renders one black-styled instance.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

@Composable
fun PasswordInputField(
    label: String,
    value: String = "",
    isBP : Boolean = false,
    onValueChange: (String) -> Unit  = {},
    testId : String,
    eyeIconId  : String) {
    // Starts false, so the field opens masked; remember keeps the flag across recompositions,
    // though it is not saved across configuration changes.
    var passwordVisible by remember { mutableStateOf(false) }
    // Passed to the icon's clickable together with indication = null, so tapping the eye shows no
    // ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // The 80dp minimum height holds room for the label plus the field even when the field measures
    // shorter.
    Column(modifier = Modifier.heightIn(min = 80.dp), verticalArrangement = Arrangement.Top,horizontalAlignment =Alignment.Start) {
        InputLabel(label = label, isBP = isBP)
        // BoxWithConstraints exposes maxWidth, which the TextField below uses to size itself 16dp
        // wider than this box; clipToBounds trims whatever is drawn outside the box.
        BoxWithConstraints(modifier = Modifier .clipToBounds().padding(0.dp)) {

            // With the default no-op onValueChange, typing never changes what is shown, because
            // value stays whatever the caller passed.
            TextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .heightIn(min = 30.dp)
                    .requiredWidth(maxWidth + 16.dp)
                    .offset((-8).dp, 0.dp)
                    .padding(bottom = 5.dp)
                    .semantics {
                        // testId serves both as the accessibility description and as the test tag
                        // used to find this field in UI tests.
                        this.contentDescription = testId
                        testTag = testId
                    }
                    .background(Color.Transparent),
                singleLine = true,

                visualTransformation =
                if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password
                ),
                textStyle = TextStyle(
                    color = if (isBP) Color.Black else Color.White,
                    fontSize = 16.sp,
                    fontFamily = openSans,
                ),

                trailingIcon = {

                    val image =
                        if (passwordVisible) painterResource(R.drawable.v5_pwd_hide_white_icon)
                        else painterResource(R.drawable.v5_pwd_unhide_white_icon)

                    val description = if (passwordVisible) "Hide password" else "Show password"

                    Icon(
                        painter = image,
                        contentDescription = description,
                        modifier =
                        Modifier
                            .height(30.dp)
                            .width(22.dp)
                            .align(Alignment.CenterEnd)
                            .semantics {
                                // eyeIconId is set as description and test tag here, separate from
                                // the "Show password"/"Hide password" text passed to Icon above.
                                this.contentDescription = eyeIconId
                                testTag = eyeIconId
                            }
                            .clickable(interactionSource = interactionSource, indication = null) {
                                // Flipping the flag recomposes the field: for example, starting
                                // masked, one tap sets it true, so VisualTransformation.None
                                // reveals the text and the icon swaps to the hide drawable with
                                // "Hide password"; a second tap restores masking.
                                passwordVisible = !passwordVisible
                            },
                        tint = if (isBP) Color.Black else Color.White
                    )
                },

                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    disabledContainerColor = Color.Transparent,
                    cursorColor = if (isBP) Color.Black else Color.White,
                    selectionColors = TextSelectionColors(
                        handleColor = if (isBP) Color.Black else Color.White,
                        backgroundColor = colorResource(id = R.color.indicator_unselected)
                    ),

                    focusedIndicatorColor = if (isBP) Color.Black else Color.White,
                    unfocusedIndicatorColor = if (isBP) Color.Black else Color.White,
                )
            )
        }
    }


}

/**
 * showBackground draws a default backdrop behind the preview, so the isBP black styling below is
 * visible.
 */
@Preview(showBackground = true)
@Composable
fun PasswordInputFieldPreview() {

    // Empty ids give the preview no usable test tag or description, and the default no-op
    // onValueChange keeps the shown text fixed.
    PasswordInputField(label ="password", value = "preview@mail.example",isBP = true, testId = "", eyeIconId = "")

}
