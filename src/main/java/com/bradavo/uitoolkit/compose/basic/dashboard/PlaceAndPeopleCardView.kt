/*
 * Fills a dashboard card with a 40dp graphic, a row of round initial badges and a total line. The
 * badges come from items.take(itemCount), but the total uses items.size. For example, five names
 * with itemCount 4 give four badges and "5 people". With an empty list, the badge row and its
 * spacer are skipped, leaving the graphic and a line such as "0 people".
 */
package com.bradavo.uitoolkit.compose.basic.dashboard

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * The People or Places card of the dashboard: title, graphic, the first itemCount entries as
 * initials, and the total. countText is the noun after the total ("6 people"), so the card counts
 * the whole list even when only some initials fit. itemCount is set by the caller from how many
 * cards share the row.
 */
@Composable
fun PlaceAndPeopleCardView(
    title: String = "",
    items: List<String> = listOf(),
    @DrawableRes image: Int = R.drawable.toolkit_avatar_placeholder,
    itemCount: Int = 4,
    countText: String = "",
    arrowTestId: String = "",
    cardTestId: String = "",
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // Title, test tags, modifier and click go to DashboardCard; the trailing lambda supplies the
    // body placed under them.
    DashboardCard(
        title = title,
        cardTestId = cardTestId,
        arrowTestId = arrowTestId,
        modifier = modifier,
        onClick = onClick
    ) {
        // Equal 8dp gaps above and below the graphic separate it from the title and from the
        // initials.
        Spacer(modifier = Modifier.height(8.dp))
        Image(
            painter = painterResource(id = image),
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The empty check covers both the row and the spacer below it, so an empty list leaves no
        // blank gap before the total.
        if (items.isNotEmpty()) {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // itemCount must not be negative, because take throws on a negative count. A value
                // of 0 gives an empty row, though its spacer still appears. A value above the list
                // size simply shows every name.
                items.take(itemCount).forEach { name ->
                    Box(
                        modifier = Modifier
                            .size(26.dp)
                            .background(colorResource(id = R.color.primary), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        // Each badge shows the first character after trimming, uppercased: "
                        // alex" shows "A", and a blank name leaves an empty circle.
                        Text(
                            text = name.trim().take(1).uppercase(),
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = openSans
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
        // trim removes the trailing space when countText is empty, so three items with no noun
        // show just "3".
        Text(
            text = "${items.size} $countText".trim(),
            color = colorResource(id = R.color.black_600),
            fontSize = 13.sp,
            fontFamily = openSans
        )
    }
}

@Preview(showBackground = true)
@Composable
fun PlaceAndPeopleCardViewPreview() {
    // The preview passes five names with itemCount 4, which shows four badges and "5 people".
    PlaceAndPeopleCardView(
        "People", listOf("Alex", "Sam", "Kim", "Lee", "Max"),
        R.drawable.toolkit_avatar_placeholder, 4, "people", "arrow", "card", Modifier, {}
    )
}
