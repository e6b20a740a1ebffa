/*
 * Draws a labelled, single-line text field with a transparent background, where the flag isBP
 * switches the text, cursor, selection handle and underline colours between black and white. The
 * caller owns the text: the field displays value and reports each edit through onValueChange. The
 * label is drawn first, then the field sits in a clipped box whose measured width sets the field's
 * width. A preview renders the black variant.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.text.selection.TextSelectionColors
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
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

@Composable
fun BasicTextFields(
    label: String,
    value: String = "",
    isBP: Boolean = false,
    testId: String,
    onValueChange: (String) -> Unit = {}
) {
    var text by remember { mutableStateOf(TextFieldValue(value)) }

    // The column is at least 80dp tall even when the label and field need less, and its children
    // stack from the top-left.
    Column(Modifier.heightIn(min = 80.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        InputLabel(label, isBP)
        BoxWithConstraints(modifier = Modifier.clipToBounds()) {
            // maxWidth is the width the parent allows this box, so the field below is sized from
            // the space it actually gets.
            val width: Dp = maxWidth

            // isBP true gives black text; false gives white. The font is fixed at 16sp in openSans
            // either way.
            val textStyle = TextStyle(
                color =  if (isBP) {
                    Color.Black
                } else {
                    Color.White
                },
                fontSize = 16.sp,
                fontFamily = openSans
            )

            // The field shows the caller's value and only forwards edits, so the caller must feed
            // each change back through value or the text never changes.
            TextField(
                value = value,
                onValueChange = { onValueChange(it) },
                modifier = Modifier
                    .heightIn(min = 35.dp)
                    .requiredWidth(width + 16.dp)
                    .offset(x = (-8).dp)
                    .padding(bottom = 5.dp)
                    .semantics { testTag = testId }
                    .background(Color.Transparent),
                textStyle = textStyle,
                singleLine = true,
                enabled = true,
                readOnly = false,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    disabledContainerColor = Color.Transparent,
                    cursorColor = if (isBP) {
                        Color.Black
                    } else {
                        Color.White
                    },
                    selectionColors = TextSelectionColors(
                        backgroundColor = colorResource(R.color.indicator_unselected),
                        handleColor = if (isBP) {
                            Color.Black
                        } else {
                            Color.White
                        }
                    ),
                    focusedIndicatorColor = if (isBP) {
                        Color.Black
                    } else {
                        Color.White
                    },
                    unfocusedIndicatorColor = if (isBP) {
                        Color.Black
                    } else {
                        Color.White
                    }
                ),
            )
        }
    }
}

/**
 * The preview passes no value and a no-op onValueChange, so the field stays empty even if text is
 * typed into it.
 */
@Composable
@Preview
fun BasicTextPreview() {
    BasicTextFields(label = "First Name", isBP = true, testId = "name")
}
