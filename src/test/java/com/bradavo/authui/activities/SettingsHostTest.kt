/*
 * Drives the settings tab and the pages it opens, against a local cloud server seeded from a home
 * JSON file. openSettings starts the server, logs in from the launcher and keeps the resulting
 * home intent, so that reopenSettings can relaunch the same home and make its pages read
 * everything again. Pages built from Android views are inspected by walking the window's view
 * tree, and activities started from the tab are caught through startedBy and then launched by hand
 * in their own scenario. waitForLoad must be called before each pressBack, because a showing
 * progress dialog would take the Back press.
 */
package com.bradavo.authui.activities

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.assertTextContains
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso.pressBack
import com.bradavo.cloudstandin.CloudStandIn
import com.bradavo.settingsui.activities.TermsAndConditionActivity
import com.bradavo.settingsui.activities.TryWithAlexaActivity
import com.bradavo.smarthome.launchApp
import com.bradavo.smarthome.logInAs
import com.bradavo.smarthome.startCloud
import com.bradavo.smarthome.startedBy
import com.bradavo.smarthome.stopCloud
import com.bradavo.smarthome.waitFor
import com.bradavo.smarthome.waitForText
import com.bradavo.storage.Constants
import com.bradavo.storage.Preference
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsHostTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private var cloud: CloudStandIn? = null
    private var home: ActivityScenario<Activity>? = null
    /**
     * Kept so that reopenSettings can relaunch exactly the home the login produced.
     */
    private var homeIntent: Intent? = null
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @After
    fun tearDown() {
        home?.close()
        cloud?.stopCloud()
    }

    /** Logs Anna in from the launcher, opens the home and its SETTINGS tab. */
    private fun openSettings(homeFile: File = CloudStandIn.defaultHomeFile()) {
        cloud = startCloud(homeFile)
        val intent = logInAs(rule)
        homeIntent = intent
        reopenSettings()
    }

    /** A home opened afresh (its pages read everything again), on its SETTINGS tab. */
    private fun reopenSettings() {
        // Closing first makes sure only one home is on screen, so tag and text lookups cannot
        // match two of them.
        home?.close()
        home = ActivityScenario.launch(homeIntent)
        rule.waitForText("Welcome, Anna")
        rule.onNodeWithTag("bottom_menu_settings").performClick()
        rule.waitForText("Account & admins")
        waitForLoad()
    }

    /** Until no progress dialog shows (it keeps Back to itself). */
    private fun waitForLoad() = rule.waitFor {
        // Compose exposes an indeterminate progress indicator with this range info, so no such
        // node means no load is still running.
        rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty()
    }

    /**
     * Collects every view of the given type under the decor view, recursing into ViewGroups;
     * onActivity runs the walk before returning, so the list is already filled when it is
     * returned.
     */
    private fun <T : View> ActivityScenario<out Activity>.views(type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        fun walk(view: View) {
            if (type.isInstance(view)) found += type.cast(view)!!
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        onActivity { walk(it.window.decorView) }
        return found
    }

    /**
     * Joins all visible TextView texts with joinToString's default ", " separator, for substring
     * checks on pages that are not Compose.
     */
    private fun ActivityScenario<out Activity>.textShown() = views(TextView::class.java).joinToString { it.text }

    @Test
    fun listKeepsSwitchesInPreferencesAndLogOutReturnsToTheLandingPage() {
        Preference(app).putString("passcode", "2468") // set up earlier, on a page outside this tab
        openSettings()
        rule.waitForText("Contact support") // the support contacts come in after the list
        rule.onNodeWithText("Things to try with Alexa").assertExists()
        rule.onNodeWithTag("enable_touch_id_switch_compat").performClick().assertIsOn()
        // The switch writes to preferences at once, with no save step.
        assertTrue(Preference(app).getBoolean("biometric_enabled", false))

        rule.onNodeWithTag("settings_logout_btn").performScrollTo().performClick()
        // Logging out starts the landing page, clears the access token and finishes the home.
        val landing = startedBy(home!!)!!
        assertEquals(LandingPageActivity::class.java.name, landing.component!!.className)
        assertNull(Preference(app).getString(Constants.KEY_JWT_ACCESS_TOKEN))
        home!!.onActivity { assertTrue(it.isFinishing) }
        // A fresh launch of the app also lands on the logged-out start page, so the logout
        // persisted.
        launchApp().use {
            rule.onNodeWithText("Let's get started").assertExists()
        }
    }

    @Test
    fun contactSupportIsHiddenWhenTheCloudHasNone() {
        // Renaming the key in the seed leaves the server with no support entry, and the temporary
        // copy is deleted when the JVM exits.
        val seed = File("stubs/cloud/home.json").readText().replace("\"support\":", "\"noSupport\":")
        openSettings(File.createTempFile("home", ".json").apply { writeText(seed); deleteOnExit() })
        rule.onNodeWithText("About").assertExists()
        rule.onNodeWithText("Contact support").assertDoesNotExist()
    }

    @Test
    fun pagesShowTheirContentAndBackReturnsToSettings() {
        openSettings()
        rule.onNodeWithText("About").performClick()
        rule.onNodeWithTag("about_version_txt").assertTextEquals("App version 1.0")
        // The About body is an Android view, so its text is read from the view tree and not from
        // Compose nodes.
        assertTrue(home!!.textShown().contains("run your home network"))
        waitForLoad()
        pressBack()
        rule.onNodeWithText("Privacy policy").performClick()
        rule.waitFor { home!!.views(WebView::class.java).isNotEmpty() }
        // Robolectric's WebView shadow records the last URL it was asked to load, which is what
        // this compares.
        assertEquals("https://www.example.com/privacy", shadowOf(home!!.views(WebView::class.java).single()).lastLoadedUrl)
        rule.onNodeWithContentDescription("Back").performClick()

        rule.onNodeWithText("Contact support").performClick()
        val contacts = mapOf("phone_txt" to "tel:+1 555 0100", "email_txt" to "mailto:help@bradavo.example",
            "web_txt" to "https://help.bradavo.example", "billing_txt" to "https://billing.bradavo.example")
        // Each contact row must start an intent whose data is that row's URI; the tap is checked
        // against the intent it started.
        for ((tag, uri) in contacts) {
            rule.onNodeWithTag(tag).performClick()
            assertEquals(uri, startedBy(home!!)!!.data.toString())
        }
        waitForLoad()
        pressBack()

        rule.onNodeWithText("Terms and conditions", substring = true).performClick()
        val terms = startedBy(home!!)!!
        assertEquals(TermsAndConditionActivity::class.java.name, terms.component!!.className)
        // Robolectric does not run started activities, so the terms page is launched by hand from
        // the captured intent; its Back button must finish it.
        ActivityScenario.launch<Activity>(terms).use {
            rule.waitFor { it.textShown().contains("Bradavo Home terms of service") }
            rule.onNodeWithContentDescription("Back").performClick()
            it.onActivity { terms -> assertTrue(terms.isFinishing) }
        }
        // The settings list is still showing under the pages that were opened and closed.
        rule.onNodeWithText("Account & admins").assertExists()
    }

    @Test
    fun anInvitedAdminIsListedAndARemovedOneIsGone() {
        openSettings()
        // saved with the account's own email, the form changes the account
        rule.onNodeWithText("Account & admins").performClick()
        rule.onNodeWithTag("ln_id_edt").performTextReplacement("Lindqvist")
        // Saving returns to the settings list, and reopening the form shows the saved last name.
        rule.onNodeWithTag("save_txt").performClick()
        rule.waitForText("Terms and conditions")
        waitForLoad()
        rule.onNodeWithText("Account & admins").performClick()
        rule.onNodeWithTag("ln_id_edt").assertTextContains("Lindqvist")

        rule.onNodeWithTag("email_id_edt").performTextReplacement("leo@home")
        rule.onNodeWithTag("save_txt").performClick()
        // An address with no dot after the @ is refused before anything is sent, with a dialog
        // that must be dismissed.
        rule.waitForText("Enter a valid email address.")
        rule.onNodeWithText("OK").performClick()

        rule.onNodeWithTag("fn_id_edt").performTextReplacement("Leo")
        rule.onNodeWithTag("email_id_edt").performTextReplacement("leo@home.example")
        // A new email invites an admin instead of changing the account, and the new admin is
        // listed as pending.
        rule.onNodeWithTag("save_txt").performClick()
        rule.waitForText("Leo Lindqvist")
        rule.onNodeWithText("PENDING").assertExists()
        // one block per admin: the two admins' rows do not lie on each other
        val ola = rule.onNodeWithText("ola@home.example").fetchSemanticsNode().boundsInRoot
        val leo = rule.onNodeWithText("leo@home.example").fetchSemanticsNode().boundsInRoot
        assertNotEquals(ola.top, leo.top)

        waitForLoad()
        pressBack()
        rule.onNodeWithText("Account & admins").performClick()
        rule.onNodeWithTag("email_id_edt").performTextReplacement("ola@home.example")
        // Entering an existing admin's email and removing it asks for confirmation first.
        rule.onNodeWithTag("remove_account_lay").performClick()
        rule.onNodeWithTag("alert_positive_btn").performClick()
        // the list shows again after the removal: Ola gone, Leo still there
        rule.waitFor {
            rule.onAllNodesWithText("ola@home.example").fetchSemanticsNodes().isEmpty() &&
                rule.onAllNodesWithText("leo@home.example").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun anAlertToggleIsSavedAndShowsAfterReload() {
        openSettings()
        rule.onNodeWithText("Alerts").performClick()
        rule.waitForText("Speed test alerts")
        rule.onNodeWithText("GENERAL").assertExists()
        rule.onNodeWithText("Speed test alerts").assertIsOff().performClick()
        // assertIsOn throws until the toggle redraws, so runCatching turns it into a condition
        // that can be polled.
        rule.waitFor { runCatching { rule.onNodeWithText("Speed test alerts").assertIsOn() }.isSuccess }
        // A fresh home reads the alerts from the server again, so the toggle still being on proves
        // it was saved there.
        reopenSettings()
        rule.onNodeWithText("Alerts").performClick()
        rule.waitForText("Speed test alerts")
        rule.onNodeWithText("Speed test alerts").assertIsOn()
        rule.onNodeWithText("Router offline").assertIsOn()
    }

    @Test
    fun tryWithAlexaOpensTheAppWhenInstalledElseTheStore() {
        openSettings()
        rule.onNodeWithText("Things to try with Alexa").performClick()
        val alexa = startedBy(home!!)!!
        assertEquals(TryWithAlexaActivity::class.java.name, alexa.component!!.className)
        ActivityScenario.launch<Activity>(alexa).use { page ->
            rule.onNodeWithText("Open the Alexa app").performClick()
            // With nothing installed to open, the page falls back to a store URI.
            assertEquals("market://details?id=com.amazon.dee.app", startedBy(page)!!.data.toString())

            val main = ComponentName("com.amazon.dee.app", "com.amazon.dee.app.Main")
            // Registers a launcher activity in Robolectric's package manager so that the app now
            // counts as installed.
            shadowOf(app.packageManager).apply {
                addActivityIfNotPresent(main)
                addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
            }
            rule.onNodeWithText("Open the Alexa app").performClick()
            // Once the package is present, the same tap starts that component directly instead of
            // the store.
            assertEquals(main, startedBy(page)!!.component)
        }
    }
}
