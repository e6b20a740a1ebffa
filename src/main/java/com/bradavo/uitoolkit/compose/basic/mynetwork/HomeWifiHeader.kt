/*
 * Stacks a title row and an optional description in a full-width column with 16dp sides. In the
 * row, weight(1f) gives the title whatever width the action text leaves. This pushes the action to
 * the right edge, and a long title wraps instead of squeezing the action out. onActionClick can
 * only fire when buttonText is non-empty, since otherwise nothing clickable is drawn.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * The title of an edit page with an optional text action on its right (shown only when buttonText
 * is not empty) and an optional description under it.
 */
@Composable
fun HomeWifiHeader(
    title: String,
    buttonText: String = "",
    onActionClick: () -> Unit = {},
    description: String = ""
) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Because of the weight, the title sizes after the unweighted action text has been
            // measured.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = TextStyle(color = Color.Black, fontSize = 24.sp, fontWeight = FontWeight.W300, fontFamily = openSans)
            )
            if (buttonText.isNotEmpty()) {
                // clickable comes before padding, so the 8dp padding is part of the tap target
                // around the text.
                Text(
                    text = buttonText,
                    modifier = Modifier.clickable { onActionClick() }.padding(8.dp),
                    style = TextStyle(color = colorResource(R.color.primary), fontSize = 15.sp, fontFamily = openSans)
                )
            }
        }
        // A description line appears only for non-empty text, and its spacer goes with it.
        if (description.isNotEmpty()) {
            // The spacer gets its 4dp height from top padding alone.
            Spacer(Modifier.padding(top = 4.dp))
            Text(
                text = description,
                style = TextStyle(color = colorResource(R.color.black_500), fontSize = 14.sp, fontFamily = openSans)
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun HomeWifiHeaderPreview() {
    // The preview passes an empty buttonText and description, so only the title shows.
    HomeWifiHeader("Edit network", "", {}, "")
}
