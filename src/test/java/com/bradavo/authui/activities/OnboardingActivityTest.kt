/*
 * Walks the router set-up that log-in opens for an account with no router, then checks what the
 * cloud stored. The path runs through the scan screen, the step-by-step details form, Wi-Fi and a
 * satellite. Each screen is reached by launching the intent the previous one started, read with
 * nextOf. Every launched scenario goes into opened, so tearDown closes them all before stopping
 * the cloud. The camera never runs: the last test builds the intent the scan would send after
 * reading a label.
 */
package com.bradavo.authui.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.core.view.WindowInsetsControllerCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.bradavo.cloudstandin.CloudStandIn
import com.bradavo.home.activities.scandevice.OnboardingExtras
import com.bradavo.home.activities.scandevice.ScanActivity
import com.bradavo.smarthome.openLogIn
import com.bradavo.smarthome.startCloud
import com.bradavo.smarthome.startedBy
import com.bradavo.smarthome.stopCloud
import com.bradavo.smarthome.waitFor
import com.bradavo.smarthome.waitForText
import com.google.mlkit.common.sdkinternal.MlKitContext
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var cloud: CloudStandIn
    /**
     * Every scenario started through launch is collected here, and tearDown closes them in launch
     * order.
     */
    private val opened = mutableListOf<ActivityScenario<Activity>>()

    @Before
    fun setUp() {
        cloud = startCloud()
        // Robolectric does not run ML Kit's own start-up provider from the manifest.
        MlKitContext.initializeIfNeeded(ApplicationProvider.getApplicationContext())
    }

    @After
    fun tearDown() {
        opened.forEach { it.close() }
        cloud.stopCloud()
    }

    /**
     * The scenario is registered as it opens, so a failure later in the flow still closes it.
     */
    private fun launch(intent: Intent) = ActivityScenario.launch<Activity>(intent).also { opened += it }

    /** The activity that [scenario]'s activity starts next, once it has. */
    private fun nextOf(scenario: ActivityScenario<Activity>): Intent {
        var intent: Intent? = null
        // The lambda keeps the intent it found; the !! below relies on waitFor returning only
        // after the lambda reports true.
        rule.waitFor { startedBy(scenario)?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Scrolling first brings buttons into view when they sit below the visible part of a long
     * set-up page.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /** Ben, whose router is not set up yet, logs in: log-in opens the set-up with its choice popup. */
    private fun logInToSetUp(): ActivityScenario<Activity> {
        val login = openLogIn(rule)
        rule.onNodeWithTag("Email address").performTextInput("ben@home.example")
        rule.onNodeWithTag("login_pwd_edit").performTextInput("Secret123!")
        rule.onNodeWithTag("login_btn").performClick()
        val setUp = nextOf(login)
        // Log-in was opened with openLogIn, not launch, so it is not in opened and must be closed
        // here.
        login.close()
        assertEquals(OnboardingActivity::class.java.name, setUp.component!!.className)
        return launch(setUp).also { rule.waitForText("Set up your router", substring = true) }
    }

    @Test
    fun newSetUpByTheDetailsPutsTheRouterItsWifiAndASatelliteInTheHome() {
        val choice = logInToSetUp()
        // An option must be chosen before Continue; the second test shows that Continue without a
        // choice is refused.
        rule.onNodeWithText("This is a new set-up").performClick()
        rule.onNodeWithText("Continue").performClick()
        val scanIntent = nextOf(choice)
        assertEquals(ScanActivity::class.java.name, scanIntent.component!!.className)

        // The scan asks for the camera and shows its page; its manual link opens the details.
        val scan = launch(scanIntent)
        rule.waitForText("Scan the QR code on the back of your new router", substring = true)
        scan.onActivity {
            // Opening the scan requested the camera permission.
            assertTrue(Manifest.permission.CAMERA in shadowOf(it).lastRequestedPermission.requestedPermissions)
            // light navigation icons on the scan's black navigation bar
            assertFalse(WindowInsetsControllerCompat(it.window, it.window.decorView).isAppearanceLightNavigationBars)
        }
        click("Enter the device details by hand")
        val details = nextOf(scan)
        assertEquals(OnboardingExtras.DEVICE_DETAILS, details.action)

        val setUp = launch(details)
        rule.waitForText("Step 1 of 6", substring = true)
        rule.onNodeWithText("Select your router model").performClick()
        rule.waitForText("Home router 6100", substring = true)
        rule.onNodeWithText("Home router 6100").performClick()
        // This MAC has only five groups, so the first Start Setup is refused with the MAC message.
        rule.onNodeWithTag("MAC address").performTextInput("02:00:00:00:10")
        rule.onNodeWithTag("Serial number").performTextInput("BRD-0002")
        click("Start Setup")
        rule.waitForText("Enter a valid MAC address", substring = true)
        rule.onNodeWithText("OK").performClick()
        // Appending :AA completes the six-group 02:00:00:00:10:AA that the cloud later stores.
        // Clearing the serial sets up the next refusal.
        rule.onNodeWithTag("MAC address").performTextInput(":AA")
        rule.onNodeWithTag("Serial number").performTextClearance()
        click("Start Setup")
        rule.waitForText("Enter the serial number.", substring = true)
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithTag("Serial number").performTextInput("BRD-0002")
        // With a valid MAC and serial, the third attempt moves on to step 2.
        click("Start Setup")

        rule.waitForText("Step 2 of 6", substring = true)
        click("Next")
        rule.waitForText("Connect the cable", substring = true)
        click("Next")
        rule.waitForText("Set up Wi-Fi", substring = true)
        rule.onNodeWithTag("edit_ssid").performTextInput("Okafor Home")
        rule.onNodeWithTag("network_pwd_edittext").performTextInput("green-lamp-88")
        click("Done")

        rule.waitForText("Add a satellite", substring = true)
        // The satellite's details are entered through the link for when scanning fails, so no
        // camera is needed.
        click("Issues scanning? Enter the details")
        rule.onNodeWithTag("MAC address").performTextInput("02:00:00:00:00:20")
        rule.onNodeWithTag("Serial number").performTextInput("SAT-0001")
        rule.onNodeWithTag("FSAN number").performTextInput("FS-7")
        rule.onNodeWithText("Next").performClick()
        rule.waitForText("Your home network is ready", substring = true)
        rule.onNodeWithText("Done").performClick()
        // Finishing set-up starts the HOMESCREEN intent, which is kept to open later.
        val home = nextOf(setUp)
        assertEquals("com.bradavo.smarthome.HOMESCREEN", home.action)

        // The account's JSON lists the main router first and the satellite second, and the main
        // router keeps the MAC typed earlier.
        val ben = cloud.account("ben@home.example")!!
        val routers = ben.getValue("routers").jsonArray.map { it.jsonObject }
        assertEquals(listOf("router", "satellite"), routers.map { it.getValue("role").jsonPrimitive.content })
        assertEquals("02:00:00:00:10:AA", routers[0].getValue("mac").jsonPrimitive.content)
        assertEquals("Okafor Home", ben.getValue("networks").jsonArray[0].jsonObject.getValue("name").jsonPrimitive.content)
        // Launching the home shows the newly added router model as online.
        launch(home)
        rule.waitForText("Home router 6100 is online", substring = true)
    }

    @Test
    fun existingSetUpAsksForAChoiceThenCountsSevenSteps() {
        val choice = logInToSetUp()
        rule.onNodeWithText("Continue").performClick()
        rule.waitForText("Choose one of the set-up options to continue.", substring = true)
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("I'm replacing my router").performClick()
        rule.onNodeWithText("Continue").performClick()
        val scanIntent = nextOf(choice)
        // Replacing a router sends FLOW 2; if the extra were missing, getIntExtra would return the
        // default 0 and the check would fail.
        assertEquals(2, scanIntent.getIntExtra(OnboardingExtras.FLOW, 0))
        launch(scanIntent)
        // The replacing path counts seven steps, where a new set-up counts six.
        rule.waitForText("Step 1 of 7", substring = true)
    }

    @Test
    fun aReadRouterLabelOpensTheDetailsFilledIn() {
        // Only the account's set-up state is needed here; the choice screen stays open and is
        // closed by tearDown.
        logInToSetUp()
        // What the scan sends on once the camera has read a router's label (the camera itself
        // does not run here).
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The DEVICE_DETAILS intent carries MODEL, MAC and SERIAL extras, and setClassName points
        // it at OnboardingActivity explicitly.
        launch(Intent(OnboardingExtras.DEVICE_DETAILS).setClassName(app, OnboardingActivity::class.java.name)
            .putExtra(OnboardingExtras.MODEL, "BH-4200").putExtra(OnboardingExtras.MAC, "02:00:00:00:00:30")
            .putExtra(OnboardingExtras.SERIAL, "BRD-0003"))
        // The MODEL extra is shown as the model's display name, and the MAC and serial fields come
        // prefilled from the extras.
        rule.waitForText("Home router 4200", substring = true)
        rule.onNodeWithTag("MAC address").assertTextContains("02:00:00:00:00:30")
        rule.onNodeWithTag("Serial number").assertTextContains("BRD-0003")
    }
}
