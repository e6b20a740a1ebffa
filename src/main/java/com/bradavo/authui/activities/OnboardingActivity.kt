/*
 * Drives the router set-up as one Compose screen whose current page is a saved enum value, and
 * each page's callbacks write RouterSetupViewModel's form states or start its posts. Pages that
 * post (cable, Wi-Fi, satellite) never change page themselves. The view model's setupResult does
 * that, through one effect that steps on after a Success, while Loading puts a wait dialog and
 * Error a dialog over any page. Each form is checked before its post through submit, whose error
 * is a string resource shown in a dialog. The satellite scan reads labels through a second view
 * model and fills the satellite form from what it finds.
 */
package com.bradavo.authui.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.bradavo.authui.R
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.activities.scandevice.OnboardingExtras
import com.bradavo.home.activities.scandevice.ScanActivity
import com.bradavo.home.activities.scandevice.mlkitsetup.DependencyProvider
import com.bradavo.home.activities.scandevice.model.ScanningResult
import com.bradavo.home.activities.scandevice.model.deviceFields
import com.bradavo.home.compose.RouterConfigurationUI
import com.bradavo.home.compose.RouterSetupSecondPageUi
import com.bradavo.home.compose.RouterSetupThirdPageUi
import com.bradavo.home.compose.SatelliteDetailsUI
import com.bradavo.home.compose.ScanSatelliteUI
import com.bradavo.home.compose.SetupPrimaryWifiUI
import com.bradavo.home.compose.SetupRouterPopupWindow
import com.bradavo.home.compose.TroubleShootingPopupWindow
import com.bradavo.home.viewmodels.BarcodeScanningViewModel
import com.bradavo.home.viewmodels.RouterSetupViewModel
import com.bradavo.network.BaseResponse
import com.bradavo.uitoolkit.compose.dialog.GenericDialog
import com.bradavo.uitoolkit.compose.dialog.MeshSetupCompletedPopup
import com.bradavo.uitoolkit.compose.dialog.ProgressDialog
import com.bradavo.uitoolkit.compose.models.SecurityType

/**
 * The router set-up that log-in leads to when the account has no router yet. Opened plainly it
 * shows the set-up choice popup, whose choice opens the router scan (ScanActivity); opened with
 * DEVICE_DETAILS (the scan's manual link or a read label) it runs the set-up from the router's
 * details: the two set-up pages, the primary Wi-Fi, the satellites and the done popup, then the
 * home. The page shown is remembered here, and Back steps to the page before.
 */
class OnboardingActivity : BaseActivity() {

    /**
     * DONE has no screen of its own: it keeps the satellite details drawn under the completion
     * popup.
     */
    private enum class Page { CHOICE, DETAILS, PLUG, CABLE, WIFI, SATELLITE_SCAN, SATELLITE_DETAILS, DONE }

    /**
     * Shared by every page: it holds the flow, the router, Wi-Fi and satellite forms, the model
     * list and the result of the latest post.
     */
    private val setupViewModel: RouterSetupViewModel by viewModels()

    // Built only when the satellite scan first shows: ML Kit's scanner is made with it.
    private val satelliteScanViewModel: BarcodeScanningViewModel by viewModels {
        // A factory is needed because this view model is built with arguments: the activity and a
        // barcode scanner.
        viewModelFactory { initializer { BarcodeScanningViewModel(this@OnboardingActivity, DependencyProvider.provideBarcodeScanner()) } }
    }

    /**
     * Each choice uses one string as both label and value, and the Wi-Fi form stores the value.
     */
    private val securityTypes = listOf("None", "WPA2", "WPA2/WPA3", "WPA3").map { SecurityType(it, it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Flow defaults to 1; flow 2 counts seven steps instead of six and shows the
        // replacing-router note on the Wi-Fi page.
        setupViewModel.flow = intent.getIntExtra(OnboardingExtras.FLOW, 1)
        // Filled from the label only on first creation, so a recreated activity keeps what the
        // user has typed. The model may be null and a missing serial becomes empty.
        if (savedInstanceState == null) intent.getStringExtra(OnboardingExtras.MAC)?.let {
            setupViewModel.fillFromLabel(intent.getStringExtra(OnboardingExtras.MODEL), it, intent.getStringExtra(OnboardingExtras.SERIAL).orEmpty())
        }
        // DEVICE_DETAILS starts on the details form; any other action starts on the set-up choice.
        val firstPage = if (intent.action == OnboardingExtras.DEVICE_DETAILS) Page.DETAILS else Page.CHOICE
        setContent {
            // Saved with the instance state, so rotation or recreation reopens the same page.
            var page by rememberSaveable { mutableStateOf(firstPage) }
            // A string resource id of the form's first problem; null means no dialog.
            var formError by rememberSaveable { mutableStateOf<Int?>(null) }
            // Only these five pages step back inside the activity, for example Back on WIFI gives
            // CABLE. On CHOICE, DETAILS and DONE the handler is off, so Back falls to the
            // activity's default handling.
            val previous = mapOf(Page.PLUG to Page.DETAILS, Page.CABLE to Page.PLUG, Page.WIFI to Page.CABLE,
                Page.SATELLITE_SCAN to Page.WIFI, Page.SATELLITE_DETAILS to Page.SATELLITE_SCAN)[page]
            BackHandler(enabled = previous != null) { page = previous!! }
            // primaryColor must be a colour string that parseColor accepts, or it throws.
            val color = Color(android.graphics.Color.parseColor(primaryColor))
            // For example, flow 2 gives 7, so the plug page reads step 2 of 7 and the Wi-Fi page
            // reads 7 of 7.
            val total = if (setupViewModel.flow == 2) 7 else 6
            val models by setupViewModel.routerModels.collectAsState()
            // Drives the page changes, the wait dialog and the error dialogs below.
            val result by setupViewModel.setupResult.collectAsState()
            // Each post moves the set-up one page on once the cloud has taken it.
            LaunchedEffect(result) {
                // The page tells which post succeeded: CABLE's addRouter leads to WIFI, WIFI's
                // setupPrimaryWifi leads to SATELLITE_SCAN, and the satellite details'
                // addSatellite leads to DONE. The view model is then told the result was used.
                if (result is BaseResponse.Success) {
                    page = when (page) { Page.CABLE -> Page.WIFI; Page.WIFI -> Page.SATELLITE_SCAN; else -> Page.DONE }
                    setupViewModel.resultHandled()
                }
            }
            /** Checks a form, then sends it or shows what to mend. */
            fun submit(error: Int?, send: () -> Unit) {
                // A null error means the form passed its check.
                if (error == null) send() else formError = error
            }

            when (page) {
                Page.CHOICE -> {
                    // A plain white screen lies under the choice popup.
                    Box(Modifier.fillMaxSize().background(Color.White))
                    // Dismissing the popup ends the set-up. A choice opens the scanner with its
                    // flow and step, and this activity stays under it.
                    SetupRouterPopupWindow(color, isBP, onDismiss = { finish() }) { flow, step ->
                        startActivity(Intent(this, ScanActivity::class.java)
                            .putExtra(OnboardingExtras.FLOW, flow).putExtra(OnboardingExtras.STEP, step))
                    }
                }

                // The same drawable stands for every model in the list, so the image list only
                // needs to match the names one for one.
                Page.DETAILS -> RouterConfigurationUI(
                    primaryColor = color,
                    steps = intent.getStringExtra(OnboardingExtras.STEP).orEmpty(),
                    scanText = stringResource(R.string.onboard_device_details_text),
                    formState = setupViewModel.formState,
                    isBP = isBP,
                    showAppLogo = showAppLogo,
                    onBackClick = { finish() },
                    onMacAddressChange = { setupViewModel.formState = setupViewModel.formState.copy(macAddress = it) },
                    onSerialNumberChange = { setupViewModel.formState = setupViewModel.formState.copy(serialNumber = it) },
                    onDeviceModelChange = { setupViewModel.formState = setupViewModel.formState.copy(routerModelIndex = it) },
                    deviceNameList = models.map { it.name },
                    deviceImage = models.map { com.bradavo.home.R.drawable.others_1 },
                    // The scanner is the screen the details were opened from.
                    onMacImageClick = { finish() },
                    onSerialImageClick = { finish() },
                    onClickNext = { submit(setupViewModel.routerFormError()) { page = Page.PLUG } }
                )

                // Only shows the plug step: Next and Back just move the page, without any post.
                Page.PLUG -> RouterSetupSecondPageUi(color, stringResource(R.string.onboard_step, 2, total), isBP, showAppLogo,
                    com.bradavo.home.R.drawable.u61and62_2, onBackClick = { page = Page.DETAILS }, onClickNext = { page = Page.CABLE })

                Page.CABLE -> {
                    // Next only posts the router. The page moves on from the result effect above
                    // once the post succeeds.
                    RouterSetupThirdPageUi(color, stringResource(R.string.onboard_step, 3, total), isBP, showAppLogo,
                        com.bradavo.home.R.drawable.u4_3, onBackClick = { page = Page.PLUG }, onClickNext = { setupViewModel.addRouter() })
                    // The cloud could not take the router: the lights tell what to check first.
                    if (result is BaseResponse.Error) TroubleShootingPopupWindow(color, isBP) { setupViewModel.resultHandled() }
                }

                // Inside with, copy and the field names refer to the current wifiState, so each
                // change replaces the whole state.
                Page.WIFI -> with(setupViewModel.wifiState) {
                    // The Wi-Fi page is always the last counted step, so it shows total of total.
                    SetupPrimaryWifiUI(color, stringResource(R.string.onboard_step, total, total), ssid, password, security, place,
                        band6Available = false, isBP = isBP, showAppLogo = showAppLogo,
                        showReplacingRouterInfo = setupViewModel.flow == 2,
                        onBackClick = { page = Page.CABLE },
                        onSkipClick = { page = Page.SATELLITE_SCAN },
                        ssidValidator = { setupViewModel.wifiState = copy(ssid = it) },
                        passwordValidator = { setupViewModel.wifiState = copy(password = it) },
                        securityUpdated = { setupViewModel.wifiState = copy(security = it.value) },
                        onPlaceChange = { setupViewModel.wifiState = copy(place = it) },
                        encryptionDataList = securityTypes,
                        onSaveClick = { submit(setupViewModel.wifiFormError()) { setupViewModel.setupPrimaryWifi() } })
                }

                Page.SATELLITE_SCAN -> {
                    // Collected only while this page shows, so the scan view model is first built
                    // here.
                    val scanned by satelliteScanViewModel.scanningResult.collectAsState()
                    LaunchedEffect(scanned) {
                        (scanned as? ScanningResult.Found)?.let { found ->
                            val fields = found.deviceFields()
                            // A read with no usable fields sets scanning going again and stays on
                            // this page.
                            if (fields.isEmpty()) return@LaunchedEffect satelliteScanViewModel.resumeScanning()
                            // A non-empty map must carry MAC and SN, since getValue throws on a
                            // missing key. A missing FSAN becomes empty.
                            setupViewModel.satelliteState = RouterSetupViewModel.SatelliteFormState(
                                fields.getValue("MAC"), fields.getValue("SN"), fields["FSAN"].orEmpty())
                            // The scanner is resumed before leaving, just as it is for an unusable
                            // read.
                            satelliteScanViewModel.resumeScanning()
                            page = Page.SATELLITE_DETAILS
                        }
                    }
                    // The issue link leads to the same details form, to be filled by hand.
                    ScanSatelliteUI(stringResource(R.string.onboard_add_satellite), color, isBP, showAppLogo, satelliteScanViewModel,
                        onIssueClick = { page = Page.SATELLITE_DETAILS },
                        onBackClick = { page = Page.WIFI },
                        // The app has no placement guide of its own to open.
                        onMeshPlacementGuideClicked = {})
                }

                Page.SATELLITE_DETAILS, Page.DONE -> with(setupViewModel.satelliteState) {
                    SatelliteDetailsUI(color, macAddress, serialNumber, fsan, isBP, showAppLogo,
                        onMacAddressChange = { setupViewModel.satelliteState = copy(macAddress = it) },
                        onSerialNumberChange = { setupViewModel.satelliteState = copy(serialNumber = it) },
                        onFsanChange = { setupViewModel.satelliteState = copy(fsan = it) },
                        onMacImageClick = { page = Page.SATELLITE_SCAN },
                        onSerialImageClick = { page = Page.SATELLITE_SCAN },
                        onFsImageClick = { page = Page.SATELLITE_SCAN },
                        onBackClick = { page = Page.SATELLITE_SCAN },
                        onClick = { submit(setupViewModel.satelliteFormError()) { setupViewModel.addSatellite() } })
                    // The popup's only action leaves for the home.
                    if (page == Page.DONE) MeshSetupCompletedPopup(color, isBP) { openHome() }
                }
            }
            // Both of the dialog's buttons just close it; the form keeps what was typed.
            formError?.let {
                GenericDialog(appName, stringResource(it), stringResource(R.string.ok), { formError = null }, { formError = null }, color)
            }
            (result as? BaseResponse.Error)?.takeIf { page != Page.CABLE }?.let {
                ErrorDialog(it, color) { setupViewModel.resultHandled() }
            }
            // Loading puts a wait dialog over whichever page posted.
            if (result is BaseResponse.Loading) ProgressDialog(color)
        }
    }

    /** The set-up is done: the home, as log-in opens it, with no set-up page left behind it. */
    private fun openHome() {
        // The implicit action is kept to this app's own package, so only its own home screen can
        // answer.
        startActivity(Intent("com.bradavo.smarthome.HOMESCREEN").setPackage(packageName))
        // Closes this activity and those below it in the task, such as the scanner and the choice,
        // so Back from the home cannot reopen the set-up.
        finishAffinity()
    }
}
