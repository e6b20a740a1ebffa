/*
 * Draws the pieces of a person's usage page: the profile head, the period tabs with their total,
 * and one horizontal bar per app scaled against the busiest app. Nothing here keeps state. The
 * selected tab, the total and the usage list come from the caller, which changes them in
 * onTabSelected and recomposes. Bar widths are fractions of the row, so bar lengths compare apps
 * only within one list.
 */
package com.bradavo.uitoolkit.compose.basic.people

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.models.ProfileListWithAvatar
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/** Minutes one app was used in the period the chart shows. */
data class UsageApp(val name: String = "", val minutes: Int = 0)

/** The profile's head: avatar with its status ring, name, status and a "view profile" link. */
@Composable
fun UserProfileInfoPeople(
    profileName: String,
    profile: ProfileListWithAvatar,
    userProfilePic: String = "",
    tagColor: Color,
    viewProfile: String = "",
    nameHeader: String = "",
    statusHeader: String = "",
    onProfileClick: () -> Unit = {}
) {
    // clickable comes after the start padding, so the 16 dp gutter ignores taps while the avatar,
    // texts and spacer all open the profile. viewProfile is the row's test tag.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp)
            .clickable(onClick = onProfileClick)
            .testTag(viewProfile),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Box stacks ProfileStatusImage over CircleAvatar from the same top-left corner. An
        // empty userProfilePic is passed on as null.
        Box {
            CircleAvatar(tagColor, userProfilePic.ifEmpty { null })
            ProfileStatusImage(profile)
        }
        Column(modifier = Modifier.padding(start = 16.dp)) {
            Text(profileName, fontSize = 24.sp, fontWeight = FontWeight.W600, fontFamily = openSans, modifier = Modifier.testTag(nameHeader))
            Box(modifier = Modifier.testTag(statusHeader)) { ProfileStatus(profile) }
        }
        // The spacer takes the leftover width, keeping the name block at the start of a full-width
        // row.
        Spacer(Modifier.weight(1f))
    }
}

/** The usage period tabs (day, week, month) and the period's total minutes. */
@Composable
fun GraphTabBar(
    tagColor: Color,
    selectedTab: Int = 0,
    isBP: Boolean = false,
    onTabSelected: (Int) -> Unit = {},
    graphHeader: String = "",
    tabs: List<String> = emptyList(),
    totalMinutes: Int = 0,
    totalMinutesText: String = ""
) {
    Column(modifier = Modifier.padding(horizontal = 16.dp).testTag(graphHeader)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            tabs.forEachIndexed { index, tab ->
                val selected = index == selectedTab
                // A tab counts as selected only when its index equals selectedTab, so an index
                // outside tabs leaves none selected. The selected tab is filled with tagColor and
                // written in white; the others are tagColor text on no fill. isBP only changes the
                // corner radius, 16 dp against 4 dp. The fill and the tap both cover the tab's
                // inner padding.
                Text(
                    tab,
                    color = if (selected) Color.White else tagColor,
                    fontFamily = openSans,
                    modifier = Modifier
                        .background(if (selected) tagColor else Color.Transparent, androidx.compose.foundation.shape.RoundedCornerShape(if (isBP) 16.dp else 4.dp))
                        .clickable { onTabSelected(index) }
                        .padding(horizontal = 12.dp, vertical = 4.dp)
                )
            }
        }
        // totalMinutes is formatted into the people_total_minutes resource, so that resource alone
        // decides how a value such as the preview's 135 is worded.
        Text(
            stringResource(R.string.people_total_minutes, totalMinutes),
            fontSize = 15.sp,
            fontFamily = openSans,
            modifier = Modifier.padding(top = 12.dp).testTag(totalMinutesText)
        )
    }
}

/** One bar per app, as long as its share of the busiest app's minutes; colours cycle through barColors. */
@Composable
fun PeopleDetailsBarChart(usageAppList: List<UsageApp>, barColors: List<Color> = listOf(Color.Gray), title: String = "") {
    // The busiest app's minutes, floored at 1, mark full width; the floor keeps the division
    // defined when the list is empty or every app has 0 minutes. With the preview's Videos 95 and
    // Games 40, most is 95, so the bars fill 1.0 and about 0.42 of the width.
    val most = usageAppList.maxOfOrNull { it.minutes }?.coerceAtLeast(1) ?: 1
    Column(modifier = Modifier.padding(16.dp).testTag(title)) {
        // An empty list shows the no-usage text, and the loop below then draws nothing.
        if (usageAppList.isEmpty()) {
            Text(stringResource(R.string.people_no_usage), color = colorResource(R.color.black_500), fontFamily = openSans)
        }
        usageAppList.forEachIndexed { index, app ->
            Text("${app.name}: ${stringResource(R.string.people_minutes, app.minutes)}", fontSize = 13.sp, fontFamily = openSans)
            // Colours are picked by index modulo barColors.size, so two colours alternate first,
            // second, first. barColors needs at least one entry, because an integer modulo by zero
            // throws ArithmeticException.
            Box(
                modifier = Modifier
                    .padding(vertical = 4.dp)
                    .fillMaxWidth(app.minutes / most.toFloat())
                    .height(10.dp)
                    .background(barColors[index % barColors.size])
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PeopleUsageControlsPreview() {
    Column {
        UserProfileInfoPeople("Leo", ProfileListWithAvatar("Leo"), tagColor = Color.Blue)
        GraphTabBar(Color.Blue, tabs = listOf("Day", "Week", "Month"), totalMinutes = 135)
        PeopleDetailsBarChart(listOf(UsageApp("Videos", 95), UsageApp("Games", 40)), listOf(Color.Blue, Color.Green))
        Spacer(Modifier.width(1.dp))
    }
}
