/*
 * Runs the app's alerts and things screens under Robolectric against a cloud started for each
 * test. Each test logs in through logInToHome. The test then drives the UI by tags and texts and
 * checks results in two places: on screen, and in the cloud itself through cloudAlerts, which
 * reads the alerts over HTTP with a separate session. shownGroups reads the visible texts in list
 * order to check how the things tab groups its rows after each sortBy.
 */
package com.bradavo.authui.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso.pressBack
import com.bradavo.cloudstandin.CloudStandIn
import com.bradavo.smarthome.openHome
import com.bradavo.smarthome.startCloud
import com.bradavo.smarthome.startedBy
import com.bradavo.smarthome.stopCloud
import com.bradavo.smarthome.waitFor
import com.bradavo.smarthome.waitForText
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric runs the activity and Compose on the JVM without a device.
 */
@RunWith(RobolectricTestRunner::class)
class AlertsAndThingsTest {
    /**
     * An empty compose rule, because openHome launches the activity through ActivityScenario
     * instead of the rule.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Nullable, so tearDown still works when a test fails before logging in.
     */
    private var cloud: CloudStandIn? = null
    private var home: ActivityScenario<Activity>? = null

    @After
    fun tearDown() {
        // The activity is closed before the cloud it calls is stopped. The safe calls skip
        // whatever was never started.
        home?.close()
        cloud?.stopCloud()
    }

    /** Logs Anna in from the launcher and opens the home that log-in asks for. */
    private fun logInToHome() {
        cloud = startCloud()
        home = openHome(rule)
    }

    /**
     * fetchSemanticsNodes on onAllNodes gives an empty list instead of failing, so the check can
     * be polled in waitFor.
     */
    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun waitForNoText(text: String) = rule.waitFor { !shows(text) }

    /** The stand-in's alerts as Anna's own session reads them, by id. */
    private fun cloudAlerts(): Map<String, JsonObject> {
        // A fresh client logs in on every call. The results reflect what the cloud stores,
        // independent of the app's own session.
        val client = OkHttpClient()
        fun send(request: Request.Builder) = client.newCall(request.build()).execute().use { it.body!!.string() }
        val login = send(Request.Builder().url(cloud!!.baseUrl + "auth/login").post(
            """{"email":"anna@home.example","password":"Secret123!"}""".toRequestBody("application/json".toMediaType())))
        val token = Json.parseToJsonElement(login).jsonObject.getValue("sessionToken").jsonPrimitive.content
        val alerts = send(Request.Builder().url(cloud!!.baseUrl + "alerts").header("Authorization", "Bearer $token"))
        // The alerts are keyed by id, so a deleted alert disappears from the key set that the
        // delete checks compare.
        return Json.parseToJsonElement(alerts).jsonArray.associate { it.jsonObject.getValue("id").jsonPrimitive.content to it.jsonObject }
    }

    private fun openAlerts() {
        // The header's right image opens the alerts list. The wait ends once the first alert's
        // text shows.
        rule.onNodeWithTag("header_right_img").performClick()
        rule.waitForText("Living room TV joined Lind Home.")
    }

    @Test
    fun alertsListFiltersMarksReadAndDeletes() {
        logInToHome()
        // The dashboard badge shows the unread count before the list is opened.
        rule.onNodeWithTag("notification_count_lay").assertTextEquals("2")
        openAlerts()
        rule.onNodeWithText("3 alerts • 2 unread").assertExists()

        rule.onNodeWithTag("alerts_filter").performClick()
        // The Firmware filter leaves one alert, which is already read, so the summary drops to 1
        // and 0.
        rule.onNodeWithText("Firmware").performClick()
        waitForNoText("Living room TV joined Lind Home.")
        rule.onNodeWithText("Living room router was updated to 2.4.1.").assertExists()
        rule.onNodeWithText("1 alerts • 0 unread").assertExists()
        rule.onNodeWithTag("alerts_filter").performClick()
        rule.onNodeWithText("All").performClick()
        rule.waitForText("Living room TV joined Lind Home.")

        // The first unread row is alert-1's.
        rule.onAllNodesWithText("Mark as read")[0].performClick()
        // The test waits on the cloud rather than the screen, so it passes only once the read flag
        // has reached the stored alert.
        rule.waitFor { cloudAlerts().getValue("alert-1").getValue("read").jsonPrimitive.content == "true" }
        rule.waitForText("3 alerts • 1 unread")

        rule.onNodeWithText("Living room router was updated to 2.4.1.").performTouchInput { swipeLeft() }
        // Every row composes its own Delete behind it, so several nodes carry that text. Index 1
        // takes the one in the swiped row's place in the list.
        rule.onAllNodesWithText("Delete")[1].performClick()
        waitForNoText("Living room router was updated to 2.4.1.")
        assertEquals(setOf("alert-1", "alert-3"), cloudAlerts().keys)

        // Select all, then the bulk action, marks both remaining alerts read in the UI and in the
        // cloud.
        rule.onNodeWithTag("alerts_select_all").performClick()
        rule.onNodeWithText("Mark all as read").performClick()
        rule.waitForText("2 alerts • 0 unread")
        assertEquals(listOf("true", "true"), cloudAlerts().values.map { it.getValue("read").jsonPrimitive.content })

        // The settings icon opens the alert settings; Back returns to the list.
        rule.onNodeWithContentDescription("Alert settings").performClick()
        // This text belongs to the settings screen, so seeing it proves that screen opened.
        rule.waitForText("Speed test alerts")
        pressBack()
        rule.waitForText("2 alerts • 0 unread")

        // Back on the dashboard the bell has nothing unread left to count.
        pressBack()
        rule.waitForText("Welcome, Anna")
        // The badge node is gone entirely, not showing 0, once nothing is unread. The test waits
        // until no node carries its tag.
        rule.waitFor { rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.TestTag, "notification_count_lay")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun alertDetailTrustsOpensThePromoAndDeletes() {
        logInToHome()
        openAlerts()
        rule.onNodeWithText("Living room TV joined Lind Home.").performClick()
        // Waits for a text that only the detail screen shows before pressing its buttons.
        rule.waitForText("02:00:00:00:00:04")
        rule.onNodeWithText("Add to trust list").performClick()
        waitForNoText("Add to trust list")
        // Trusting hides the button and clears canAddToTrustedList on the stored alert.
        assertEquals("false", cloudAlerts().getValue("alert-1").getValue("canAddToTrustedList").jsonPrimitive.content)

        rule.onNodeWithText("Delete alert").performClick()
        // Deleting from the detail returns to the list with one fewer alert, and the unread
        // alert-1 is gone.
        rule.waitForText("2 alerts • 1 unread")
        assertEquals(setOf("alert-2", "alert-3"), cloudAlerts().keys)

        rule.onNodeWithText("Living room router was updated to 2.4.1.").performClick()
        rule.onNodeWithText("See what is new in 2.4.1").performClick()
        // startedBy returns the intent the activity launched, and !! fails the test if none was
        // started. The promo must open as a VIEW of its link.
        val opened = startedBy(home!!)!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://home.example/updates/2.4.1", opened.dataString)
        pressBack()
        rule.waitForText("2 alerts • 1 unread")
    }

    /** The names of the things and the group titles, in the order the list shows them. */
    private fun shownGroups(titles: Set<String>): List<String> {
        val names = setOf("Anna's phone", "Anna's laptop", "Leo's tablet", "Living room TV")
        // The unmerged tree gives each Text its own node. The nodes are fetched in the order the
        // assertions rely on, and the filter keeps only thing names and group titles.
        return rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
            .filter { it in names || it in titles }
    }

    private fun sortBy(option: Int) {
        rule.onNodeWithTag("things_sort_by").performClick()
        rule.onNodeWithTag("things_sort_option_$option").performClick()
        // Waits for the regrouped list to finish recomposing before the next read.
        rule.waitForIdle()
    }

    @Test
    fun thingsTabListsTheHomesThingsInTheGroupsPicked() {
        logInToHome()
        rule.onNodeWithTag("bottom_menu_things").performClick()
        rule.waitForText("My things (4)")
        // Index 0 is the starting choice: a single "All things" group with the names in
        // alphabetical order.
        assertEquals(listOf("All things", "Anna's laptop", "Anna's phone", "Leo's tablet", "Living room TV"),
            shownGroups(setOf("All things")))

        sortBy(1)
        val types = setOf("Laptop", "Phone", "Tablet", "Tv")
        // Index 1 groups by device type, each type title followed by its things.
        assertEquals(listOf("Laptop", "Anna's laptop", "Phone", "Anna's phone", "Tablet", "Leo's tablet", "Tv", "Living room TV"),
            shownGroups(types))

        sortBy(2)
        // Index 2 groups by person. A thing with no person goes under "Unassigned", which comes
        // last.
        assertEquals(listOf("Anna", "Anna's laptop", "Anna's phone", "Leo", "Leo's tablet", "Unassigned", "Living room TV"),
            shownGroups(setOf("Anna", "Leo", "Unassigned")))

        sortBy(3)
        // Index 3 groups by place. A thing with no place also goes under "Unassigned", listed
        // last.
        assertEquals(listOf("Living room", "Anna's phone", "Living room TV", "Office", "Anna's laptop", "Unassigned", "Leo's tablet"),
            shownGroups(setOf("Living room", "Office", "Unassigned")))
    }
}
