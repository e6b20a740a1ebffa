/*
 * Draws one of three pages from AlertsViewModel: the alert settings, the detail of the open alert,
 * or the filtered list. Which page shows depends on showSettings and openId, both saved across
 * recreation. Each page's actions call the view model, which answers with the cloud's list. A
 * progress dialog and an error dialog sit over whichever page is shown, driven by the view model's
 * result.
 */
package com.bradavo.authui.activities

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradavo.alertsui.compose.AlertDetailsUi
import com.bradavo.alertsui.compose.AlertsUi
import com.bradavo.alertsui.viewmodels.AlertsViewModel
import com.bradavo.alertsui.viewmodels.alertTypeName
import com.bradavo.alertsui.viewmodels.toDetail
import com.bradavo.alertsui.viewmodels.toItem
import com.bradavo.authui.R
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.network.BaseResponse
import com.bradavo.settingsui.viewmodels.SettingsViewModel
import com.bradavo.uitoolkit.compose.dialog.ProgressDialog
import com.bradavo.uitoolkit.compose.models.AlertsFilterModel
import com.bradavo.uitoolkit.compose.models.RouterInfo

/**
 * The home's alerts, opened from the dashboard's bell, and the detail of the one tapped, shown
 * over the list. Back closes the detail, then the list (onBack).
 */
@Composable
fun BaseActivity.AlertsHost(color: Color, onBack: () -> Unit) {
    // viewModel() returns the instance kept by the current ViewModelStoreOwner, so reopening the
    // alerts starts from the last list and filter.
    val viewModel: AlertsViewModel = viewModel()
    val alerts by viewModel.alerts.collectAsState()
    val result by viewModel.result.collectAsState()
    // An id rather than a position, so a reloaded or reordered list still opens the same alert.
    var openId by rememberSaveable { mutableStateOf<String?>(null) }
    var showSettings by rememberSaveable { mutableStateOf(false) }
    val settings: SettingsViewModel = viewModel()
    // Runs once each time this host enters composition, not on recomposition, so every opening
    // reloads.
    LaunchedEffect(Unit) { viewModel.load() }
    // Each Back closes the top layer: settings first, then the detail, and only then leaves
    // through onBack.
    BackHandler { if (showSettings) showSettings = false else if (openId != null) openId = null else onBack() }

    // Looked up in the current list on every composition; once the alert is gone from it, open is
    // null and the list shows.
    val open = alerts.find { it.id == openId }
    if (showSettings) {
        AlertSettingsPage(this, color, settings) { showSettings = false }
    } else if (open != null) {
        AlertDetailsUi(
            primaryColor = color,
            appLogo = appLogo,
            isBradavoDevice = isBradavoDevice().value,
            showAppLogo = showAppLogo,
            isBP = isBP(),
            alert = open.toDetail(),
            additionalInfo = open.details.map { RouterInfo(it.label, it.value) },
            onBackClick = { openId = null },
            onAlertDelete = {
                viewModel.delete(listOf(open.id))
                openId = null
            },
            onAddToTrustList = { viewModel.trust(open.id) },
            // A device without a browser has nothing to open the link with: the tap then does nothing.
            onPromoClick = { runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) } }
        )
    } else {
        // A filter whose last alert is gone falls back to all, so the bar and the list agree.
        val filter = viewModel.filter.takeIf { type -> alerts.any { it.type == type } }.orEmpty()
        // shown drives the count and the bulk actions, so Delete all and Mark all as read touch
        // only the filtered alerts.
        val shown = alerts.filter { filter.isEmpty() || it.type == filter }
        // Example: five shown alerts with two unread give the count format the numbers 5 and 2,
        // and Mark all as read sends just those two ids.
        AlertsUi(
            primaryColor = color,
            isBradavoDevice = isBradavoDevice().value,
            showAppLogo = showAppLogo,
            alertsList = shown.map { it.toItem() },
            alertCount = stringResource(R.string.alerts_count_format, shown.size, shown.count { !it.read }),
            onBackClick = onBack,
            onSettingsClick = { settings.loadAlerts(); showSettings = true },
            selectedFilter = filter,
            filtersList = alerts.map { it.type }.distinct().map { AlertsFilterModel(it, alertTypeName(it)) },
            onFilterSelected = { viewModel.filter = it },
            onAlertDelete = { viewModel.delete(listOf(it)) },
            onMarkAsRead = { viewModel.markRead(listOf(it)) },
            onMarkAllAsRead = { viewModel.markRead(shown.filter { !it.read }.map { it.id }) },
            onDeleteAll = { viewModel.delete(shown.map { it.id }) },
            onAlertsSelected = { openId = it },
            selectAllAvailable = shown.isNotEmpty(),
            markAllAsReadAvailable = shown.any { !it.read }
        )
    }
    // Loading covers the page with a progress dialog. An Error stays shown until dismissed, when
    // errorShown returns result to Idle.
    if (result is BaseResponse.Loading) ProgressDialog(color)
    (result as? BaseResponse.Error)?.let { ErrorDialog(it, color, onDismiss = viewModel::errorShown) }
}
