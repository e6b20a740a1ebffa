/*
 * Shows the home's devices under four groupings built from one loaded list, starting the load each
 * time this tab enters composition. The view model's things flow drives it all: success supplies
 * the list, loading adds a progress dialog, and an error adds a dialog whose action reloads.
 */
package com.bradavo.authui.activities

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradavo.authui.R
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.network.BaseResponse
import com.bradavo.thingsui.compose.ThingsUi
import com.bradavo.thingsui.viewmodels.ThingsViewModel
import com.bradavo.thingsui.viewmodels.groupedBy
import com.bradavo.thingsui.viewmodels.thingTypeName
import com.bradavo.uitoolkit.compose.basic.BottomMenuItems
import com.bradavo.uitoolkit.compose.dialog.ProgressDialog

/** The THINGS tab: the home's devices, read afresh each time the tab opens. */
@Composable
fun BaseActivity.ThingsHost(color: Color, isPeopleVisible: Boolean, onFooterClick: (BottomMenuItems) -> Unit) {
    val viewModel: ThingsViewModel = viewModel()
    val result by viewModel.things.collectAsState()
    // The Unit key runs load once per entry into composition, so leaving the tab and coming back
    // reloads.
    LaunchedEffect(Unit) { viewModel.load() }
    // Until a success arrives the list is empty, so the count is 0 and every grouping is empty.
    val things = (result as? BaseResponse.Success)?.data.orEmpty()
    // Every thing gets this same key, so thingsList is a single group under the translated "all"
    // label.
    val all = stringResource(R.string.things_all)
    ThingsUi(
        primaryColor = color,
        isBradavoDevice = isBradavoDevice().value,
        isPeopleVisible = isPeopleVisible,
        showAppLogo = showAppLogo,
        appLogo = appLogo,
        deviceCount = things.size,
        // No screen of the app adds a thing or shows a picked one yet: the add icon and the row
        // taps keep the screen's defaults.
        onAddClick = {},
        thingsList = things.groupedBy { all },
        typeThingsList = things.groupedBy { thingTypeName(it.type) },
        peopleThingsList = things.groupedBy { it.personName },
        placesThingsList = things.groupedBy { it.place },
        onFooterClick = onFooterClick
    )
    // Composed after the screen so it overlays it while loading.
    if (result is BaseResponse.Loading) ProgressDialog(color)
    (result as? BaseResponse.Error)?.let { ErrorDialog(it, color) { viewModel.load() } }
}
