/*
 * Shows the landing and sign-in splash screen and, on Android 13 and newer, asks for permission to
 * post notifications. onCreate sets a flag from the package name, draws edge to edge, and renders
 * SplashAuthUi from the view model's pages and currentPage flows. It passes setCurrentPage back
 * in, so page changes go through the view model and come back as new state. onStart reloads the
 * pages every time the activity becomes visible. The permission result is only logged.
 */
package com.bradavo.authui.activities

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.semantics.semantics
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.bradavo.authui.compose.SplashAuthUi
import com.bradavo.authui.viemodels.LandingPageViewModel
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication

class LandingPageActivity : BaseActivity() {

    private val landingPageViewModel: LandingPageViewModel by viewModels()

    /**
     * Registered as a property initializer so it exists before the activity is started, as the
     * Activity Result API requires. The same log line is written under "PUSH" whether the
     * permission is granted or not.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                (application as IBradavoApplication).logger.logD("PUSH", isGranted.toString())
            } else {
                (application as IBradavoApplication).logger.logD("PUSH", isGranted.toString())
            }
        }

    private fun checkPushPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices never see
        // a request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when {
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED -> {
                    // Do nothing
                }

                // The rationale branch shows no explanation and launches the same request as the
                // else branch.
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) -> {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }

                else -> {
                    // Directly ask for the permission
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }


    override fun onStart() {
        // Runs on every start, not only on creation, so pages are reloaded after returning from
        // another screen.
        landingPageViewModel.updatePages(this)
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Case-insensitive package comparison, and the result is read back through isBP() for
        // SplashAuthUi.
        setBP(packageName.equals("com.brightspeed.smarthome", true))
        enableEdgeToEdge()

        val windowInsetsControllerCompat = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsControllerCompat.isAppearanceLightStatusBars = false

        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {  },
                color = MaterialTheme.colorScheme.background
            ) {
                // Color.parseColor throws IllegalArgumentException if getPrimaryColor returns an
                // unparseable string.
                val primaryColor = ComposeColor(Color.parseColor(getPrimaryColor()))
                // collectAsState recomposes the screen whenever either flow emits a new value.
                val pages by landingPageViewModel.pages.collectAsState()
                val page by landingPageViewModel.currentPage.collectAsState()
                SplashAuthUi(
                    getAppName(),
                    getAppIcon(),
                    primaryColor,
                    pages,
                    page,
                    packageName,
                    isBP(),
                    landingPageViewModel::setCurrentPage
                ) {
                    // This is SplashAuthUi's trailing lambda, and it hands this activity to
                    // landingPageAction.
                    landingPageAction(this)
                }
            }
        }
        // Runs after setContent, so any permission dialog appears over the composed landing
        // screen.
        checkPushPermission()
    }
}
