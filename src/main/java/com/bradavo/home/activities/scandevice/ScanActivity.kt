/*
 * Shows a full-screen Compose barcode scanner whose view model is built around an ML Kit barcode
 * scanner. A scan result carrying device fields, or the manual-entry click with no fields, opens
 * the device-details screen. That screen gets the extras this activity was started with, plus any
 * scanned fields.
 */
package com.bradavo.home.activities.scandevice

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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.R
import com.bradavo.home.activities.scandevice.mlkitsetup.DependencyProvider
import com.bradavo.home.activities.scandevice.model.ScanningResult
import com.bradavo.home.activities.scandevice.model.deviceFields
import com.bradavo.home.compose.ScanDeviceUI
import com.bradavo.home.viewmodels.BarcodeScanningViewModel
import com.google.mlkit.vision.barcode.BarcodeScanner

class ScanActivity : BaseActivity() {

    /**
     * Created when the activity is constructed and handed to the view model through the factory
     * below.
     */
    val barcodeScanner: BarcodeScanner = DependencyProvider.provideBarcodeScanner()

    /**
     * The factory is needed because the view model's constructor takes the activity and scanner.
     * The initializer runs only when the view model is first created.
     */
    private val viewModel: BarcodeScanningViewModel by viewModels<BarcodeScanningViewModel> {
        viewModelFactory {
            initializer { BarcodeScanningViewModel(this@ScanActivity, barcodeScanner) }
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The scrim is black in light and dark mode, so the navigation bar looks the same in both;
        // the dark style draws its icons light on it.
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.dark(
                resources.getColor(R.color.black)
            )
        )
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        // True asks for dark status-bar icons, which suit a light background behind the
        // edge-to-edge content.
        windowInsetsController.isAppearanceLightStatusBars = true
        setContent {
            // The semantics flag exposes Compose test tags as resource ids, so view-based UI test
            // tools can find them.
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background
            ) {
                ScanDeviceCompose()
            }
        }
    }

    @Composable
    fun ScanDeviceCompose() {
        // parseColor throws IllegalArgumentException if getPrimaryColor returns a string it cannot
        // read.
        val primaryColor = Color(android.graphics.Color.parseColor(getPrimaryColor()))
        // The step comes from the launching intent and falls back to an empty string when that
        // extra is absent.
        ScanDeviceUI(
            primaryColor = primaryColor,
            selectedStep = this.intent.getStringExtra(OnboardingExtras.STEP).orEmpty(),
            "",
            isBP,
            showAppLogo,
            viewModel = viewModel,
            onClick = {
                openDeviceDetails(emptyMap())
            },
            onBackClick = {
                onBackPressedDispatcher.onBackPressed()
            }
        )
        // A read label goes on to the details with its fields filled; any other code is passed
        // over. Scanning resumes either way, for when the user comes back here.
        val scanned by viewModel.scanningResult.collectAsState()
        // The effect restarts only when the collected value changes. An equal result emitted again
        // does not reopen the details screen.
        LaunchedEffect(scanned) {
            (scanned as? ScanningResult.Found)?.let { found ->
                found.deviceFields().takeIf { it.isNotEmpty() }?.let { openDeviceDetails(it) }
                viewModel.resumeScanning()
            }
        }
    }

    /** The set-up's details page, with the flow and step this scan was opened for. */
    private fun openDeviceDetails(fields: Map<String, String>) {
        val intent = Intent(OnboardingExtras.DEVICE_DETAILS)
        intent.setPackage(packageName)
        // Copying the launching intent's extras first keeps the flow and step. Field extras added
        // afterwards overwrite any extras with the same keys.
        intent.putExtras(this.intent)
        // For example, fields {MAC, SN} add the MAC and SERIAL extras but no MODEL extra. An empty
        // map adds none.
        fields["MAC"]?.let { intent.putExtra(OnboardingExtras.MAC, it) }
        fields["SN"]?.let { intent.putExtra(OnboardingExtras.SERIAL, it) }
        fields["MODEL"]?.let { intent.putExtra(OnboardingExtras.MODEL, it) }
        // startActivity throws ActivityNotFoundException if nothing in this package handles the
        // action.
        startActivity(intent)
    }
}
