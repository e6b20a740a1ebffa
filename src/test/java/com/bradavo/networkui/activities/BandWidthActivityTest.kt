/*
 * Runs the bandwidth page end to end under Robolectric against a local cloud server seeded from
 * stubs/cloud/home.json, edited per test where a case needs other data. Each test logs Anna in
 * through the launcher and log-in screens using the AppRun helpers. It may first visit the home,
 * then opens the page by its intent action with a shadowed network state. The page's 10 s timers
 * only move when pollUntil idles the main looper's clock. Every scenario launched is kept in open,
 * so tearDown can close them all before it stops the server.
 */
package com.bradavo.networkui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.bradavo.baseui.BaseApplication
import com.bradavo.cloudstandin.CloudStandIn
import com.bradavo.smarthome.logInAs
import com.bradavo.smarthome.startCloud
import com.bradavo.smarthome.startedBy
import com.bradavo.smarthome.stopCloud
import com.bradavo.smarthome.waitFor
import com.bradavo.smarthome.waitForText
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class BandWidthActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Null until logIn starts a server, so a test that never logs in leaves tearDown nothing to
     * stop.
     */
    private var cloud: CloudStandIn? = null
    private val open = mutableListOf<ActivityScenario<Activity>>()
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun tearDown() {
        // Scenarios are closed before the server goes; stopCloud also clears the base URL property
        // that startCloud set.
        open.forEach { it.close() }
        cloud?.stopCloud()
    }

    /** Logs Anna in; with [home], opens the home until its data is in (the page reads the router models it leaves). */
    private fun logIn(seed: String = File("stubs/cloud/home.json").readText(), home: Boolean = true) {
        // The seed text is written to a temporary file because the server reads its home from a
        // file, and each start gives a fresh in-memory home.
        cloud = startCloud(File.createTempFile("home", ".json").apply { writeText(seed); deleteOnExit() })
        // logInAs only returns the intent log-in would start; nothing is launched yet.
        val intent = logInAs(rule)
        // The home is closed as soon as it greets Anna; only the data it left behind is needed.
        if (home) launch(intent).also { rule.waitForText("Welcome, Anna", substring = true) }.close()
    }

    /**
     * Every launch goes through here so tearDown closes it, even when an assertion fails midway.
     */
    private fun launch(intent: Intent) = ActivityScenario.launch<Activity>(intent).also { open += it }

    /** The page, with Wi-Fi up or (network = false) a network that has no transport. */
    private fun openSpeedTest(network: Boolean = true): ActivityScenario<Activity> {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // A fresh capabilities object replaces the active network's; with network = false it has
        // no transport at all, which is what triggers the no-internet dialog.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { if (network) shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        // Launched by its action, limited to this app's package so no other app can answer it.
        return launch(Intent("com.bradavo.networksui.BANDWIDTH_TEST_PAGE").setPackage(app.packageName))
    }

    /** Runs the page's timers (the 10 s polls) on the main looper's clock until [text] shows. */
    private fun pollUntil(text: String) = rule.waitFor {
        // Each try moves the looper's clock on by one 10 s poll, and waitFor retries for up to ten
        // seconds of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Rows are tagged by router id, e.g. "speed_test_row_router-1"; for another make's device the
     * id is its serial number.
     */
    private fun assertRow(routerId: String, text: String) =
        rule.onNode(hasTestTag("speed_test_row_$routerId")).assert(hasAnyDescendant(hasText(text, substring = true)))

    @Test
    fun runPollsTheRouterToItsFinalResultAndTheDashboardShowsIt() {
        logIn()
        val page = openSpeedTest()
        rule.waitForText("Living room router", substring = true)
        assertRow("router-1", "487.3")
        rule.onNodeWithTag("speed_test_btn").performClick()
        // The button reads "Run speed test" again only once every router's test is final; each
        // test needs two polls before the server marks it final.
        pollUntil("Run speed test")
        assertRow("router-2", "301.2")
        assertRow("router-1", "512.6")
        assertRow("router-1", "44.1")

        rule.onNodeWithTag("speed_test_privacy").performClick()
        // Only the started intent's data is checked, so the action used to open the link does not
        // matter here.
        assertEquals("http://www.speedtest.net/privacy", startedBy(page)!!.dataString)
        page.close()
        launch(Intent("com.bradavo.smarthome.HOMESCREEN").setPackage(app.packageName))
        rule.waitForText("301.2", substring = true) // the extender, tested last, holds the home's last test
    }

    @Test
    fun aFailedRouterShowsItsReasonAndOkMovesToTheNextRouter() {
        // A second router, tested first, whose line is down
        val seed = File("stubs/cloud/home.json").readText().replaceFirst("\"routers\": [", """"routers": [
            { "routerId": "router-3", "routerName": "Office router", "modelNumber": "BH-4200", "serialNumber": "BRD-0002-OF", "status": "ONLINE" },""")
        // router-3 is inserted before the seed's routers and has no wanSpeed, so its test fails
        // when its result becomes final.
        logIn(seed)
        openSpeedTest()
        rule.waitForText("Office router", substring = true)
        rule.onNodeWithTag("speed_test_btn").performClick()
        // This text is the failureReason the server returns for a router with no wanSpeed.
        pollUntil("The router has no internet connection.")
        // While the failure shows, router-1 still has its figure from before the run.
        assertRow("router-1", "487.3")
        rule.onNodeWithText("OK").performClick()
        // After OK, the run goes on to router-1, whose new download is 512.6.
        pollUntil("512.6")
        // A router that has no saved test shows "--".
        assertRow("router-3", "--")
    }

    /** Anna's router seen as another make's: its tests are run by serial number and finish at once. */
    private val otherDevice = File("stubs/cloud/home.json").readText().replaceFirst("\"isBradavoDevice\": true", "\"isBradavoDevice\": false")

    @Test
    fun anotherDevicesRunSavesItsFiguresThenShowsDoneThenIdle() {
        // The home is skipped: a device that is not a Bradavo device needs no router models.
        logIn(otherDevice, home = false)
        openSpeedTest()
        val saved = BaseApplication.getPreference()!!
        // the load ends by saving the last figures; a run started before would be overtaken by it
        rule.waitFor { rule.waitForIdle(); saved.getString("PING") == "12" }
        assertRow("BRD-0001-LR", "487.3")
        rule.onNodeWithTag("speed_test_btn").performClick()
        // The run is over once PING holds the new figure; the device tests finish at once, so no
        // looper time has to pass.
        rule.waitFor { rule.waitForIdle(); saved.getString("PING") == "9" }
        assertEquals(listOf("512.6", "44.1"), listOf("DOWNLOAD", "UPLOAD").map { saved.getString(it) })
        assertRow("BRD-0001-LR", "512.6")
        rule.onNodeWithText("Done").assertExists()
        // After "Done", the page's timer returns the button to its idle label.
        pollUntil("Run speed test")
    }

    @Test
    fun withTheNetworkOffTheNoInternetDialogShows() {
        logIn(otherDevice, home = false)
        // The network has no transport, so the page must show its no-internet message without
        // calling the server.
        openSpeedTest(network = false)
        rule.waitForText("No internet connection.", substring = true)
    }
}
