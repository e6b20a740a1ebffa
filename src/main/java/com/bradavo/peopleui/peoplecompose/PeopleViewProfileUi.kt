/*
 * Renders a person's profile screen as a Scaffold with a header bar on top and a lazily built list
 * below it, which profileListContent fills. Back and edit taps on the header and the list's own
 * events go straight to caller callbacks. The screen reads its state from PeopleDetailUiModel,
 * which sets the starting switch value and the usage app list. getTabs gives day, week and month
 * labels when enabled, and a preview draws the screen with a default model.
 */
package com.bradavo.peopleui.peoplecompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.bradavo.peopleui.R
import com.bradavo.peopleui.peopleuimodel.PeopleDetailUiModel
import com.bradavo.uitoolkit.compose.basic.mynetwork.ShareNetworkHeader
import com.bradavo.uitoolkit.compose.basic.people.UsageApp
import com.bradavo.uitoolkit.compose.models.Stations

/**
 * Stateless apart from the usage holder: every action is handed back through a callback, so the
 * caller must change the model for the screen to change.
 */
@Composable
fun PeopleViewProfileUi(
    peopleDetailUiModel: PeopleDetailUiModel,
    primaryColor: Color,
    isUsageDetails: Boolean = false,
    isBP: Boolean = false,
    showAppLogo: Boolean = false,
    selectedTab: Int = 0,
    userInfo: List<Stations>,
    thingCount: Int,
    onProfileClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
    onEditClick: () -> Unit = {},
    onThingClick: (Stations) -> Unit = {},
    onTabSelected: (Int) -> Unit = {},
    onRestrictionsClick: () -> Unit = {},
    onTimeLimitClick: () -> Unit = {},
    onSwitchToggle: (Boolean) -> Unit = {},
    ) {
    // The switch is on while the profile is not blocked
    var switchChecked = !peopleDetailUiModel.profileListWithAvatar.isBlocked
    // Remembered across recompositions; the usage section reads the holder, so it redraws with
    // each period the model brings.
    val usageAppList = remember { mutableStateOf(emptyList<UsageApp>()) }
    // Runs on each recomposition; mutableStateOf compares by equality by default, so an equal list
    // does not redraw its readers.
    usageAppList.value = peopleDetailUiModel.usageApps

    // The system bar insets keep the content clear of the status and navigation bars, and the
    // paddingValues the Scaffold passes down keep the list below the header.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            Box(modifier = Modifier) {
                // The header's close slot is used as the edit action (its description is
                // edit_btn), so tapping it calls onEditClick, not a dismiss.
                ShareNetworkHeader(
                    label = stringResource(R.string.people_edit_v4),
                    testIdBackBtn = stringResource(R.string.header_back_img),
                    testIdEditBtn = stringResource(R.string.edit_btn),
                    showAppLogo = showAppLogo,
                    onBackClick = {
                        onBackClick()
                    },
                    onEditClick = {
                        onEditClick()
                    },
                )
            }
        },
        containerColor = Color.White,
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            content = {
                profileListContent(
                    thingCount = thingCount,
                    peopleDetailUiModel = peopleDetailUiModel,
                    primaryColor = primaryColor,
                    onProfileClick = onProfileClick,
                    isUsageDetails = isUsageDetails,
                    selectedTab = selectedTab,
                    isBP = isBP,
                    onTabSelected = onTabSelected,
                    usageAppList = usageAppList,
                    switchChecked = switchChecked,
                    onSwitchToggle = {
                        switchChecked = it
                        onSwitchToggle(it)
                    },
                    onTimeLimitClick = onTimeLimitClick,
                    onRestrictionsClick = onRestrictionsClick,
                    userInfo = userInfo,
                    isThingRFC3910Supported = false,
                    graphForCurrentDayUsed = false,
                    todayUsage = null,
                    totalUsage = "0",
                    dailyUsage = listOf(),
                    universalUsage = null,
                    dailyUniversalUsage = null,
                    weeklyUniversalUsage = null,
                    onScheduleClick = {},
                    onIntaitedAppClick = {},
                    onThingClick = onThingClick,
                    onViewUsage = {},
                )
            }
        )
    }
}

/**
 * Must be called during composition because it reads string resources.
 */
@Composable
internal fun getTabs(enabled: Boolean): List<String> {
    // Gives three labels in day, week, month order, so index 0 is day; with enabled false it gives
    // an empty list and no tabs are shown.
    return if (enabled)
        listOf(
            stringResource(R.string.f_day),
            stringResource(R.string.f_week),
            stringResource(R.string.f_month)
        )
    else emptyList()
}

@Composable
@Preview
fun PeopleViewProfileUiPreview() {
    // Builds the model with no arguments, so the preview depends on every PeopleDetailUiModel
    // field having a default; thingCount 4 and isUsageDetails true show the count and the usage
    // section.
    PeopleViewProfileUi(
        peopleDetailUiModel = PeopleDetailUiModel(
        ),
        primaryColor = Color.Blue,
        isUsageDetails = true,
        userInfo = emptyList(),
        thingCount = 4,
        onBackClick = {},
        onRestrictionsClick = {},
        onTimeLimitClick = {},
    )
}
