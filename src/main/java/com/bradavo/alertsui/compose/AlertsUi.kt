package com.bradavo.alertsui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradavo.alertsui.R
import com.bradavo.uitoolkit.R as UiToolkitR
import com.bradavo.uitoolkit.compose.basic.AlertsFilterAndOptionsBar
import com.bradavo.uitoolkit.compose.basic.HeaderWithBackAndSettings
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.BandwidthDivider
import com.bradavo.uitoolkit.compose.draggable.AlertItem
import com.bradavo.uitoolkit.compose.draggable.MContentItemDelete
import com.bradavo.uitoolkit.compose.draggable.SwipeList
import com.bradavo.uitoolkit.compose.models.AlertItemModel
import com.bradavo.uitoolkit.compose.models.AlertsFilterModel
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * This function represents an alerts screen for alerts history.
 * It includes a push notification list view, mark as read, and delete functionality.
 *
 * @param primaryColor Primary color for the UI element.
 * @param isBradavoDevice Branding flag; not used by this screen.
 * @param showAppLogo true to display the app icon in the navigation bar. It is set to false by default.
 * @param alertsList List of alerts.
 * @param alertCount Total unread/unseen alerts count.
 * @param onBackClick Click callback for the back button.
 * @param onSettingsClick Click callback for the settings button.
 * @param selectedFilter Selected filter name.
 * @param filtersList List of alerts filters.
 * @param onFilterSelected Callback when a filter selected/un-selected.
 * @param onAlertDelete Callback when an alert item delete.
 * @param onMarkAsRead Callback when an alert item mark as read.
 * @param onMarkAllAsRead Callback when all alerts marked as read.
 * @param onDeleteAll Callback when all alert items deleted.
 * @param onAlertsSelected Callback when an alert item selected.
 * @param selectAllAvailable true to show the select all checkbox on the alerts list.
 * @param markAllAsReadAvailable true to show the mark all as read checkbox on the alerts list.
 */
@Composable
fun AlertsUi(
    primaryColor: Color,
    isBradavoDevice: Boolean = true,
    showAppLogo: Boolean = false,
    alertsList: List<AlertItemModel>,
    alertCount: String,
    onBackClick: () -> Unit = { },
    onSettingsClick: () -> Unit = { },
    selectedFilter: String = "",
    filtersList: List<AlertsFilterModel>,
    onFilterSelected: (String) -> Unit = { },
    onAlertDelete: (String) -> Unit = { },
    onMarkAsRead: (String) -> Unit = { },
    onMarkAllAsRead: () -> Unit = { },
    onDeleteAll: () -> Unit = { },
    onAlertsSelected: (String) -> Unit = { },
    selectAllAvailable: Boolean = false,
    markAllAsReadAvailable: Boolean = false
) {

    // Kept at screen level so the filter bar can flip it and every row can read it to tint its
    // background. The tint shows only while selectAllAvailable is also true. The state is held by
    // remember, so it resets when the activity is recreated.
    val selectAllClicked = remember { mutableStateOf(false) }
    // Resolved here because stringResource is composable and cannot be called inside the
    // non-composable semantics block below.
    val alertCountTestId = stringResource(R.string.alerts_count_txt)
    // Insets padding keeps the header and list clear of the status and navigation bars.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            Column(
                Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                HeaderWithBackAndSettings(
                    backButtonContentDescription = stringResource(id = R.string.alerts_title_back_img),
                    configButtonContentDescription = stringResource(id = R.string.alerts_settings_img),
                    showAppLogo = showAppLogo,
                    onBackClick = onBackClick,
                    onConfigClick = onSettingsClick
                )
                // No subtitle is shown, and the trailing lambda does nothing.
                HeadingInfo(
                    stringResource(id = R.string.alerts),
                    subHeading = "",
                    contentDescription = stringResource(id = R.string.alerts_txt)
                ) { }
                Spacer(modifier = Modifier.height(5.dp))
                // alertCount is shown exactly as given. Callers format it, and it is not derived
                // from alertsList.
                Text(
                    text = alertCount,
                    modifier = Modifier.padding(start = 16.dp).semantics {
                        // The tag is the resolved text of alerts_count_txt, not the resource name,
                        // so UI tests must match that text.
                        testTag = alertCountTestId
                    },
                    style = TextStyle(
                        color = colorResource(id = UiToolkitR.color.black_600),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400,
                        fontFamily = openSans
                    )
                )
                Spacer(modifier = Modifier.height(15.dp))
                // The MutableState is passed itself, not its value, so the bar's select-all
                // control writes the flag the rows read. The alerts_all_img text becomes the label
                // for the "all" filter.
                AlertsFilterAndOptionsBar(
                    primaryColor = primaryColor,
                    selectedFilterName = selectedFilter,
                    selectAllClicked = selectAllClicked,
                    filtersList = filtersList,
                    selectAllAvailable = selectAllAvailable,
                    markAllAsReadAvailable = markAllAsReadAvailable,
                    onMarkAllAsRead = onMarkAllAsRead,
                    onDeleteAll = onDeleteAll,
                    onFilterChanged = onFilterSelected,
                    allString = stringResource(id = R.string.alerts_all_img)
                )
            }
        },
        containerColor = Color.White,
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White),
        ) {
            // One state is shared by all rows. It holds the index of the row whose delete action
            // is open, or null when none is. SwipeList receives it so that opening one row can
            // close any other.
            val swipedItemIndex = remember { mutableStateOf<Int?>(null) }
            Box(

                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            // Tapping outside an item closes the swiped row.
                            swipedItemIndex.value = null
                        })
            ) {
                LazyColumn {
                    // The position index, not the alert id, identifies the open row in
                    // swipedItemIndex.
                    itemsIndexed(alertsList) { index, alert ->
                        SwipeList(
                            index = index,
                            content = {
                                AlertItem(
                                    color = primaryColor,
                                    modifier = Modifier
                                        .background(
                                            if (selectAllAvailable && selectAllClicked.value) primaryColor.copy(
                                                alpha = 0.06f
                                            )
                                            else Color.White
                                        ),
                                    alertItemDate = alert.timestamp,
                                    alertItemTitle = alert.message,
                                    isRead = alert.isRead,
                                    onMarkAsRead = {
                                        onMarkAsRead(alert.id)
                                        swipedItemIndex.value = null
                                    },
                                    onSelected = {
                                        onAlertsSelected(alert.id)
                                        swipedItemIndex.value = null
                                    },
                                )
                            },
                            backContent = { modifier ->
                                MContentItemDelete(modifier, {
                                    // After the callback removes the alert, the rows below shift
                                    // up one index. Clearing the shared index keeps that index
                                    // from still being marked as open for the next row.
                                    onAlertDelete(alert.id)
                                    swipedItemIndex.value = null
                                }, stringResource(R.string.delete_lt))
                            },
                            swipedIndexState = swipedItemIndex,
                        )
                    }
                }
            }
            // Drawn after the list inside the same Box, so it sits on top of the list at the top
            // start corner instead of taking its own space.
            BandwidthDivider()
        }
    }
}

/**
 * Preview data only: four alerts with one read, while the count text claims 10 alerts. No filters
 * are given, so the filter bar renders without filter entries.
 */
@Preview(showBackground = true)
@Composable
fun AlertsUiPreview() {
    // isBradavoDevice is passed only to satisfy the signature, since AlertsUi ignores it.
    AlertsUi(
        primaryColor = colorResource(id = R.color.primary),
        isBradavoDevice = false,
        alertsList = listOf(
            AlertItemModel("svadv", "ashdhs", false, "12019201L"),
            AlertItemModel("svadv1", "ashdhs", false, "12019201L"),
            AlertItemModel("svadva", "ashdhs", false, "12019201L"),
            AlertItemModel("svadv4", "ashdhs", true, "12019201L")
        ),
        alertCount = "10 Alerts • 1 Unread",
        filtersList = emptyList(),
        selectAllAvailable = true,
        markAllAsReadAvailable = true
    )
}
