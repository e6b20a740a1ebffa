/*
 * Checks the home screen after a full log-in against a cloud seeded from a home JSON file: the
 * greeting, router status, counts, bottom-menu selection and Back handling. Each test calls
 * logInToHome, which starts the cloud, logs in through logInAs and launches the returned
 * HOMESCREEN intent. tearDown closes that scenario first and then stops the cloud. Both fields are
 * nullable, so a test that fails before setting them still tears down without error.
 */
package com.bradavo.authui.activities

import android.app.Activity
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso.pressBack
import com.bradavo.cloudstandin.CloudStandIn
import com.bradavo.smarthome.logInAs
import com.bradavo.smarthome.startCloud
import com.bradavo.smarthome.stopCloud
import com.bradavo.smarthome.waitFor
import com.bradavo.smarthome.waitForText
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private var cloud: CloudStandIn? = null
    private var home: ActivityScenario<Activity>? = null

    @After
    fun tearDown() {
        home?.close()
        cloud?.stopCloud()
    }

    /** Logs Anna in from the launcher and opens the home that log-in asks for. */
    private fun logInToHome(homeFile: File = CloudStandIn.defaultHomeFile()) {
        cloud = startCloud(homeFile)
        val intent = logInAs(rule)
        // Checking the action first makes a log-in that leads anywhere else fail here instead of
        // launching the wrong screen.
        assertEquals("com.bradavo.smarthome.HOMESCREEN", intent.action)
        home = ActivityScenario.launch(intent)
    }

    @Test
    fun logInOpensTheDashboardWithTheHomesData() {
        logInToHome()
        rule.waitForText("Welcome, Anna")
        rule.onNodeWithText("Living room router is online").assertExists()
        rule.onNodeWithText("487.3", substring = true).assertExists()
        rule.onNodeWithText("3 devices connected", substring = true).assertExists()
        rule.onNodeWithText("2 people", substring = true).assertExists()
    }

    @Test
    fun changedCloudDataChangesTheDashboard() {
        // Builds the variant seed by plain text replacement, so the search strings must match the
        // seed file's exact spacing. If they don't match, replace changes nothing and the greeting
        // check fails. The path is resolved against the test's working directory.
        val seed = File("stubs/cloud/home.json").readText()
            .replace("\"firstName\": \"Anna\"", "\"firstName\": \"Annika\"")
            .replace("\"status\": \"ONLINE\"", "\"status\": \"OFFLINE\"")
        // deleteOnExit removes the temporary file when the JVM exits, not when this test ends.
        val changed = File.createTempFile("home", ".json").apply { writeText(seed); deleteOnExit() }
        logInToHome(changed)
        rule.waitForText("Welcome, Annika")
        // replace swaps every ONLINE status in the seed, so no router is left online for the
        // dashboard to name.
        rule.onNodeWithText("No router is online").assertExists()
    }

    @Test
    fun bottomMenuSwitchesTabsAndBackReturnsHome() {
        logInToHome()
        rule.waitForText("Welcome, Anna")
        for (tab in listOf("network", "people", "things", "settings")) {
            rule.onNodeWithTag("bottom_menu_$tab").performClick()
            rule.onNodeWithTag("bottom_menu_$tab").assertIsSelected()
            rule.onNodeWithTag("bottom_menu_home").assertIsNotSelected()
            // a tab's loading spinner is a dialog, which takes Back while it shows
            rule.waitFor { rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
            pressBack()
            rule.onNodeWithTag("bottom_menu_home").assertIsSelected()
        }
        // The loop has returned to Home, so this checks that the dashboard's own shortcut also
        // selects the things tab.
        rule.onNodeWithText("My things").performClick()
        rule.onNodeWithTag("bottom_menu_things").assertIsSelected()
    }
}
