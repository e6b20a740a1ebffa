/*
 * Finds a font size by laying the text out again and again: each overflowing layout lowers the
 * size, which causes a new layout, until one fits or the size reaches the floor. A drawing
 * modifier keeps the text hidden until then.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Text that starts at maxTextSize and shrinks by a tenth until it fits in maxLines without being
 * cut; nothing is drawn until the size that fits is found, so no oversized frame flashes.
 */
@Composable
fun AutoSizeText(
    text: AnnotatedString,
    maxTextSize: TextUnit,
    style: TextStyle,
    maxLines: Int = 1
) {
    // Keyed on text and maxTextSize, so new text starts again at the full size and is hidden
    // again.
    var textSize by remember(text, maxTextSize) { mutableStateOf(maxTextSize) }
    var fits by remember(text, maxTextSize) { mutableStateOf(false) }
    Text(
        text = text,
        modifier = Modifier.drawWithContent { if (fits) drawContent() },
        style = style.copy(fontSize = textSize),
        maxLines = maxLines,
        softWrap = maxLines > 1,
        onTextLayout = { result ->
            if ((result.didOverflowWidth || result.didOverflowHeight) && textSize.value > 8f) {
                // Starting from 10sp the sizes go 10, 9, 8.1, then 7.29, where the loop stops and
                // shows the text even if it still overflows.
                textSize = (textSize.value * 0.9f).sp
            } else {
                fits = true
            }
        }
    )
}
