/*
 * Draws one alert row with read and unread styling. A tap on the row calls onSelected, and a tap
 * on the "mark as read" text calls onMarkAsRead. The caller's modifier starts the modifier chain,
 * so it can give the row an opaque background. The default white background is what lets the row
 * cover a delete action drawn behind it when it is used as SwipeList content.
 */
package com.bradavo.uitoolkit.compose.draggable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import com.bradavo.uitoolkit.compose.uiThemes.primary

/**
 * One alert of the list: a dot and bold text while unread, the date under it, and a "mark as
 * read" action on unread ones. A tap elsewhere on the row selects the alert. The caller's
 * modifier sets the background, which also hides the row's swipe actions behind it.
 */
@Composable
fun AlertItem(
    color: Color = primary,
    modifier: Modifier = Modifier.background(Color.White),
    alertItemDate: String = "",
    alertItemTitle: String = "",
    isRead: Boolean = false,
    onMarkAsRead: () -> Unit = {},
    onSelected: () -> Unit = {}
) {
    // The caller's modifier comes first, so its background spans the full row, padding included.
    // The row-wide clickable sits inside it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onSelected() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A read alert keeps the 8 dp dot, drawn transparent, so titles of read and unread rows
        // line up.
        Box(modifier = Modifier.size(8.dp).background(if (isRead) Color.Transparent else color, CircleShape))
        Spacer(modifier = Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            // The title is SemiBold while the alert is unread and Normal once it is read, together
            // with the dot.
            Text(
                text = alertItemTitle,
                color = Color.Black,
                fontSize = 15.sp,
                fontWeight = if (isRead) FontWeight.Normal else FontWeight.SemiBold,
                fontFamily = openSans
            )
            Text(text = alertItemDate, color = colorResource(R.color.black_500), fontSize = 12.sp, fontFamily = openSans)
        }
        // The action has its own clickable, which takes taps on its text. A tap there calls
        // onMarkAsRead rather than onSelected.
        if (!isRead) {
            Text(
                text = stringResource(R.string.toolkit_mark_read),
                modifier = Modifier.clickable { onMarkAsRead() }.padding(start = 10.dp, top = 6.dp, bottom = 6.dp),
                color = color,
                fontSize = 13.sp,
                fontFamily = openSans
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun AlertItemPreview() {
    // isRead keeps its default of false, so the preview shows the unread look with the dot and the
    // action.
    AlertItem(primary, alertItemDate = "Jan 10, 6:30 PM", alertItemTitle = "Living room TV joined Lind Home.")
}
