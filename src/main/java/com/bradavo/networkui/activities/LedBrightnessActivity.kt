/*
 * Shows an LED brightness screen for one router. onCreate sets white and black system bars,
 * composes LedBrightnessUiPage, and seeds the view model with the device flag and with the router
 * id and brightness from the intent extras. It then collects the view model's result flow. Slider
 * moves go through ledOnOffClick to the view model. The Compose state fields are shared with the
 * composition, so setting them from the activity shows or hides the error and progress dialogs.
 */
package com.bradavo.networkui.activities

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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.IRuntimeState
import com.bradavo.networkui.R
import com.bradavo.networkui.viewmodels.LedBrightnessViewModel
import com.bradavo.uitoolkit.compose.basic.led.LedBrightness
import com.bradavo.uitoolkit.compose.dialog.GenericDialog
import com.bradavo.uitoolkit.compose.dialog.ProgressDialog
import kotlinx.coroutines.launch

class LedBrightnessActivity : BaseActivity() {
    private lateinit var runtimeState: IRuntimeState

    /**
     * Resolved lazily through the activity's view model store, so the same instance survives
     * configuration changes such as rotation.
     */
    private val ledBrightnessViewModel: LedBrightnessViewModel by viewModels()

    /**
     * Held as Compose state, so changing its value from the activity recomposes
     * LedBrightnessUiPage and shows or hides the dialogs.
     */
    var showErrorDialog = mutableStateOf(false)
    var showProgressDialog = mutableStateOf(false)
    var errorDescription = mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enable edge-to-edge display
        enableEdgeToEdge(
            SystemBarStyle.light(
                resources.getColor(R.color.white), resources.getColor(
                    R.color.white
                )
            ),
            SystemBarStyle.light(
                resources.getColor(
                    R.color.black
                ), resources.getColor(R.color.black)
            )
        )


        // Customize the status bar icons and text color
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        // Light status bars draw dark icons, which keeps them visible on the white bar set above.
        windowInsetsController.isAppearanceLightStatusBars = true

        setContent {
            // A surface container using the 'background' color from the theme
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { testTagsAsResourceId = false },
                color = MaterialTheme.colorScheme.background
            ) {
                LedBrightnessUiPage()
            }
        }
        // The application must implement IBradavoApplication, or this cast throws.
        runtimeState = (application as IBradavoApplication).runtimeState

        ledBrightnessViewModel.setBradavoDevice(isBradavoDevice().value)
        // A missing extra becomes the literal text "null" through toString on a null String, not
        // an empty id.
        ledBrightnessViewModel.setRouterId(intent.getStringExtra("ROUTER_ID").toString())
        ledBrightnessViewModel.setBrightness(intent.getStringExtra("BRIGHTNESS").toString())

        //Observe LED brightness result data
        lifecycleScope.launch {
            // Collection runs in lifecycleScope, so it is cancelled when the activity is
            // destroyed; each emitted value goes to a LedBrightnessResultCollector holding this
            // activity.
            ledBrightnessViewModel.ledBrightnessResultData.collect(LedBrightnessResultCollector(this@LedBrightnessActivity))
        }
    }

    /**
     * Run once by the error dialog's OK button and then reset to a no-op, so it must be assigned
     * before the dialog is shown each time.
     */
    var errorDialogPositiveClick: (() -> Unit) = {}
    private var errorDialogNegativeClick: (() -> Unit) = {}

    @Composable
    fun LedBrightnessUiPage() {
        showErrorDialog = remember { mutableStateOf(false) }
        // The slider value is the stored brightness divided by ten, so a brightness of 7 is passed
        // as 0.7f.
        LedBrightness(
            titleColor = Color(android.graphics.Color.parseColor(primaryColor)),
            title = "",
            showAppLogo = showAppLogo,
            headerBackAction = {
                this.onBackPressedDispatcher.onBackPressed()
            },
            brightnessValue = (ledBrightnessViewModel.brightness.toFloat()) / 10.0f,
            sliderChange = {
                this.ledOnOffClick(it)
            }
        )
        if (showErrorDialog.value) {
            // Both buttons run their callback, reset both callbacks to no-ops so a later dialog
            // cannot repeat them, and hide the dialog.
            GenericDialog(
                title = if (appName.isEmpty()) stringResource(R.string.app_name) else appName,
                message = errorDescription.value,
                positiveButtonText = stringResource(R.string.ok),
                highlightColor = Color(
                    android.graphics.Color.parseColor(
                        primaryColor
                    )
                ),
                onClick = {
                    this.errorDialogPositiveClick()
                    this.errorDialogPositiveClick =  {}
                    this.errorDialogNegativeClick = {}
                    this.showErrorDialog.value = false
                },
                onCancel = {
                    this.errorDialogNegativeClick()
                    this.errorDialogPositiveClick =  {}
                    this.errorDialogNegativeClick = {}
                    this.showErrorDialog.value = false
                }
            )
        }
        if (showProgressDialog.value) {
            ProgressDialog(
                primaryColor = Color(
                    android.graphics.Color.parseColor(
                        primaryColor
                    )
                )
            )
        } else {
            // Only reached when the flag is off, so at most one progress dialog shows; any true
            // entry in the loading map, such as {a=false, b=true}, shows it.
            if (ledBrightnessViewModel.combinedApiLoadingState.filterValues { it == true }.isNotEmpty()) {
                ProgressDialog(
                    primaryColor = Color(
                        android.graphics.Color.parseColor(
                            primaryColor
                        )
                    )
                )
            }
        }
    }

    private fun ledOnOffClick(sliderValue: Float) {
        // The flag is raised before the request so the progress dialog covers the whole call to
        // the view model.
        showProgressDialog.value = true
        ledBrightnessViewModel.ledBrightnessClick(ledBrightnessViewModel.routerId, sliderValue)
    }

}
