/*
 * Tests the sign-up screen as the log-in screen opens it, against a local cloud server. setUp
 * captures the intent that "Sign up" starts, closes the log-in screen and launches that intent
 * itself, because Robolectric records started activities but does not run them. The helpers fill
 * the form and submit it, and each test then checks the next intent, the stored preferences or the
 * error message the screen shows.
 */
package com.bradavo.authui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.assertContentDescriptionEquals
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.pendo.io.Pendo

@RunWith(RobolectricTestRunner::class)
class SignUpActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * lateinit is safe here because setUp always assigns both before any test or tearDown runs.
     */
    private lateinit var cloud: CloudStandIn
    private lateinit var signUp: ActivityScenario<Activity>

    /** The log-in screen's "Sign up", as the app opens it. */
    @Before
    fun setUp() {
        cloud = startCloud()
        val login = openLogIn(rule)
        rule.onNodeWithText("Sign up").performScrollTo().performClick()
        val intent = startedBy(login)!!
        login.close()
        // The action must match, since the sign-up screen is reached only through this intent.
        assertEquals("com.bradavo.authui.SIGN_UP", intent.action)
        signUp = ActivityScenario.launch(intent)
    }

    @After
    fun tearDown() {
        signUp.close()
        cloud.stopCloud()
    }

    /**
     * Types the four fields and then ticks the terms box, which sits below the fields and needs
     * scrolling.
     */
    private fun fill(first: String, last: String, email: String, password: String) {
        rule.onNodeWithTag("reg_fn_id_edt").performTextInput(first)
        rule.onNodeWithTag("reg_ln_id_edt").performTextInput(last)
        rule.onNodeWithTag("reg_email_id_edt").performTextInput(email)
        rule.onNodeWithTag("reg_pwd_edt").performTextInput(password)
        rule.onNodeWithTag("terms_conditions_checkbox").performScrollTo().performClick()
    }

    private fun submit() = rule.onNodeWithTag("reg_signup_btn").performScrollTo().performClick()

    @Test
    fun locationInfoIsAnIconThatTracksTheTooltip() {
        // No node shows the tag as visible text, so the info is drawn as an icon with a content
        // description, not as a raw label.
        rule.onAllNodesWithText("pendo_location_info").assertCountEquals(0)
        rule.onNodeWithTag("pendo_location_info").performScrollTo().assertContentDescriptionEquals("About your location")
            .performClick()
        // Tapping the icon must record the click event in Pendo's tracked events.
        rule.waitFor { Pendo.trackedEvents.any { it.first == "location_info_clicked" } }
    }

    @Test
    fun newAccountIsCreatedStoredAndOpensTheHome() {
        fill("Dora", "Lane", "dora@home.example", "Secret123!")
        submit()
        var started: Intent? = null
        // The capture happens inside the poll, so `started` holds the first intent that is seen.
        rule.waitFor { startedBy(signUp)?.also { started = it } != null }
        assertEquals(MainActivity::class.java.name, started!!.component!!.className)
        val preference = BaseApplication.getPreference()!!
        // A successful sign-up stores the session token and the account, organization, color and
        // locale values returned by the server.
        assertTrue(preference.getString(Constants.KEY_JWT_ACCESS_TOKEN)!!.isNotEmpty())
        assertEquals("user-4", preference.getString(Constants.KEY_USER_ID))
        assertEquals("org-1", preference.getString(Constants.KEY_ORGANIZATION_ID))
        assertEquals("#0072CE", preference.getString(Constants.KEY_PRIMARY_COLOR))
        assertEquals("en", preference.getString(Constants.KEY_LOCALE))
    }

    @Test
    fun anEmailAlreadyRegisteredIsRefused() {
        fill("Anna", "Berg", "anna@home.example", "Secret123!")
        submit()
        rule.waitForText("This email is already registered.")
        // When the server refuses the sign-up, no next screen is started.
        assertNull(startedBy(signUp))
    }

    @Test
    fun anEmptyNameOrABadEmailIsRefusedByTheForm() {
        // Submitting an empty form fails first on the first name, before any other field is
        // checked.
        submit()
        rule.waitForText("Please enter your first name.")
        rule.onNodeWithText("OK").performClick()
        // An address with no @ is refused by the form itself.
        fill("Dora", "Lane", "dora.home.example", "Secret123!")
        submit()
        rule.waitForText("Please enter a valid email address.")
        assertNull(startedBy(signUp))
    }
}
