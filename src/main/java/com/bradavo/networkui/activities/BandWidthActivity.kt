/*
 * Runs a network speed-test screen whose behaviour splits on isBradavoDevice(). onCreate builds
 * the Compose content and starts one coroutine per view-model flow, each collected by a helper
 * that receives this activity and can change its public state fields. onStart then loads data for
 * the chosen path, either the router map list or the device capability for serialNumber, but only
 * when the internet is reachable. On the Bradavo path a test walks the supported router list one
 * router at a time through checkAndCallSpeedTestStartApi, which keeps its place in the view
 * model's currentRouterPosition and restarts a per-router timeout. Once the list is used up, it
 * asks for topology.
 */
package com.bradavo.networkui.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.IRuntimeState
import com.bradavo.home.model.DashboardAvailabilityModel
import com.bradavo.home.model.DashboardMenuListModel
import com.bradavo.networkui.R
import com.bradavo.networkui.compose.BandwidthTestUi
import com.bradavo.networkui.uimodels.BandWidthUiModel
import com.bradavo.networkui.viewmodels.BandWidthViewModel
import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.ButtonState
import com.bradavo.uitoolkit.compose.dialog.GenericDialog
import com.bradavo.uitoolkit.compose.dialog.ProgressDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Most state fields are public mutableStateOf values, so the collectors and click handlers can
 * change them and BandwidthTestUiPage recomposes when they do.
 */
class BandWidthActivity : BaseActivity() {

    private lateinit var runtimeState: IRuntimeState
    /**
     * Kotlin's lazy delegation creates the view model on first access, which happens inside
     * onCreate when the collectors start.
     */
    val bandWidthViewModel: BandWidthViewModel by ViewModelLazy(
        BandWidthViewModel::class, BandWidthViewModelStoreGetter(this), BandWidthDefaultFactoryGetter(this), BandWidthCreationExtrasGetter(null, this))
    /**
     * Holds only a default model until onCreate replaces it with one built from serialNumber.
     */
    var bandWidthUiModel = mutableStateOf(BandWidthUiModel())
    var showErrorDialog = mutableStateOf(false)
    var showErrorDialogForSpeedTest = mutableStateOf(false)
    var showProgressDialog = mutableStateOf(false)
    var errorDescription = mutableStateOf("")
    /**
     * Holds the name of the router now being tested; the running label shows it on the Bradavo
     * path.
     */
    private var currentSpeedTestRouterName = mutableStateOf("")
    private var timeoutJobForEachRouter: Job? = null
    /**
     * Cleared by resetTimer and set to true by the timer coroutine after its delay; it is public
     * so code outside this class can check it.
     */
    var timeoutReachedForEachRouter = false

    var isRunSpeedTest = mutableStateOf(false)
    /**
     * Holds the action for the speed-test error dialog; it runs once when that dialog is closed
     * and is then reset to this default.
     */
    var errorDialogPositiveClick: () -> Unit = ErrorDialogPositiveClickLambda
    /**
     * The Bradavo test starts only from Idle, so a second tap while Running does nothing.
     */
    var buttonState = mutableStateOf(ButtonState.Idle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both flags come from comparing the package name, ignoring case.
        isBP = packageName.equals("com.brightspeed.smarthome", ignoreCase = true)
        showAppLogo = packageName.equals("com.pavlov.smarthome", true)

        bandWidthUiModel = mutableStateOf(BandWidthUiModel(serialNumber))

        // Each bar uses the same colour for its light and dark scrim, so it looks the same in
        // either system theme.
        val navigationBarStyle = SystemBarStyle.light(resources.getColor(R.color.black), resources.getColor(R.color.black))
        val statusBarStyle = SystemBarStyle.light(resources.getColor(R.color.white), resources.getColor(R.color.white))
        enableEdgeToEdge(statusBarStyle = statusBarStyle, navigationBarStyle = navigationBarStyle)

        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics(properties = OnCreateSemanticsLambda),
                color = MaterialTheme.colorScheme.background,
            ) {
                OnCreateContentLambda(this@BandWidthActivity)()
            }
        }

        // Set before onStart runs, which reads it on the Bradavo path.
        runtimeState = (application as IBradavoApplication).runtimeState

        // Each flow gets its own coroutine because collect suspends for as long as the flow emits;
        // lifecycleScope cancels all of them when the activity is destroyed.
        lifecycleScope.launch {
            bandWidthViewModel.speedTestResultData.collect(RunSpeedTestResultCollector(this@BandWidthActivity))
        }

        lifecycleScope.launch {
            bandWidthViewModel.apigeeDeviceCapability.collect(FeatureAvailabilityCollector(this@BandWidthActivity))
        }

        lifecycleScope.launch {
            bandWidthViewModel.latencyResultData.collect(BandWidthSpeedTestCollector(this@BandWidthActivity))
        }

        lifecycleScope.launch {
            bandWidthViewModel.runLatencyTestData.collect(BandWidthLatencyCollector(this@BandWidthActivity))
        }

        lifecycleScope.launch {
            bandWidthViewModel.runSpeedTestData.collect(BandWidthRunSpeedCollector(this@BandWidthActivity))
        }

        lifecycleScope.launch {
            bandWidthViewModel.routerMapList.collect(BandWidthTopologyCollector(this@BandWidthActivity))
        }

        lifecycleScope.launch {
            bandWidthViewModel.speedTestStartResult.collect(BandWidthSpeedtestStartCollector(this@BandWidthActivity))
        }

        lifecycleScope.launch {
            bandWidthViewModel.speedTestGetResult.collect(SpeedTestGetCollector(this@BandWidthActivity))
        }

        lifecycleScope.launch {
            bandWidthViewModel.speedTestTopologyResult.collect(SpeedTestTopologyCollector(this@BandWidthActivity))
        }
    }

    /**
     * Runs every time the activity becomes visible again, so the load below repeats on each
     * return. The progress dialog is raised first, before any result arrives.
     */
    override fun onStart() {
        bandWidthViewModel.bradavoDevice = isBradavoDevice().value
        showProgressDialog.value = true
        if (isBradavoDevice().value) {
            // The ROUTER_MODELS entry must hold a DashboardMenuListModel; if it is null or of
            // another type, the non-null cast throws.
            bandWidthUiModel.value =
                bandWidthUiModel.value.copy(
                    dashboardMenuListModel =
                        runtimeState.getAnyState(
                            "ROUTER_MODELS",
                        ) as DashboardMenuListModel,
                )
            if (isInternetAvailable()) {
                bandWidthViewModel.fetchRouterMapList()
            } else {
                showErrorDialog.value = true
                errorDescription.value = getString(com.bradavo.baseui.R.string.no_internet)
            }
        } else {
            if (isInternetAvailable()) {
                bandWidthViewModel.loadApigeeDeviceCapability(accessToken, clientId, serialNumber)
            } else {
                showErrorDialog.value = true
                errorDescription.value = getString(com.bradavo.baseui.R.string.no_internet)
            }
        }
        super.onStart()
    }

    @Composable
    fun BandwidthTestUiPage() {
        // Example: while Running with serial "X1", this becomes the testing_on_device string + "
        // X1's Router"; otherwise it is empty.
        var speedTestWithDeviceName =
            if (buttonState.value == ButtonState.Running) stringResource(R.string.testing_on_device) + " " + serialNumber + "'s Router" else ""
        // parseColor throws IllegalArgumentException unless primaryColor is in a format Android
        // accepts, such as "#RRGGBB".
        val themeColor = Color(android.graphics.Color.parseColor(primaryColor))
        // Bradavo devices show the locally kept per-router list; other devices have their list
        // built from the UI model with the current context.
        val runSpeedTestResult =
            if (isBradavoDevice().value) {
                bandWidthUiModel.value.speedTestListForBradavoDeviceLocal
            } else {
                bandWidthUiModel.value.runSpeedTestResult(LocalContext.current)
            }
        BandwidthTestUi(
            primaryColor = themeColor,
            bandWidthTest = runSpeedTestResult,
            appLogo = appLogo,
            showAppLogo = showAppLogo,
            isBP = isBP,
            onRunSpeedTestClick = {
                if (isBradavoDevice().value) {
                    runBradavoDeviceSpeedTest()
                } else {
                    runSpeedTestClick()
                }
            },
            onBackClick = { onBackPressedDispatcher.onBackPressed() },
            buttonState = buttonState.value,
            lastTestRanOn = bandWidthUiModel.value.convertLongToTime(this),
            runningLabel = if (isBradavoDevice().value) stringResource(R.string.testing_on_device) + " " + currentSpeedTestRouterName.value + "..." else speedTestWithDeviceName,
            isSpeedTestByOokla =
                if (isBradavoDevice().value) {
                    // The safe cast falls back to a default DashboardAvailabilityModel when
                    // FEATURES is missing or holds another type.
                    bandWidthUiModel.value.isSpeedTestPoweredOokla(runtimeState.getAnyState("FEATURES") as? DashboardAvailabilityModel ?: DashboardAvailabilityModel())
                } else {
                    false
                },
            isBradavoDevice = isBradavoDevice().value,
            onLogoClicked = SpeedTestLogoClick(this),
            onPrivacyPolicyClicked = SpeedTestPrivacyPolicyClick(this),
        )
        // Both error dialogs show the same errorDescription; the flag decides which one appears.
        if (showErrorDialog.value) {
            val appName = if (appName.isEmpty()) stringResource(R.string.app_name) else appName
            val primaryColor = Color(android.graphics.Color.parseColor(primaryColor))
            GenericDialog(
                title = appName,
                highlightColor = primaryColor,
                message = errorDescription.value,
                positiveButtonText = stringResource(R.string.ok),
                onClick = { showErrorDialog.value = false },
                onCancel = { showErrorDialog.value = false },
            )
        }
        // OK and cancel both run the pending action and then restore the default, so a retry set
        // by timeOutReachedMoveToNextRouter runs at most once.
        if (showErrorDialogForSpeedTest.value) {
            val appName = if (appName.isEmpty()) stringResource(R.string.app_name) else appName
            val primaryColor = Color(android.graphics.Color.parseColor(primaryColor))
            GenericDialog(
                title = appName,
                highlightColor = primaryColor,
                message = errorDescription.value,
                positiveButtonText = stringResource(R.string.ok),
                onClick = {
                    errorDialogPositiveClick.invoke()
                    errorDialogPositiveClick = ErrorDialogPositiveClickLambda
                    showErrorDialogForSpeedTest.value = false
                },
                onCancel = {
                    errorDialogPositiveClick.invoke()
                    errorDialogPositiveClick = ErrorDialogPositiveClickLambda
                    showErrorDialogForSpeedTest.value = false
                },
            )
        }

        if (showProgressDialog.value) {
            ProgressDialog(
                primaryColor = Color(android.graphics.Color.parseColor(primaryColor)),
            )
        }
    }

    /**
     * Fills the view model's router list and starts only if at least one router is online. The
     * position is set to -1 because checkAndCallSpeedTestStartApi increments it first, so the
     * first router tested is index 0.
     */
    private fun runBradavoDeviceSpeedTest() {
        if (buttonState.value == ButtonState.Idle) {
            bandWidthViewModel.speedTestSupportedRouterList = bandWidthUiModel.value.getRouterListForSpeedTestTrigger()
            if (bandWidthUiModel.value.isAtLeastOneRouterOnline(
                    bandWidthViewModel.speedTestSupportedRouterList,
                )
            ) {
                isRunSpeedTest.value = true
                buttonState.value = ButtonState.Running
                bandWidthViewModel.currentRouterPosition = -1
                checkAndCallSpeedTestStartApi()
            }
        }
    }

    /**
     * Each call moves to the next router. A DISCONNECTED router (compared ignoring case) is
     * skipped by calling again at once. Past the end, the timer stops and topology is fetched.
     * Example: for [online, DISCONNECTED, online], the call at 0 starts router 0; the next call
     * reaches 1, skips it and starts 2; the call after that reaches 3, which is not below 3, so
     * topology is fetched.
     */
    fun checkAndCallSpeedTestStartApi() {
        bandWidthViewModel.currentRouterPosition += 1
        (application as IBradavoApplication).logger.logD(
            "FireBaseHelper",
            "RouterCount" + bandWidthViewModel.currentRouterPosition,
        )
        if ((bandWidthViewModel.currentRouterPosition) >= bandWidthViewModel.speedTestSupportedRouterList.size) {
            destroyTimer()
            bandWidthViewModel.fetchTopologyApiForBradavoDevices()
        } else {
            if (!bandWidthViewModel.speedTestSupportedRouterList[bandWidthViewModel.currentRouterPosition].status.equals(
                    "DISCONNECTED",
                    true,
                )
            ) {
                // The timeout restarts before this router's test begins, so each router gets its
                // own full window.
                resetTimer()
                currentSpeedTestRouterName.value =
                    bandWidthViewModel.speedTestSupportedRouterList[bandWidthViewModel.currentRouterPosition].routerName
                bandWidthViewModel.startBradavoRoutersSpeedTest()
            } else {
                checkAndCallSpeedTestStartApi()
            }
        }
    }

    /**
     * ACTION_VIEW hands the page to whichever app handles web links; startActivity throws
     * ActivityNotFoundException if no app can.
     */
    fun speedTestLogoIntent() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(android.net.Uri.parse("http://www.speedtest.net/"))
        startActivity(intent)
    }

    fun speedTestPrivacyPolicyIntent() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(android.net.Uri.parse("http://www.speedtest.net/privacy"))
        startActivity(intent)
    }

    /**
     * Shows the timeout message and sets BandWidthRetryAction to run when the dialog is closed.
     */
    fun timeOutReachedMoveToNextRouter() {
        errorDescription.value = getString(R.string.request_timeout)
        errorDialogPositiveClick = BandWidthRetryAction(this)
        showErrorDialogForSpeedTest.value = true
    }

    /**
     * Cancelling the old job first means only one timeout is pending at a time.
     */
    private fun startTimerForEachRouter() {
        timeoutJobForEachRouter?.cancel() // Cancel previous job if it exists

        timeoutJobForEachRouter =
            GlobalScope.launch {
                // 120000 ms is two minutes per router.
                delay(120000L)
                timeoutReachedForEachRouter = true
            }
    }

    private fun resetTimer() {
        timeoutReachedForEachRouter = false
        startTimerForEachRouter()
    }

    /**
     * Only cancels the job; timeoutReachedForEachRouter keeps its last value.
     */
    private fun destroyTimer() {
        timeoutJobForEachRouter?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The job runs in GlobalScope, which is not tied to the activity lifecycle, so it has to
        // be cancelled here by hand.
        timeoutJobForEachRouter?.cancel() // Cancel the timer on activity destroy
    }

    /**
     * On the non-Bradavo path, if no speed test is available, an error is shown and the button
     * returns to Idle. Otherwise one test runs for serialNumber with "tcp" as its last argument.
     */
    private fun runSpeedTestClick() {
        if (!bandWidthUiModel.value.isSpeedTestAvailable) {
            showErrorDialog.value = true
            errorDescription.value = getString(R.string.no_speed_test_available)
            buttonState.value = ButtonState.Idle
            isRunSpeedTest.value = false
            return
        }
        isRunSpeedTest.value = true
        buttonState.value = ButtonState.Running
        bandWidthViewModel.runSpeedTest(accessToken, clientId, serialNumber, "tcp")
    }
}
