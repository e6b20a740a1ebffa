/*
 * Shows a Try With Alexa screen and opens the Alexa app when the user asks for it. The activity
 * sets up edge-to-edge system bars the same way as the other settings screens. It then hosts
 * TryWithAlexaUI in a full-screen surface, giving it a remembered callback to openAlexaApp and a
 * back handler. openAlexaApp tries the installed app's launcher intent first. If that is not
 * available, it falls back to the store listing, through the market scheme and then a web URL.
 */
package com.bradavo.settingsui.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.settingsui.settings.TryWithAlexaUI

class TryWithAlexaActivity : BaseActivity() {

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(resources.getColor(com.bradavo.settingsui.R.color.white), resources.getColor(com.bradavo.settingsui.R.color.white)),
            navigationBarStyle = SystemBarStyle.light(resources.getColor(com.bradavo.settingsui.R.color.black), resources.getColor(com.bradavo.settingsui.R.color.black))
        )
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {
                        // Exposes Compose test tags as resource IDs for UI automation.
                        this.testTagsAsResourceId = true
                    },
                color = MaterialTheme.colorScheme.background,
            ) {
                TryWithAlexaPage()
            }
        }
    }

    @Composable
    fun TryWithAlexaPage() {
        // Keyed on the activity instance, so recompositions hand TryWithAlexaUI the same function
        // reference instead of a new lambda each time.
        val openAlexa: () -> Unit = remember(this) { ::openAlexaApp }
        TryWithAlexaUI(
            openAlexa = openAlexa,
            onBackClick = { onBackPressedDispatcher.onBackPressed() }
        )
    }

    /**
     * Picks one of two paths. If the app is installed, it launches it and falls back to the web
     * store page. If the app is missing, it tries the store app's market link and falls back to
     * the web store page.
     */
    private fun openAlexaApp() {
        // Returns null when the package is not installed or has no launchable activity, which
        // selects the store branch below.
        val launchIntent = packageManager.getLaunchIntentForPackage("com.amazon.dee.app")
        if (launchIntent != null) {
            try {
                // The activity is launched in its own task.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(launchIntent)
            } catch (e: ActivityNotFoundException) {
                // The Alexa app could not be launched, open the store page in a web browser
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.amazon.dee.app")))
            }
        } else {
            // The Alexa app is not installed, open the app store page
            try {
                // The market scheme needs an installed store app to handle it; if none is present,
                // ActivityNotFoundException triggers the browser link.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.amazon.dee.app")))
            } catch (e: ActivityNotFoundException) {
                // If Google Play Store is not found, open the link in a web browser
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.amazon.dee.app")))
            }
        }
    }
}
