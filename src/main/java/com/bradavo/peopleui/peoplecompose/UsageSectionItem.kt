/*
 * Renders the usage section of the people detail list as one lazy-list item. After a 16dp gap, the
 * rest appears only when the model's isParentalControl flag is set: a titled section break, the
 * graph tab bar with total minutes and, for tabs 0 to 2, a bar chart of the current usage app
 * list. Tab selection is not held here. selectedTab comes in from the caller and taps go out
 * through onTabSelected, so the caller must supply the new index before the tab bar and chart
 * change.
 */
package com.bradavo.peopleui.peoplecompose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradavo.peopleui.R
import com.bradavo.peopleui.peopleuimodel.PeopleDetailUiModel
import com.bradavo.uitoolkit.compose.basic.SectionBreakTitle
import com.bradavo.uitoolkit.compose.basic.people.GraphTabBar
import com.bradavo.uitoolkit.compose.basic.people.PeopleDetailsBarChart
import com.bradavo.uitoolkit.compose.basic.people.UsageApp

internal class UsageSectionItem(
    private val peopleDetailUiModel: PeopleDetailUiModel,
    private val isUsageDetails: Boolean,
    private val primaryColor: Color,
    private val selectedTab: Int,
    private val isBP: Boolean,
    private val onTabSelected: (Int) -> Unit,
    private val usageAppList: MutableState<List<UsageApp>>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // This spacer is emitted even when parental control is off, so the item still takes 16dp
        // with nothing else in it.
        Spacer(modifier = Modifier.height(16.dp))

        if (peopleDetailUiModel.isParentalControl) {
            SectionBreakTitle(
                title = stringResource(R.string.top_apps),
                testTag = stringResource(R.string.top_app_txt)
            )
            Spacer(modifier = Modifier.height(26.dp))

            val tabs = getTabs(enabled = isUsageDetails)
            GraphTabBar(
                tagColor = primaryColor,
                selectedTab = selectedTab,
                isBP = isBP,
                onTabSelected = remember(onTabSelected) { { tab: Int -> onTabSelected(tab) } },
                graphHeader = stringResource(R.string.people_details_graph),
                tabs = tabs,
                totalMinutes = peopleDetailUiModel.totalMinutes,
                totalMinutesText = stringResource(R.string.people_details_tu_txt)
            )

            // The bar chart is shown only for the first three tabs
            if (selectedTab in 0..2) {
                // Reading value here makes this composable recompose when a new list is assigned
                // to usageAppList.
                PeopleDetailsBarChart(
                    usageAppList = usageAppList.value,
                    barColors = peopleDetailUiModel.barColors,
                    title = stringResource(R.string.people_details_bar_chart)
                )
            }
        }
    }
}
