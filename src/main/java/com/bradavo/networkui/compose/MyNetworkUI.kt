/*
 * Renders a network management screen: a header with an add menu, a bottom navigation bar, a title
 * with an info button, a tab bar, the list for the chosen tab and, on the first tab only, a
 * shortcuts grid. MyNetworkUi holds no data of its own. The caller passes in every list, the
 * selected tab index and all callbacks, and the screen draws whatever it is given. getTabs builds
 * the tab labels from the two device flags. GetListOfSelectedTab picks one of four lists by the
 * tab number, and for usage it keeps a remembered flag that switches sorting between download and
 * upload.
 */
package com.bradavo.networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bradavo.networkui.R
import com.bradavo.uitoolkit.compose.basic.BottomMenuItems
import com.bradavo.uitoolkit.compose.basic.BottomView
import com.bradavo.uitoolkit.compose.basic.DividerView
import com.bradavo.uitoolkit.compose.basic.HeaderLayoutWithAddPopupMenu
import com.bradavo.uitoolkit.compose.basic.SectionBreakTitle
import com.bradavo.uitoolkit.compose.basic.mynetwork.EquipmentListItem
import com.bradavo.uitoolkit.compose.basic.mynetwork.EquipmentListModel
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.mynetwork.NetWorkGridView
import com.bradavo.uitoolkit.compose.basic.mynetwork.NetworkItem
import com.bradavo.uitoolkit.compose.basic.mynetwork.ServiceListItem
import com.bradavo.uitoolkit.compose.basic.mynetwork.ServiceListModel
import com.bradavo.uitoolkit.compose.basic.mynetwork.TabBar
import com.bradavo.uitoolkit.compose.basic.usage.UsageHeader
import com.bradavo.uitoolkit.compose.basic.usage.UsageListNew
import com.bradavo.uitoolkit.compose.models.Network
import com.bradavo.uitoolkit.compose.models.NetworkShortcuts
import com.bradavo.uitoolkit.compose.models.PopupMenuItem
import com.bradavo.uitoolkit.compose.models.UsageListItemModel

/**
 * The list drawn, the tab highlight and whether shortcuts appear all come from the selectedTab
 * argument. A tap on a tab only reaches the caller through onTabSelected, so the screen switches
 * tabs only when the caller recomposes it with the new index. addMenuItems is the only list
 * parameter without a default.
 */
@Composable
fun MyNetworkUi(
    primaryColor: Color,
    selectedTab: Int = 0,
    isUsageAvailable: Boolean = false,
    isBP: Boolean = false,
    isBradavoDevice: Boolean = true,
    showAppLogo: Boolean = false,
    appLogo: String = "",
    networksList: List<Network> = listOf(),
    equipmentList: List<EquipmentListModel> = listOf(),
    serviceList: List<ServiceListModel> = listOf(),
    usageList: List<UsageListItemModel> = listOf(),
    date: String = "",
    shortcutsList: List<NetworkShortcuts> = listOf(),
    isPeopleVisible: Boolean = true,
    isPlacesVisible: Boolean = true,
    addMenuItems: List<PopupMenuItem>,
    onEquipmentSelected: (EquipmentListModel) -> Unit = {},
    onEquipmentRemoved: (EquipmentListModel) -> Unit = {},
    onServiceClicked: (ServiceListModel) -> Unit = {},
    onUsageDeviceSelected: (UsageListItemModel) -> Unit = {},
    onNetworkSelected: (Int) -> Unit = {},
    onShortcutsClicked: (String) -> Unit = {},
    onAddMenuSelected: (String) -> Unit = {},
    onTabSelected: (Int) -> Unit = {},
    onBackClick: () -> Unit = {},
    onInfoClick: () -> Unit = {},
    onFooterClick: (BottomMenuItems) -> Unit = {}
) {
    // System bar insets are applied to the whole Scaffold. The bottom bar shows its people entry
    // only when isPeopleVisible and isBradavoDevice are both true.
    Scaffold(
        Modifier.windowInsetsPadding(insets = WindowInsets.systemBars), topBar = {

            HeaderLayoutWithAddPopupMenu(
                isAddIconVisible = isBradavoDevice,
                showAppLogo = showAppLogo,
                appLogo = appLogo,
                testIdBackBtn = stringResource(id = R.string.my_network_back_lay),
                testIdAddBtn = stringResource(id = R.string.my_network_add_lay),
                testIdAddDropdown = "",
                addMenuItems = addMenuItems,
                onAddMenuSelected = onAddMenuSelected,
                onBackClick = onBackClick,
                onAddClick = {})

        }, bottomBar = {
            BottomView(
                isPeopleVisible && isBradavoDevice,
                isBradavoDevice,
                BottomMenuItems.NETWORK,
                primaryColor,
                onClick = onFooterClick
            )

        }, containerColor = Color.White
    ) { it ->
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.White)
                .padding(it)
        ) {
            // Written on tab selection; the displayed tab comes from the selectedTab parameter
            val selectedTabState = remember { mutableStateOf(0) }
            // The inner Box fills the padded area with a white background. The Column inside it
            // scrolls vertically, so the tab list and the shortcuts scroll together as one page.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color.White)
            ) {
                /*Main Content*/
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                )
                {
                    // The title row comes first. Its info button calls onInfoClick and takes its
                    // test tag from a string resource.
                    HeadingInfo(
                        stringResource(id = R.string.my_network),
                        infoTestTag = stringResource(id = R.string.my_networks_info),
                        contentDescription = stringResource(id = R.string.my_networks_txt),
                        onInfoClick = onInfoClick
                    )

                    // This fixed 26dp gap separates the heading from the tab bar.
                    Spacer(modifier = Modifier.height(26.dp))

                    /*Tabs*/
                    TabBar(
                        selectedTabIndex = selectedTab,
                        isBP = isBP,
                        onTabSelected = { index ->
                            selectedTabState.value = index
                            onTabSelected(index)
                        },
                        primaryColor = primaryColor,
                        tabItems = getTabs(isBradavoDevice, isUsageAvailable),
                        testTabId = stringResource(id = R.string.my_networks_lay)
                    )

                    // This 16dp gap separates the tab bar from the list below it.
                    Spacer(modifier = Modifier.height(16.dp))

                    // Every list and callback is handed down, but GetListOfSelectedTab draws only
                    // the one that matches selectedTab, so the other lists are ignored on this
                    // pass.
                    GetListOfSelectedTab(
                        primaryColor,
                        selectedTab,
                        date,
                        networksList,
                        equipmentList,
                        serviceList,
                        usageList,
                        onEquipmentSelected,
                        onEquipmentRemoved,
                        onServiceClicked,
                        onUsageDeviceSelected,
                        onNetworkSelected
                    )

                    /*Shortcuts*/

                    if (selectedTab == 0) {
                        // The shortcuts section appears only on tab 0, below the network rows; on
                        // the other tabs neither this title nor the grid is drawn.
                        SectionBreakTitle(
                            title = stringResource(id = R.string.shortcuts),
                            testTag = stringResource(id = R.string.shortcut_label)
                        )

                        // The grid gets shortcutsList in the order given, duplicates included, and
                        // reports taps as a String through onShortcutsClicked.
                        NetWorkGridView(
                            primaryColor = primaryColor,
                            shortcutItems = shortcutsList,
                            onItemClick = onShortcutsClicked
                        )
                    }


                }

            }

        }


    }
}

/**
 * Draws the rows for one tab, each followed by a divider, and wraps each item callback so the
 * caller gets the row's model, or its index for networks. A selectedTab outside 0..3 draws
 * nothing, and an empty list draws only its empty Column.
 */
@Composable
private fun GetListOfSelectedTab(
    primaryColor: Color,
    selectedTab: Int,
    date: String,
    networksList: List<Network>,
    equipmentList: List<EquipmentListModel>,
    serviceList: List<ServiceListModel>,
    usageList: List<UsageListItemModel>,
    onEquipmentSelected: (EquipmentListModel) -> Unit,
    onEquipmentRemoved: (EquipmentListModel) -> Unit,
    onServiceClicked: (ServiceListModel) -> Unit,
    onUsageDeviceSelected: (UsageListItemModel) -> Unit,
    onNetworkSelected: (Int) -> Unit,
) {
    // This is remembered inside this composable, so the usage header choice survives recomposition
    // while the list stays on screen. It starts out false, which means download order.
    val selectedHeader = remember { mutableStateOf(false) }
    // Sorting happens on this new ArrayList, so the caller's usageList is never reordered. It is
    // rebuilt on every recomposition.
    val usageListItemModelList = ArrayList<UsageListItemModel>()
    usageListItemModelList.addAll(usageList)
    // A list of zero or one entries is already in order, so the sort is skipped.
    if (usageListItemModelList.size > 1) {
        // This sorts from largest to smallest; for example, downloads of 5, 20 and 12 end up in
        // the order 20, 12, 5.
        usageListItemModelList.sortByDescending { it.download }
    }

    // Branch values match the positions of the getTabs labels: 0 Networks, 1 Equipment, 2
    // Services, 3 Usage. Any other value draws no list, and a non-Bradavo device only offers tabs 0
    // and 1.
    when (selectedTab) {
        // Network rows pass their position, not the Network object, so onNetworkSelected(2) means
        // the third entry of networksList.
        0 -> {
            /*Networks*/
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Every network row gets the same test tag, which is read from the string resource
                // again on each pass of the loop.
                networksList.forEachIndexed { index, it ->
                    val key = stringResource(id = R.string.my_networks_lay)
                    NetworkItem(
                        network = it,
                        testTag = key,
                        onNetworkSelected = { onNetworkSelected(index) })
                    DividerView()
                }
            }
        }

        // Equipment rows have both a selection callback and a removal callback, and each passes
        // the row's EquipmentListModel unchanged.
        1 -> {
            /*Equipments*/
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The tag is read once outside the loop and shared by every equipment row.
                val key = stringResource(id = R.string.my_networks_equipment_lay)

                equipmentList.forEach {
                    EquipmentListItem(
                        primaryColor = primaryColor,
                        it,
                        testTag = key,
                        onEquipmentRemoved = { onEquipmentRemoved(it) },
                        onEquipmentSelected = { onEquipmentSelected(it) })
                    DividerView()
                }
            }
        }

        // Service rows are told apart by index. Row 2, for example, gets the service_row_item text
        // with "2" appended, so tags stay unique even when two services have the same name.
        2 -> {
            /*Services*/
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                serviceList.forEachIndexed { ind, it ->
                    ServiceListItem(
                        "${stringResource(id = R.string.service_row_item)}${ind}",
                        serviceNameTxt = stringResource(id = R.string.my_networks_services_name_txt),
                        serviceStatusTxt = stringResource(id = R.string.my_networks_services_status_txt),
                        serviceItem = it, onServiceClicked = { onServiceClicked(it) })
                    DividerView()

                }
            }
        }

        // Usage shows a header with a date and a sorted list. Because this branch checks only the
        // number, it draws even when getTabs offered just three labels.
        3 -> {
            /*Usage*/
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            )
            {
                // The header reports the index of the chosen option. Index 1 sets the flag to
                // true, for upload order, and any other index sets it back to download order.
                UsageHeader(
                    date = date,
                    onSelectionUpdate = { index ->
                        selectedHeader.value = index == 1
                    },
                )
                // Reading selectedHeader.value here subscribes this composable to it, so a header
                // tap recomposes the list in the new order.
                if (selectedHeader.value) {
                    // The list is cleared and refilled from usageList, so the upload sort starts
                    // from the caller's order rather than the earlier download sort.
                    usageListItemModelList.clear()
                    usageListItemModelList.addAll(usageList)
                    if (usageListItemModelList.size > 1) {
                        // For example, uploads of 3, 9 and 1 end up in the order 9, 3, 1.
                        usageListItemModelList.sortByDescending { it.upload }
                    }
                    usageListItemModelList.forEach {
                        // Each row gets a new model built from the source fields, with null as the
                        // first argument and false as the sixth. onItemSelected still passes the
                        // original item from usageList, not this new model.
                        UsageListNew(
                            UsageListItemModel(
                                null,
                                it.name,
                                it.routerName,
                                it.type,
                                it.isOnline,
                                false,
                                download = it.download,
                                upload = it.upload,
                                downloadPercentage = it.downloadPercentage,
                                uploadPercentage = it.uploadPercentage
                            ),
                            userID = "",
                            onItemSelected = { onUsageDeviceSelected(it) },
                        )
                    }
                } else {
                    // This branch repeats the download ordering from the top of the function,
                    // starting again from a fresh copy of usageList.
                    usageListItemModelList.clear()
                    usageListItemModelList.addAll(usageList)
                    if (usageListItemModelList.size > 1) {
                        usageListItemModelList.sortByDescending { it.download }
                    }
                    usageListItemModelList.forEach {
                        // These rows are built the same way as in the upload branch, so only the
                        // order differs between the two header choices.
                        UsageListNew(
                            UsageListItemModel(
                                null,
                                it.name,
                                it.routerName,
                                it.type,
                                it.isOnline,
                                false,
                                download = it.download,
                                upload = it.upload,
                                downloadPercentage = it.downloadPercentage,
                                uploadPercentage = it.uploadPercentage
                            ),
                            userID = "",
                            onItemSelected = { onUsageDeviceSelected(it) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds the list of tab labels for the My Network screen.
 *
 * Non-Bradavo devices only get the Networks and Equipment tabs.  Bradavo device tabs
 * vary based on [isUsageAvailable]:
 *  - false → Networks, Equipment, Services
 *  - true  → Networks, Equipment, Services, Usage
 */
@Composable
private fun getTabs(isBradavoDevice: Boolean, isUsageAvailable: Boolean): List<String> {
    // The non-Bradavo check comes first, so isUsageAvailable has no effect for non-Bradavo devices.
    // Moving the branches would give them Services and Usage tabs.
    return when {
        // With isBradavoDevice false the result always has exactly two labels, whatever the value
        // of isUsageAvailable.
        !isBradavoDevice -> listOf(
            stringResource(id = R.string.networks),
            stringResource(id = R.string.equipment),
        )
        // This is the only branch that adds the fourth label, which matches usage branch 3 in
        // GetListOfSelectedTab.
        isUsageAvailable -> listOf(
            stringResource(id = R.string.networks),
            stringResource(id = R.string.equipment),
            stringResource(id = R.string.services),
            stringResource(id = R.string.usage)
        )
        else -> listOf(
            stringResource(id = R.string.networks),
            stringResource(id = R.string.equipment),
            stringResource(id = R.string.services),
        )
    }
}

/**
 * The preview opens on tab 1. isBradavoDevice keeps its default of true and isUsageAvailable is
 * true, so four tabs show with the equipment list and no shortcuts grid.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun MyNetworkUiPreview() {
    // The colour comes from the module's resources, so the preview matches the runtime primary
    // colour.
    val primaryColor = colorResource(id = R.color.primary)
    // This list repeats BANDWIDTH and PRIORITY. The grid draws each entry as given and does not
    // remove duplicates.
    val shortcutsList: List<NetworkShortcuts> =
        listOf(
            com.bradavo.uitoolkit.compose.models.NetworkShortcuts.BANDWIDTH,
            com.bradavo.uitoolkit.compose.models.NetworkShortcuts.PRIORITY,
            com.bradavo.uitoolkit.compose.models.NetworkShortcuts.BANDWIDTH,
            com.bradavo.uitoolkit.compose.models.NetworkShortcuts.RESTRICTIONS,
            com.bradavo.uitoolkit.compose.models.NetworkShortcuts.PRIORITY
        )

    // The two menu items only fill the header's add dropdown; choosing one calls the default no-op
    // onAddMenuSelected.
    val popupMenuItems = listOf(
        PopupMenuItem("Add 1", ""),
        PopupMenuItem("Add 2", "")
    )

    // The six equipment rows mix values across the constructor's fields, so one preview shows
    // several row variants.
    MyNetworkUi(
        primaryColor = primaryColor,
        selectedTab = 1,
        isUsageAvailable = true,
        showAppLogo = true,
        equipmentList = listOf(
            EquipmentListModel("Automation's Router", "", null, null, 0, "GOOD", "ROUTER"),
            EquipmentListModel("Automation's Sat", "wifi", null, null, 13, "GOOD", "AP"),
            EquipmentListModel("Automation's Sat2", "wifi", null, null, 12, "GOOD", "AP"),
            EquipmentListModel("Automation's Sat3", "", null, null, 13, "EXPIRED", "AP"),
            EquipmentListModel("Automation's Sat4", "", null, null, 13, "PENDING", "AP"),
            EquipmentListModel("Automation's Sat5", "wifi", null, null, 0, "GOOD", "AP")
        ),
        shortcutsList = shortcutsList,
        addMenuItems = popupMenuItems
    )
}

/**
 * The preview opens on tab 2 with two services, whose rows get tags ending in 0 and 1.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun MyNetworkUiPreviewForService() {
    val primaryColor = colorResource(id = R.color.primary)
    val shortcutsList: List<NetworkShortcuts> =
        listOf(
            com.bradavo.uitoolkit.compose.models.NetworkShortcuts.BANDWIDTH,
            com.bradavo.uitoolkit.compose.models.NetworkShortcuts.PRIORITY,
            com.bradavo.uitoolkit.compose.models.NetworkShortcuts.BANDWIDTH,
            com.bradavo.uitoolkit.compose.models.NetworkShortcuts.RESTRICTIONS,
            com.bradavo.uitoolkit.compose.models.NetworkShortcuts.PRIORITY
        )

    val popupMenuItems = listOf(
        PopupMenuItem("Add 1", ""),
        PopupMenuItem("Add 2", "")
    )

    // Only serviceList is filled, so the other tabs would show empty lists if they were selected.
    MyNetworkUi(
        primaryColor = primaryColor,
        selectedTab = 2,
        isUsageAvailable = true,
        serviceList = listOf(
            ServiceListModel(serviceName = "ProtectIQ", status = "Enabled"),
            ServiceListModel(serviceName = "ExperienceIQ", status = "Disabled")
        ),
        shortcutsList = shortcutsList,
        addMenuItems = popupMenuItems
    )
}

/** Non-Bradavo device preview */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun MyNetworkUiPreview2() {
    // A single shortcut shows how the grid looks with only one item.
    val shortcutsList: List<NetworkShortcuts> =
        listOf(
            com.bradavo.uitoolkit.compose.models.NetworkShortcuts.BANDWIDTH,
        )

    // These items are passed even though isBradavoDevice is false here, which hides the header's
    // add icon through isAddIconVisible.
    val popupMenuItems = listOf(
        PopupMenuItem("Add 1", ""),
        PopupMenuItem("Add 2", "")
    )


    // A non-Bradavo device with the default selectedTab of 0 shows only the Networks and Equipment
    // tabs, an empty network list and the shortcuts grid.
    MyNetworkUi(
        primaryColor = colorResource(id = R.color.primary),
        isBradavoDevice = false,
        showAppLogo = true,
        shortcutsList = shortcutsList,
        addMenuItems = popupMenuItems
    )

}
