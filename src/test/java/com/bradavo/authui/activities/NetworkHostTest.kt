/*
 * Exercises the network tab of the home screen, reached by logging in and tapping the bottom menu,
 * against a cloud started fresh for each test. Results are checked in two ways. The first is the
 * intent the home activity started, read through startedBy. The second is the cloud's state, read
 * back through a new DataRepository that uses the session log-in stored. The tests cover network
 * edits and their validation, sharing, service switches, equipment reboot and removal, and LED
 * brightness. openMyNetwork must run first in every test, because tearDown and the startedBy
 * checks depend on the home scenario it sets.
 */
package com.bradavo.authui.activities

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.bradavo.cloudstandin.CloudStandIn
import com.bradavo.network.BaseResponse
import com.bradavo.network.DataRepository
import com.bradavo.smarthome.openHome
import com.bradavo.smarthome.startCloud
import com.bradavo.smarthome.startedBy
import com.bradavo.smarthome.stopCloud
import com.bradavo.smarthome.waitFor
import com.bradavo.smarthome.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkHostTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private var cloud: CloudStandIn? = null
    private var home: ActivityScenario<Activity>? = null

    @After
    fun tearDown() {
        home?.close()
        cloud?.stopCloud()
    }

    /** Logs Anna in from the launcher, opens the home and taps its NETWORK tab. */
    private fun openMyNetwork() {
        cloud = startCloud()
        home = openHome(rule)
        rule.onNodeWithTag("bottom_menu_network").performClick()
        rule.waitForText("Lind Home")
    }

    /** The stand-in's state, read as the app reads it (with the stored session). */
    private val cloudData get() = DataRepository(ApplicationProvider.getApplicationContext<Application>())

    /**
     * The cast throws ClassCastException for any non-Success response, so a failed cloud read
     * fails the test.
     */
    private fun <T> BaseResponse<T>.data() = (this as BaseResponse.Success).data

    @Test
    fun tabsShowTheHomesNetworksEquipmentAndServicesAndShortcutsStartTheirPages() {
        openMyNetwork()
        rule.onNodeWithText("Lind Guest").assertExists()
        rule.onNodeWithText("Equipment").performClick()
        rule.waitForText("Bedroom extender")
        rule.onNodeWithText("Living room router").assertExists()
        rule.onNodeWithText("Services").performClick()
        rule.waitForText("ProtectIQ")
        rule.onNodeWithText("Arlo").assertExists()
        rule.onNodeWithText("Networks").performClick()
        rule.onNodeWithText("Bandwidth").performClick()
        // Each shortcut is checked only by the action of the intent it started; the target page is
        // never launched.
        assertEquals("com.bradavo.networksui.BANDWIDTH_TEST_PAGE", startedBy(home!!)!!.action)
        rule.onNodeWithText("Restrictions").performClick()
        assertEquals("com.bradavo.peopleui.RESTRICTIONS_ACTIVITY", startedBy(home!!)!!.action)
        // Add is a test tag on the add button; the menu it opens holds the entry that starts
        // OnboardingActivity by class name.
        rule.onNodeWithTag("Add").performClick()
        rule.onNodeWithText("Add equipment").performClick()
        assertEquals(OnboardingActivity::class.java.name, startedBy(home!!)!!.component!!.className)
    }

    @Test
    fun editingANetworkSavesItsNameAndPasswordAndShowsThemOnReturnAndShareSendsItsQr() {
        openMyNetwork()
        rule.onNodeWithText("Lind Home").performClick()
        rule.onNodeWithText("Share network").performClick()
        rule.onNodeWithContentDescription("QR code to join the network").assertExists()
        rule.onNodeWithText("Share").performClick()
        // Share goes through the system chooser, so only the wrapping ACTION_CHOOSER intent is
        // seen here.
        assertEquals(Intent.ACTION_CHOOSER, startedBy(home!!)!!.action)
        rule.onNodeWithText("Edit").performClick()
        // Clearing before typing replaces the field, because performTextInput alone would append
        // to the current name.
        rule.onNodeWithTag("edit_ssid").performTextClearance()
        rule.onNodeWithTag("edit_ssid").performTextInput("Lind Loft")
        rule.onNodeWithTag("network_pwd_edittext").performTextClearance()
        rule.onNodeWithTag("network_pwd_edittext").performTextInput("green-teapot-8")
        rule.onNodeWithText("Save").performClick()
        // Waiting for the list heading and the new name shows that the save finished and the list
        // reloaded before the cloud is read.
        rule.waitForText("Home Wi-Fi")
        rule.waitForText("Lind Loft")
        // runBlocking waits for the repository call on the test thread. The network is found by
        // its id because its name has just changed.
        val saved = runBlocking { cloudData.networks() }.data().wifis!!.first { it.id == "net-1" }
        assertEquals("Lind Loft" to "green-teapot-8", saved.name to saved.password)
    }

    @Test
    fun anEmptyNameOrAShortPasswordIsRefusedBeforeSaving() {
        openMyNetwork()
        rule.onNodeWithText("Lind Home").performClick()
        rule.onNodeWithText("Edit").performClick()
        rule.onNodeWithTag("edit_ssid").performTextClearance()
        // With the name empty, the save is refused with the name message before the password is
        // checked.
        rule.onNodeWithText("Save").performClick()
        rule.waitForText("Enter a network name.")
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithTag("edit_ssid").performTextInput("Lind Loft")
        rule.onNodeWithTag("network_pwd_edittext").performTextClearance()
        // The five-character password is under the eight characters the message asks for.
        rule.onNodeWithTag("network_pwd_edittext").performTextInput("short")
        rule.onNodeWithText("Save").performClick()
        rule.waitForText("The password needs at least 8 characters.")
        // The cloud still holds the seeded name and password, which shows that neither refused
        // save reached it.
        val kept = runBlocking { cloudData.networks() }.data().wifis!!.first { it.id == "net-1" }
        assertEquals("Lind Home" to "blue-kettle-42", kept.name to kept.password)
    }

    @Test
    fun aServiceOpensAndItsSwitchTurnsItOffOnTheCloud() {
        openMyNetwork()
        rule.onNodeWithText("Services").performClick()
        rule.waitForText("ProtectIQ")
        rule.onNodeWithText("ProtectIQ").performClick()
        rule.waitForText("Enable service")
        rule.onNodeWithTag("service_switch").performClick()
        // The switch's request finishes asynchronously, so waitFor polls the cloud until the
        // toggled service's entry reads disabled.
        rule.waitFor { !runBlocking { cloudData.services() }.data().services.first { it.key == "protectiq" }.enabled }
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Arlo").performClick()
        rule.onNodeWithContentDescription("Get it on the store").performClick()
        val store = startedBy(home!!)!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store button starts ACTION_VIEW on a market URI rather than opening a page inside
        // the app.
        assertEquals("market://details?id=com.arlo.app", store.data.toString())
        rule.onNodeWithText("Front door").performClick()
        rule.waitForText("Smart Premier (2K)")
    }

    @Test
    fun equipmentDetailOpensAndRebootAndRemoveAskThenActOnTheCloud() {
        openMyNetwork()
        rule.onNodeWithText("Equipment").performClick()
        rule.waitForText("Bedroom extender")
        rule.onNodeWithText("Bedroom extender").performClick()
        rule.waitForText("BRD-0002-BE")
        rule.onNodeWithText("Reboot").performClick()
        rule.waitForText("Reboot Bedroom extender?")
        // The reboot is sent only after this confirmation button, tagged reboot_confirm, is
        // pressed.
        rule.onNodeWithTag("reboot_confirm").performClick()
        rule.waitForText("Bedroom extender is rebooting")
        val router = runBlocking { cloudData.equipment() }.data().routers.first { it.routerId == "router-2" }
        // After the confirmation, the cloud lists the rebooted router with status REBOOTING.
        assertEquals("REBOOTING", router.status)
        rule.onNodeWithText("Done").performClick()
        rule.onNodeWithContentDescription("Back").performClick()

        rule.onNodeWithContentDescription("Remove").performClick()
        rule.waitForText("Remove Bedroom extender?")
        rule.onNodeWithTag("alert_positive_btn").performClick()
        // Waits until no node shows the removed extender's name, then checks that the cloud no
        // longer lists router-2.
        rule.waitFor { rule.onAllNodesWithText("Bedroom extender").fetchSemanticsNodes().isEmpty() }
        assertFalse(runBlocking { cloudData.equipment() }.data().routers.any { it.routerId == "router-2" })
    }

    @Test
    fun theLedSliderSetsTheRoutersBrightnessAndOffAsksFirst() {
        openMyNetwork()
        rule.onNodeWithText("Equipment").performClick()
        rule.waitForText("Living room router")
        rule.onNodeWithText("Living room router").performClick()
        rule.onNodeWithText("LED brightness").performClick()
        // The LED row starts an intent carrying ROUTER_ID and the current BRIGHTNESS as strings.
        // The test launches that intent itself to reach the slider.
        val intent = startedBy(home!!)!!
        assertEquals("router-1" to "60", intent.getStringExtra("ROUTER_ID") to intent.getStringExtra("BRIGHTNESS"))
        // use closes the brightness scenario when the block ends, separately from the home
        // scenario that tearDown closes.
        ActivityScenario.launch<Activity>(intent).use {
            fun brightness() = runBlocking { cloudData.equipment() }.data().routers.first { it.routerId == "router-1" }.ledBrightness
            // Setting progress to 3f is read back from the cloud as ledBrightness 30.
            rule.onNodeWithTag("led_brightness_slider").performSemanticsAction(SemanticsActions.SetProgress) { it(3f) }
            rule.waitFor { brightness() == 30 }
            // Zero is not applied at once: it opens a confirmation, and the cloud keeps 30 until
            // Turn off is pressed.
            rule.onNodeWithTag("led_brightness_slider").performSemanticsAction(SemanticsActions.SetProgress) { it(0f) }
            rule.waitForText("Turn the lights off?")
            assertEquals(30, brightness())
            rule.onNodeWithText("Turn off").performClick()
            rule.waitFor { brightness() == 0 }
        }
    }
}
