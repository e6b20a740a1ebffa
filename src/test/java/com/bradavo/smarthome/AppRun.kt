/*
 * Shared steps for the app's Robolectric tests. They start and stop a local cloud server whose URL
 * is passed through a system property, launch the app from its launcher intent, and follow the
 * activity each screen starts. A test calls startCloud, then logInAs or openHome (which go
 * launcher, then log-in, then the started intent), and calls stopCloud when it ends. waitFor is
 * the polling primitive the other waits build on.
 */
package com.bradavo.smarthome

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.bradavo.cloudstandin.CloudStandIn
import java.io.File
import org.robolectric.Shadows.shadowOf

/** Runs the cloud's stand-in on this machine and points the app's base URL setting at it. */
fun startCloud(homeFile: File = CloudStandIn.defaultHomeFile()): CloudStandIn =
    CloudStandIn.start(homeFile = homeFile).also { System.setProperty("key.cloud.base.url", it.baseUrl) }

/**
 * Stops the server first, then clears the property, so the next test's startCloud sets its own
 * URL.
 */
fun CloudStandIn.stopCloud() {
    stop()
    System.clearProperty("key.cloud.base.url")
}

/** The launcher's activity, as Android starts the app. */
fun launchApp(): ActivityScenario<Activity> {
    // Each test here has its own application in one process: the view model factory that
    // AndroidX keeps process-wide would still hold the previous test's one.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
    // The launcher intent comes from the package manager, so the activity the manifest marks as
    // launcher is the one started.
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    return ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
}

/** The next activity that [scenario]'s activity started, as its intent; permission prompts aside. */
fun startedBy(scenario: ActivityScenario<out Activity>): Intent? {
    var started: Intent? = null
    scenario.onActivity {
        // Robolectric records every activity started; permission requests are skipped until a real
        // screen or none is left.
        do started = shadowOf(it).nextStartedActivity
        // null comes back when nothing else was started, which ends the loop.
        while (started?.action == "android.content.pm.action.REQUEST_PERMISSIONS")
    }
    return started
}

/** From the launcher: the landing pages' "get started", then the log-in screen it opens. */
fun openLogIn(rule: ComposeTestRule): ActivityScenario<Activity> {
    val landing = launchApp()
    // The click only records the next activity's intent; it is launched by hand below, once the
    // landing page has been closed.
    rule.onNodeWithText("Let's get started").performClick()
    val intent = startedBy(landing)!!
    landing.close()
    return ActivityScenario.launch(intent)
}

/** From the launcher: logs [email] in and returns the intent that log-in starts (the home or the set-up). */
fun logInAs(rule: ComposeTestRule, email: String = "anna@home.example"): Intent {
    val login = openLogIn(rule)
    rule.onNodeWithTag("Email address").performTextInput(email)
    // Every account that logs in through this helper must have this password in the seed.
    rule.onNodeWithTag("login_pwd_edit").performTextInput("Secret123!")
    rule.onNodeWithTag("login_btn").performClick()
    var intent: Intent? = null
    // Log-in answers from another thread, so the started intent is polled for until it appears,
    // which can take up to ten seconds.
    rule.waitFor { startedBy(login)?.also { intent = it } != null }
    // The log-in screen is closed, but the started intent is only returned, so the caller chooses
    // whether to launch it.
    login.close()
    return intent!!
}

/**
 * Waits, idling the main looper, until [condition] holds or ten seconds pass. Robolectric empties
 * the looper between tests and can drop Compose's queued snapshot notice, after which a view
 * model's state written off the composition would never recompose: each try sends the notices.
 */
fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(10_000) { Snapshot.sendApplyNotifications(); condition() }

/** Waits until a node's text is [text] (or, with [substring], holds it). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitFor { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

/** Logs Anna in from the launcher and opens the home that log-in starts, once it greets her. */
fun openHome(rule: ComposeTestRule): ActivityScenario<Activity> =
    ActivityScenario.launch<Activity>(logInAs(rule)).also { rule.waitForText("Welcome, Anna") }
