/*
 * Tests the log-in screen, which setUp opens through openLogIn against a freshly started cloud.
 * tearDown closes the screen and then stops the cloud. logIn fills the email and password fields
 * by test tag and presses the log-in button. Each outcome is checked through the intent the screen
 * started, the user id stored in BaseApplication's preference, or the text of an error dialog. The
 * forgot-password test first gives the active network a Wi-Fi transport through Robolectric's
 * ConnectivityManager shadow.
 */
package com.bradavo.authui.activities

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.bradavo.baseui.BaseApplication
import com.bradavo.cloudstandin.CloudStandIn
import com.bradavo.smarthome.openLogIn
import com.bradavo.smarthome.startCloud
import com.bradavo.smarthome.startedBy
import com.bradavo.smarthome.stopCloud
import com.bradavo.smarthome.waitFor
import com.bradavo.smarthome.waitForText
import com.bradavo.storage.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NewLoginActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * lateinit holds here because setUp assigns both fields before every test and tearDown reads
     * them afterwards.
     */
    private lateinit var cloud: CloudStandIn
    private lateinit var login: ActivityScenario<Activity>

    @Before
    fun setUp() {
        cloud = startCloud()
        login = openLogIn(rule)
    }

    @After
    fun tearDown() {
        login.close()
        cloud.stopCloud()
    }

    /**
     * performTextInput appends, so this expects the empty fields that setUp's fresh screen
     * provides.
     */
    private fun logIn(email: String, password: String) {
        rule.onNodeWithTag("Email address").performTextInput(email)
        rule.onNodeWithTag("login_pwd_edit").performTextInput(password)
        rule.onNodeWithTag("login_btn").performClick()
    }

    @Test
    fun logInWithAnAccountOpensTheHomeAndStoresTheSession() {
        logIn("anna@home.example", "Secret123!")
        var started: android.content.Intent? = null
        // The lambda keeps the intent it found as a side effect, so the intent asserted next is
        // the one waitFor saw.
        rule.waitFor { startedBy(login)?.also { started = it } != null }
        assertEquals("com.bradavo.smarthome.HOMESCREEN", started!!.action)
        // A successful log-in must store the account's id under KEY_USER_ID. The non-null
        // assertion fails the test if there is no preference store.
        assertEquals("user-1", BaseApplication.getPreference()!!.getString(Constants.KEY_USER_ID))
    }

    @Test
    fun wrongPasswordShowsTheCloudsError() {
        logIn("anna@home.example", "not-her-password")
        rule.waitForText("The email and password do not match.")
        // No intent was started, so a rejected password leaves the user on the log-in screen.
        assertNull(startedBy(login))
        // the request's spinner is gone with its error, so the dialog's OK can be reached
        rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertCountEquals(0)
    }

    @Test
    fun anUnreachableCloudShowsNoResponse() {
        // The cloud is stopped before the request so it gets no answer; tearDown still calls
        // stopCloud on it afterwards.
        cloud.stop()
        logIn("anna@home.example", "Secret123!")
        rule.waitForText("No response from the server. Please try again.")
    }

    @Test
    fun emptyOrMalformedEmailIsRefusedByTheForm() {
        // Pressing log-in with both fields empty is refused with the email message before any
        // request is made.
        rule.onNodeWithTag("login_btn").performClick()
        rule.waitForText("Please enter a valid email address.")
        rule.onNodeWithText("OK").performClick()
        // An address with no @ gets the same message, and no screen is started.
        logIn("anna.home.example", "Secret123!")
        rule.waitForText("Please enter a valid email address.")
        assertNull(startedBy(login))
    }

    @Test
    fun forgotPasswordSendsAResetForAKnownEmailAndRefusesAnUnknownOne() {
        // The reset is only sent with a network up.
        val connectivity = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(ConnectivityManager::class.java)!!
        // The shadow makes the active network report a Wi-Fi transport, which lets the reset
        // request go out.
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            }
        )
        rule.onNodeWithText("Forgot password?").performClick()
        // a malformed email is only marked in the sheet: the network is up, so no such message
        rule.onAllNodesWithTag("Email address").onLast().performTextInput("nobody.home.example")
        rule.onNodeWithText("Submit").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("No internet connection", substring = true).assertDoesNotExist()
        // Replacing the text swaps the malformed address for a well-formed but unknown one instead
        // of appending to it.
        rule.onAllNodesWithTag("Email address").onLast().performTextReplacement("nobody@home.example")
        rule.onNodeWithText("Submit").performClick()
        rule.waitForText("This email is not registered.")
        rule.onNodeWithText("OK").performClick()
        // Cancel closes the sheet, so the next Forgot password? click opens a new sheet with an
        // empty field.
        rule.onNodeWithText("Cancel").performClick()

        rule.onNodeWithText("Forgot password?").performClick()
        rule.onAllNodesWithTag("Email address").onLast().performTextInput("ben@home.example")
        rule.onNodeWithText("Submit").performClick()
        // A registered address gets the sent message instead of the not-registered one.
        rule.waitForText("A link to reset your password was sent to your email.")
    }

    @Test
    fun userWithoutARouterGoesToRouterSetUp() {
        logIn("ben@home.example", "Secret123!")
        var started: android.content.Intent? = null
        rule.waitFor { startedBy(login)?.also { started = it } != null }
        // An account with no router is sent to OnboardingActivity by class name instead of the
        // home screen.
        assertEquals(OnboardingActivity::class.java.name, started!!.component!!.className)
    }
}
