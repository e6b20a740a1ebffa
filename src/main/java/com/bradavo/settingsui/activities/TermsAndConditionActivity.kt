/*
 * Shows the terms and conditions screen. The activity first asks its view model to load data, then
 * renders a full-screen Compose surface that hosts SettingsTermsAndConditionsUi. The terms text
 * comes from the view model, while the primary colour, logo flag and device flag come from
 * BaseActivity members. After the content is set, the device flag is also pushed into the view
 * model. Back clicks go through the activity's back dispatcher.
 */
package com.bradavo.settingsui.activities

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.IRuntimeState
import com.bradavo.settingsui.settings.SettingsTermsAndConditionsUi
import com.bradavo.settingsui.viewmodels.TermsAndConditionViewModel

class TermsAndConditionActivity : BaseActivity() {
    /**
     * Scoped to this activity by viewModels(), so the instance survives configuration changes,
     * though loadData still runs again on every onCreate.
     */
    private val termsAndConditionViewModel: TermsAndConditionViewModel by viewModels()
    /**
     * Stays null until onCreate reads it from the application object.
     */
    private var runtimeState: IRuntimeState? = null

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both bars use fixed scrims in light and dark mode: white for the status bar and black
        // for the navigation bar.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(resources.getColor(com.bradavo.settingsui.R.color.white), resources.getColor(com.bradavo.settingsui.R.color.white)),
            navigationBarStyle = SystemBarStyle.light(resources.getColor(com.bradavo.settingsui.R.color.black), resources.getColor(com.bradavo.settingsui.R.color.black))
        )
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

        termsAndConditionViewModel.loadData()
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {
                        // Exposes Compose test tags as resource IDs so UI automation tools can
                        // find nodes inside this surface.
                        this.testTagsAsResourceId = true
                    },
                color = MaterialTheme.colorScheme.background,
            ) {
                TermsAndConditionPage()
            }
        }
        // Throws ClassCastException if the application class does not implement IBradavoApplication.
        runtimeState = (application as IBradavoApplication).runtimeState
        // Passes the flag's value as read at this moment, whereas the page re-reads
        // isBradavoDevice().value on each composition.
        termsAndConditionViewModel.setBradavoDevice(isBradavoDevice().value)
    }

    @Composable
    fun TermsAndConditionPage() {
       // primaryColor must be a string that parseColor accepts, such as "#FF0000", or parseColor
       // throws IllegalArgumentException. Routing back clicks through onBackPressedDispatcher lets
       // any registered callbacks run before the default finish.
       SettingsTermsAndConditionsUi(
            primaryColor = Color(android.graphics.Color.parseColor(primaryColor)),
            termsURL = stringResource(id = com.bradavo.settingsui.R.string.terms_link),
            isBradavoDevice = isBradavoDevice().value,
            showAppLogo = showAppLogo,
            message = termsAndConditionViewModel.getTermsText(),
            onBackClick = { onBackPressedDispatcher.onBackPressed() }
        )

    }

}
