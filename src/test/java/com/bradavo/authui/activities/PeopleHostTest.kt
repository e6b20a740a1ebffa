/*
 * Drives the people screens under Robolectric against a local cloud server, and checks both what
 * the screens show and what the server stored. Each test first calls openPeople or logIn, which
 * set cloud and home, and tearDown closes whichever of the two were set. Stored state is read back
 * over plain HTTP through cloudHome, which uses its own session, so each assertion sees what the
 * app actually sent. Saves happen asynchronously, so every check of the server or of a redrawn row
 * polls through waitFor instead of asserting at once.
 */
package com.bradavo.authui.activities

import android.app.Activity
import android.content.Intent
import android.text.format.DateFormat
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.bradavo.cloudstandin.CloudStandIn
import com.bradavo.smarthome.openHome
import com.bradavo.smarthome.startCloud
import com.bradavo.smarthome.stopCloud
import com.bradavo.smarthome.waitFor
import com.bradavo.smarthome.waitForText
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// tall enough that every row of the people screens is composed without scrolling
@Config(qualifiers = "w400dp-h1100dp")
@RunWith(RobolectricTestRunner::class)
class PeopleHostTest {
    /**
     * An empty rule launches no activity itself; it finds whatever Compose hierarchy the scenarios
     * opened by openHome or ActivityScenario put on screen.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Both stay null until a test logs in, so tearDown's safe calls still work for a test that
     * fails before that point.
     */
    private var cloud: CloudStandIn? = null
    private var home: ActivityScenario<Activity>? = null

    @After
    fun tearDown() {
        home?.close()
        cloud?.stopCloud()
    }

    /** Logs Anna in, as MainActivityTest does, and opens the people tab. */
    private fun openPeople() {
        // The second person's name appears only once the tab's rows have loaded from the server,
        // so the wait marks the list as ready.
        logIn()
        rule.onNodeWithTag("bottom_menu_people").performClick()
        rule.waitForText("Leo")
    }

    private fun logIn() {
        cloud = startCloud()
        home = openHome(rule)
    }

    /**
     * Polls until at least one node carries the tag, for screens whose content appears only after
     * a reload.
     */
    private fun waitForTag(tag: String) = rule.waitFor { rule.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

    /** The stand-in's home as its own GET people answers it, read with a session of Anna's own. */
    private fun cloudHome(): JsonObject {
        // Sends one request and parses the whole response body as a JSON object; a bearer header
        // is added only when a token is given, and doOutput is set before the body is written, as
        // HttpURLConnection requires for a request body.
        fun request(method: String, path: String, body: String?, token: String?): JsonObject {
            val connection = URL(cloud!!.baseUrl + path).openConnection() as HttpURLConnection
            connection.requestMethod = method
            token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            body?.let { connection.doOutput = true; connection.outputStream.use { out -> out.write(it.toByteArray()) } }
            return Json.parseToJsonElement(connection.inputStream.bufferedReader().readText()).jsonObject
        }
        // Each call logs in again, so every read uses a fresh session of its own and never the
        // app's.
        val token = request("POST", "auth/login", """{"email":"anna@home.example","password":"Secret123!"}""", null)
            .getValue("sessionToken").jsonPrimitive.content
        return request("GET", "people", null, token)
    }

    /**
     * The people array of the GET response, each element taken as an object.
     */
    private fun cloudPeople() = cloudHome().getValue("people").jsonArray.map { it.jsonObject }

    /**
     * Gives null when no person has that name, which the waitFor conditions use to mean "not saved
     * yet".
     */
    private fun cloudPerson(name: String) = cloudPeople().find { it["name"]?.jsonPrimitive?.content == name }

    /**
     * Renders the value as compact JSON text, so an array reads as ["thing-3"] and a boolean as
     * true; a null receiver or a missing key gives null.
     */
    private fun JsonObject?.field(name: String) = this?.get(name)?.toString()

    private fun openProfile(name: String) {
        rule.onNodeWithText(name).performClick()
        // "Time limits" shows only on a profile page, so this wait confirms that the tap opened
        // it.
        rule.waitForText("Time limits")
    }

    @Test
    fun peopleShowAndPausingOneChangesTheCloudAndItsRow() {
        openPeople()
        rule.onNodeWithText("My people (2)").assertExists()
        rule.onNodeWithText("Anna").assertExists()
        // Index 1 is the second row; the header's count of two shows that the list holds the
        // account holder first and the other person second.
        rule.onAllNodesWithTag("pause_play_lay")[1].performClick()
        rule.waitFor { cloudPerson("Leo")?.get("paused")?.jsonPrimitive?.content == "true" }
        rule.waitForText("Resume")
        rule.onNodeWithText("Paused").assertExists()
        // The account holder's own flag stays false, so the pause reached only the tapped person.
        assertEquals("false", cloudPerson("Anna")?.get("paused")?.jsonPrimitive?.content)
    }

    @Test
    fun addingAPersonWithTwoThingsShowsThemAndAnEmptyNameIsRefused() {
        openPeople()
        rule.onNodeWithText("+ Add").performClick()
        // Saving with the name left empty raises an error dialog, and the server still holds two
        // people after it is dismissed.
        rule.onNodeWithTag("add_person_save_lay").performClick()
        rule.waitForText("Enter a name.")
        rule.onNodeWithText("OK").performClick()
        assertEquals(2, cloudPeople().size)
        rule.onNodeWithTag("add_person_edit_txt").performTextInput("Mia")
        rule.onNodeWithContentDescription("Leo's tablet").performClick()
        rule.onNodeWithContentDescription("Living room TV").performClick()
        rule.onNodeWithTag("add_person_save_lay").performClick()
        rule.waitFor { cloudPerson("Mia") != null }
        // Both picked things leave their previous owner, whose list ends empty.
        assertEquals("[\"thing-3\",\"thing-4\"]", cloudPerson("Mia").field("thingIds"))
        assertEquals("[]", cloudPerson("Leo").field("thingIds"))
        rule.waitForText("My people (3)")
        rule.onNodeWithText("Mia").assertExists()
    }

    @Test
    fun editingRenamesMovesThingsAndDeletes() {
        openPeople()
        openProfile("Leo")
        rule.onNodeWithTag("edit_btn").performClick()
        rule.onNodeWithTag("people_detail_edt").performTextReplacement("Leon")
        // the row's remove icon: the clickable beside the thing's name that shows no text
        val leosTablet = hasClickAction() and hasAnyDescendant(hasText("Leo's tablet"))
        // Matches the one clickable with no text at all, since hasText("", substring = true)
        // matches any node that has text; it must sit inside a clickable row and beside the
        // clickable that holds the thing's name. The unmerged tree is needed so the inner
        // clickable is not merged into its row.
        rule.onNode(hasClickAction() and !hasText("", substring = true) and hasParent(hasClickAction()) and hasAnySibling(leosTablet),
            useUnmergedTree = true).performClick()
        rule.onNodeWithTag("people_edt_add_btn").performClick()
        rule.onNodeWithContentDescription("Anna's phone").performClick()
        rule.onNodeWithTag("add_person_save_lay").performClick()
        // The first save closes the add-things sheet and shows the chosen thing on the edit form;
        // the second save commits the whole edit.
        rule.waitForText("Anna's phone")
        rule.onNodeWithTag("add_person_save_lay").performClick()
        rule.waitFor { cloudPerson("Leon") != null }
        // The renamed person holds only the thing added from the account holder, and the removed
        // thing is on neither list.
        assertEquals("[\"thing-1\"]", cloudPerson("Leon").field("thingIds"))
        assertEquals("[\"thing-2\"]", cloudPerson("Anna").field("thingIds"))
        rule.waitForText("Time limits")
        rule.onNodeWithText("Leon").assertExists()
        rule.onNodeWithTag("edit_btn").performClick()
        rule.onNodeWithTag("people_edt_delete_btn").performClick()
        // Deleting from the edit form leaves only the account holder on the server and in the
        // header count.
        rule.waitFor { cloudPeople().size == 1 }
        rule.waitForText("My people (1)")
    }

    @Test
    fun profileShowsUsageByPeriodAndItsSwitchPauses() {
        openPeople()
        openProfile("Leo")
        rule.waitForText("VideoTube: 95 min")
        rule.onNodeWithText("Total: 135 min").assertExists()
        // Switching the period reloads the totals, so the per-app line changes from 95 to 610
        // minutes.
        rule.onNodeWithText("Week").performClick()
        rule.waitForText("VideoTube: 610 min")
        // The switch reads on while the person is active, and tapping it sets paused to true on
        // the server.
        rule.onNodeWithTag("people_pause_switch").assertIsOn().performClick()
        rule.waitFor { cloudPerson("Leo").field("paused") == "true" }
        rule.waitForText("Paused")
    }

    @Test
    fun bedtimeForEveryDayThenForOneDayIsSavedAndShownAgain() {
        val is24 = DateFormat.is24HourFormat(ApplicationProvider.getApplicationContext())
        // Formats a time the way the device's 12/24-hour setting shows it; in 12-hour form, 21
        // gives (21+11)%12+1 = 9, i.e. "09:00 PM", and 0 gives 12, i.e. "12:00 AM".
        fun time(h: Int, m: Int) = if (is24) "%02d:%02d".format(h, m) else "%02d:%02d %s".format((h + 11) % 12 + 1, m, if (h < 12) "AM" else "PM")
        openPeople()
        openProfile("Anna")
        waitForTag("people_time_limits")
        rule.onNodeWithTag("people_time_limits").performClick()
        rule.waitForText("Every day")
        rule.onNodeWithTag("Start time").performTextReplacement(time(21, 0))
        rule.onNodeWithTag("End time").performTextReplacement(time(7, 0))
        rule.onNodeWithTag("add_person_save_lay").performClick()
        // Splitting on "21:00" into 8 pieces means seven occurrences, one entry per day, so "Every
        // day" is stored as seven separate entries.
        rule.waitFor { cloudPerson("Anna").field("timeLimits")?.split("21:00")?.size == 8 }
        waitForTag("people_time_limits")
        rule.onNodeWithTag("people_time_limits").performClick()
        rule.waitFor { rule.onAllNodes(hasText(time(21, 0))).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("spiner_relat").performClick()
        rule.onNodeWithText("Custom").performClick()
        // Only Monday is picked, so the new start time of 22:30 should apply to that day alone.
        rule.onNodeWithContentDescription("Monday").performClick()
        rule.onNodeWithTag("Start time").performTextReplacement(time(22, 30))
        rule.onNodeWithTag("submit_txt").performClick()
        rule.waitForText("${time(22, 30)} - ${time(7, 0)}")
        rule.onNodeWithTag("add_person_save_lay").performClick()
        rule.waitFor { cloudPerson("Anna").field("timeLimits")?.contains("""{"days":["mon"],"from":"22:30","to":"07:00"}""") == true }
        // Counting "from" keys still gives seven, so Monday's entry replaced the earlier one
        // instead of being added beside it.
        assertEquals(7, cloudPerson("Anna").field("timeLimits")!!.split("\"from\"").size - 1)
        waitForTag("people_time_limits")
        rule.onNodeWithTag("people_time_limits").performClick()
        rule.waitForText("${time(22, 30)} - ${time(7, 0)}")
        // Reopening the page shows the saved Monday range and the Custom mode again, both read
        // back from the server.
        rule.onNodeWithText("Custom").assertExists()
    }

    @Test
    fun aRestrictionSwitchAndAContentCategoryAreSaved() {
        openPeople()
        openProfile("Leo")
        rule.onNodeWithTag("people_restrictions").performClick()
        rule.onNodeWithTag("res_ss_switch_btn").performClick()
        rule.waitFor { cloudPerson("Leo").field("restrictions")?.contains(""""safesearch":true""") == true }
        // Waits until the switch itself shows on, after the server has already stored the change.
        rule.waitFor { rule.onAllNodes(hasTestTag("res_ss_switch_btn") and isOn()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("content_ress_lay").performClick()
        rule.onNodeWithContentDescription("category_switch Gambling").performClick()
        // The stored list of blocked categories ends as [1,2] once the category switch is tapped.
        rule.waitFor { cloudPerson("Leo").field("blockedCategoryIds") == "[1,2]" }
        rule.waitFor { rule.onAllNodes(hasContentDescription("category_switch Gambling") and isOn()).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theNetworkShortcutOpensTheHomesDefaultRestrictions() {
        // Logs in without opening the people tab, because this test enters through a separate
        // screen.
        logIn()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // An implicit intent limited to the app's own package, so only this app's activity can
        // resolve the action.
        ActivityScenario.launch<Activity>(Intent("com.bradavo.peopleui.RESTRICTIONS_ACTIVITY").setPackage(app.packageName)).use {
            waitForTag("res_yr_switch_btn")
            rule.onNodeWithTag("res_yr_switch_btn").performClick()
            // The change lands in the home's defaults and not on any person's record.
            rule.waitFor { cloudHome().field("defaults")?.contains(""""youtuberestriction":true""") == true }
        }
    }
}
