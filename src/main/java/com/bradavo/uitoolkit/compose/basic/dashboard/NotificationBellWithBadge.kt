/*
 * Draws a bell icon in primaryColor, centred in a tappable box of at least 45dp. When
 * notificationCount is positive, a red circular badge with the count is laid over the box's
 * top-end corner. The outer box sets its tag through semantics with bellTestId, while the badge
 * uses innerTestTag with countTestId, so tests can find each one separately. Only the outer box
 * has a click handler; the badge adds none of its own, so taps on it also go to onClick.
 */
package com.bradavo.uitoolkit.compose.basic.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import com.bradavo.uitoolkit.compose.uiThemes.primary

/**
 * The notification bell of the dashboard header, with the unread count on its corner. With
 * nothing unread the badge is left out instead of showing 0.
 */
@Composable
fun NotificationBellWithBadge(
    primaryColor: Color = primary,
    notificationCount: Int = 0,
    bellTestId: String = "",
    countTestId: String = "",
    onClick: () -> Unit = {}
) {
    // The 45dp box matches the header's height and is the tap target.
    Box(
        modifier = Modifier
            .defaultMinSize(minWidth = 45.dp, minHeight = 45.dp)
            .clickable { onClick() }
            .semantics { testTag = bellTestId },
        contentAlignment = Alignment.Center
    ) {
        // The 26dp icon sits centred in the 45dp box, leaving room around it for the badge to
        // overlap.
        Icon(
            painter = painterResource(id = R.drawable.toolkit_bell),
            contentDescription = stringResource(R.string.toolkit_notification_bell),
            tint = primaryColor,
            modifier = Modifier.size(26.dp)
        )
        // Any count of 0 or less hides the badge, so negative values behave like zero.
        if (notificationCount > 0) {
            // The offset pulls the badge 2dp left and 4dp down from the corner so that it overlaps
            // the bell. background is applied before padding, so the padding lies inside the red
            // shape. With the 18dp minimum, one digit sits in a circle, while a count such as 120
            // widens the CircleShape into a pill.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = (-2).dp, y = 4.dp)
                    .defaultMinSize(minWidth = 18.dp, minHeight = 18.dp)
                    .background(colorResource(id = R.color.danger_500), CircleShape)
                    .padding(horizontal = 4.dp)
                    .innerTestTag(countTestId),
                contentAlignment = Alignment.Center
            ) {
                // The full number is printed with no cap, so 1000 appears as four digits.
                Text(
                    text = notificationCount.toString(),
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = openSans
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun NotificationBellWithBadgePreview() {
    // The preview uses 3 so that the badge is visible.
    NotificationBellWithBadge(primary, 3, "bell", "count", {})
}
