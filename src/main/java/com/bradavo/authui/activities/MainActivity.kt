/*
 * Hosts the home's Compose content. A tab held in saved state picks the dashboard or one of the
 * NETWORK, PEOPLE, THINGS and SETTINGS hosts, and each host gets a callback that switches the tab.
 * The dashboard view model feeds every tab one home model and is reloaded in onStart, after an
 * error and on leaving the alerts. ErrorDialog turns a request error into the app's dialog for
 * this host and the others.
 */
package com.bradavo.authui.activities

import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradavo.authui.R
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.compose.DashBoardUi
import com.bradavo.home.uimodels.DashboardUiModel
import com.bradavo.home.viewmodels.DashboardViewModel
import com.bradavo.network.BaseResponse
import com.bradavo.peopleui.peopleviewmodel.PeopleViewModel
import com.bradavo.uitoolkit.compose.basic.BottomMenuItems
import com.bradavo.uitoolkit.compose.basic.BottomView
import com.bradavo.uitoolkit.compose.dialog.GenericDialog
import com.bradavo.uitoolkit.compose.dialog.ProgressDialog

/**
 * The app's home, after log-in or sign-up: the dashboard and the tabs of its bottom menu. The tab
 * shown is remembered here; Back from another tab returns to the dashboard.
 */
class MainActivity : BaseActivity() {

    /**
     * Both view models are scoped to the activity through viewModels(), so they outlive rotation
     * and the same People view model is handed to PeopleHost each time its tab opens.
     */
    private val dashboardViewModel: DashboardViewModel by viewModels()
    private val peopleViewModel: PeopleViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            var tab by rememberSaveable { mutableStateOf(BottomMenuItems.HOME) }
            // Enabled only away from the dashboard. On HOME, Back goes to the alerts host's
            // handler when that host is shown, and otherwise to the activity's default.
            BackHandler(enabled = tab != BottomMenuItems.HOME) { tab = BottomMenuItems.HOME }
            // The alerts list is one more screen of the home, over the dashboard.
            var showAlerts by rememberSaveable { mutableStateOf(false) }
            // parseColor takes #RRGGBB or #AARRGGBB text and throws IllegalArgumentException for
            // anything else.
            val color = Color(android.graphics.Color.parseColor(primaryColor))
            val result by dashboardViewModel.dashboard.collectAsState()
            // Until the first Success, and after an error, the screens draw from a default
            // DashboardUiModel rather than nothing.
            val home = (result as? BaseResponse.Success)?.data ?: DashboardUiModel()
            when (tab) {
                BottomMenuItems.HOME -> if (showAlerts) {
                    // Read the home again on the way back, so the bell counts what was read there.
                    AlertsHost(color) { showAlerts = false; dashboardViewModel.loadDashboard() }
                } else {
                    // With no speed test the three figures are empty strings. A download of 93.46
                    // shows as "93.5", written with the device locale's decimal mark.
                    val speedTest = home.lastSpeedTest
                    DashBoardUi(
                        primaryColor = color,
                        appLogo = appLogo,
                        isBradavoDevice = isBradavoDevice().value,
                        isPeopleVisible = home.features.people,
                        showBandwidth = home.features.speedTest,
                        dashboardUiModel = home,
                        onProfileClick = { tab = BottomMenuItems.SETTINGS },
                        onNetworkClick = { tab = BottomMenuItems.NETWORK },
                        onThingsClick = { tab = BottomMenuItems.THINGS },
                        onPeopleClick = { tab = BottomMenuItems.PEOPLE },
                        onPlaceClick = { tab = BottomMenuItems.PEOPLE },
                        onNotificationClick = { showAlerts = true },
                        downloadUnit = stringResource(R.string.speed_unit),
                        uploadUnit = stringResource(R.string.speed_unit),
                        download = speedTest?.let { "%.1f".format(it.download) }.orEmpty(),
                        upload = speedTest?.let { "%.1f".format(it.upload) }.orEmpty(),
                        ping = speedTest?.latency?.toString().orEmpty(),
                        lastTestRanOn = home.lastTestRanOn(),
                        onFooterClick = { tab = it }
                    )
                }

                // The hosts change tabs only through the callback they are given, so tab state
                // stays in this activity.
                BottomMenuItems.NETWORK -> NetworkHost(home, color) { tab = it }

                BottomMenuItems.PEOPLE -> PeopleHost(peopleViewModel, home.features.people, color) { tab = it }

                BottomMenuItems.THINGS -> ThingsHost(color, home.features.people) { tab = it }

                BottomMenuItems.SETTINGS -> SettingsHost(this@MainActivity, home, color) { tab = it }

            }
            (result as? BaseResponse.Error)?.let { ErrorDialog(it, color) { dashboardViewModel.loadDashboard() } }
            // The progress dialog shows over any tab while the dashboard loads.
            if (result is BaseResponse.Loading) ProgressDialog(color)
        }
    }

    /** A tab whose screen is not in the build yet: only its bottom menu. */
    @Composable
    private fun MenuOnly(home: DashboardUiModel, tab: BottomMenuItems, color: Color, onTab: (BottomMenuItems) -> Unit) {
        Scaffold(bottomBar = {
            BottomView(home.features.people && isBradavoDevice().value, isBradavoDevice().value, tab, color, onTab)
        }) {}
    }

    /** The home is read again each time it shows, so changes made elsewhere appear. */
    override fun onStart() {
        super.onStart()
        // onStart also runs at first launch, so this is the dashboard's first load as well;
        // onCreate starts none.
        dashboardViewModel.loadDashboard()
    }
}

/**
 * A request's error in the app's dialog; Ok and dismissing both call [onDismiss]. Where [cloudWords], code 100
 * carries the cloud's own words for the user (a refused form); every other code gets the app's own text.
 */
@Composable
internal fun BaseActivity.ErrorDialog(error: BaseResponse.Error, color: Color, cloudWords: Boolean = false, onDismiss: () -> Unit) {
    // Example: with cloudWords true, code 100 shows errorDesc as the cloud sent it. With the
    // default false, code 100 and every other code go through errorHandling.
    val message = if (cloudWords && error.errorType == 100) error.errorDesc else errorHandling(error.errorType, error.errorDesc)
    GenericDialog(appName, message, stringResource(R.string.ok), onDismiss, onDismiss, color)
}
