/*
 * Builds the rows of one person's profile screen as items of an enclosing lazy list: the header,
 * the internet pause switch, the time-limit and restriction entries, the usage section, and one
 * row per thing. The function owns no state. Every value it draws comes in as a parameter, and
 * every tap goes back out through a callback, so the caller must pass new values back in before a
 * switch or tab moves. Each row is its own lazy item, and the rows appear in call order.
 */
package com.bradavo.peopleui.peoplecompose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradavo.peopleui.R
import com.bradavo.peopleui.peopleuimodel.PeopleDetailUiModel
import com.bradavo.uitoolkit.compose.basic.CustomDivider
import com.bradavo.uitoolkit.compose.basic.SectionBreakTitle
import com.bradavo.uitoolkit.compose.basic.people.PeopleDetailForTimeLimits
import com.bradavo.uitoolkit.compose.basic.people.ToggleWithText
import com.bradavo.uitoolkit.compose.basic.people.UsageApp
import com.bradavo.uitoolkit.compose.models.Stations
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * The profile's rows: header, internet switch, time limits and restrictions, usage and the
 * person's things. The usage inputs after userInfo are taken for PeopleViewProfileUi's call; the
 * cloud gives no per-day or universal usage, so they are not drawn.
 */
internal fun LazyListScope.profileListContent(
    thingCount: Int,
    peopleDetailUiModel: PeopleDetailUiModel,
    primaryColor: Color,
    onProfileClick: () -> Unit,
    isUsageDetails: Boolean,
    selectedTab: Int,
    isBP: Boolean,
    onTabSelected: (Int) -> Unit,
    usageAppList: MutableState<List<UsageApp>>,
    switchChecked: Boolean,
    onSwitchToggle: (Boolean) -> Unit,
    onTimeLimitClick: () -> Unit,
    onRestrictionsClick: () -> Unit,
    userInfo: List<Stations>,
    isThingRFC3910Supported: Boolean = false,
    graphForCurrentDayUsed: Boolean = false,
    todayUsage: Any? = null,
    totalUsage: String = "",
    dailyUsage: List<Any> = emptyList(),
    universalUsage: Any? = null,
    dailyUniversalUsage: Any? = null,
    weeklyUniversalUsage: Any? = null,
    onScheduleClick: () -> Unit = {},
    onIntaitedAppClick: (Any?) -> Unit = {},
    onThingClick: (Stations) -> Unit = {},
    onViewUsage: () -> Unit = {},
) {
    // The header is drawn by calling Content() with ProfileHeaderRowItem as the receiver, so the
    // header gets the detail model, the colour and the tap callback it was built with.
    item { with(ProfileHeaderRowItem(peopleDetailUiModel, primaryColor, onProfileClick)) { Content() } }
    // The switch shows switchChecked and only reports a flip through onSwitchToggle, so it stays
    // in place until the caller supplies the new value.
    item {
        ToggleWithText(
            headingTxt = stringResource(R.string.people_internet),
            isChecked = switchChecked,
            showSubText = true,
            imgDescription = "people_pause_switch",
            subText = stringResource(R.string.people_internet_txt),
            onToggleChange = onSwitchToggle
        )
    }
    // Time limits and restrictions share one row composable. Only the texts, the
    // contentDescription used to find the row and the tap callback differ.
    item {
        PeopleDetailForTimeLimits(
            title = stringResource(R.string.people_time_limits),
            subTitle = stringResource(R.string.bed_time),
            contentDescription = "people_time_limits",
            onClick = onTimeLimitClick
        )
    }
    item {
        PeopleDetailForTimeLimits(
            title = stringResource(R.string.restrictions),
            subTitle = stringResource(R.string.content_restrictions),
            contentDescription = "people_restrictions",
            onClick = onRestrictionsClick
        )
    }
    // usageAppList is passed as a MutableState, so the usage section reads its current list when
    // it composes. The tab it shows is selectedTab, and a tab change goes back through
    // onTabSelected.
    item {
        with(UsageSectionItem(peopleDetailUiModel, isUsageDetails, primaryColor, selectedTab, isBP, onTabSelected, usageAppList)) { Content() }
    }
    // The count comes from thingCount, not from userInfo's size, so the caller must keep the two
    // in step. A thingCount of 3 puts "(3)" after the title.
    item { SectionBreakTitle("${stringResource(R.string.things_v4)} ($thingCount)") }
    // There is one row per entry in userInfo, in list order, and an empty list leaves only the
    // heading. clickable comes before padding, so the 16dp padded area is part of the tap target
    // that hands that entry to onThingClick.
    items(userInfo) { thing ->
        Text(
            thing.name,
            fontFamily = openSans,
            modifier = Modifier
                .clickable { onThingClick(thing) }
                .padding(16.dp)
        )
        // A divider follows every thing row, including the last one.
        CustomDivider()
    }
}

/** The bedtime heading's link; the screen has no help page to open. */
internal fun timeLimitsUiHeadingClick() {}
