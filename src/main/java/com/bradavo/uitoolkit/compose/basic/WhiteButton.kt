/*
 * Draws a full-size tappable button whose look isBP selects: false gives white with 3dp corners
 * and primaryColor text, true gives a primaryColor fill with 35dp corners and black text. A
 * Surface supplies fill and shape, a centred Box places the label, and testId becomes a semantics
 * test tag for UI tests.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradavo.uitoolkit.compose.uiThemes.openSans
import com.bradavo.uitoolkit.compose.uiThemes.primary

/**
 * Takes no size parameter; Surface and Box both fillMaxSize, so the parent sets the size.
 */
@Composable
fun WhiteButton(
    label: String,
    primaryColor: Color = primary,
    isBP: Boolean = false,
    testId: String,
    onClick: () -> Unit
) {

    // The modifier's clip and white background always use 3dp corners; only the Surface's own
    // shape and color follow isBP.
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(3.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
            .background(Color.White)
            .semantics { testTag = testId },
        shape = RoundedCornerShape(if (isBP) 35.dp else 3.dp),
        color = if (isBP) primaryColor else Color.White
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = label,
                modifier = Modifier
                    .padding(vertical = 1.dp),
                style = TextStyle(
                    color =if (isBP) Color.Black else  primaryColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = openSans
                )
            )
        }
    }
}

@Preview
@Composable
fun whiteButtonPreview() {
    // primary and true fill the second and third parameters by position, so the preview shows the
    // filled variant.
    WhiteButton(label = "Login In", primary, true, testId = "lest Start") { }
}
