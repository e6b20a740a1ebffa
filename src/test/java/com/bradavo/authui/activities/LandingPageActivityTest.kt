/*
 * Drives the launcher's landing pager under Robolectric. The Compose rule is created empty because
 * launchApp opens the activity itself. The first test checks the opening page, the notification
 * permission request, a left swipe to page 1 and the jump to NewLoginActivity. The second pauses
 * the main clock so a swipe can interrupt an animated page change, then checks that the view model
 * still reports each page the pager settles on. Both tests read LandingPageViewModel through a
 * ViewModelProvider on the launched activity.
 */
package com.bradavo.authui.activities

import android.Manifest
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.lifecycle.ViewModelProvider
import com.bradavo.authui.viemodels.LandingPageViewModel
import com.bradavo.smarthome.launchApp
import com.bradavo.smarthome.startedBy
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LandingPageActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun launcherShowsPagesSwipesAndGetStartedOpensLogIn() {
        launchApp().use { scenario ->
            lateinit var activity: LandingPageActivity
            // onActivity runs the callback on the main thread with the live activity; lateinit
            // makes any use before this callback throw.
            scenario.onActivity { activity = it as LandingPageActivity }

            rule.onNodeWithText("Welcome to").assertExists()
            rule.onNodeWithText("Your home network").assertExists()
            // The notification permission is asked on API 33 and later.
            assertEquals(
                listOf(Manifest.permission.POST_NOTIFICATIONS),
                shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
            )

            rule.onNodeWithText("Your home network").performTouchInput { swipeLeft() }
            rule.waitForIdle()
            rule.onNodeWithText("People and things").assertExists()
            // A ViewModelProvider built on the same activity returns the instance already stored
            // for this class, so currentPage is the value the pager drives.
            val viewModel = ViewModelProvider(activity)[LandingPageViewModel::class.java]
            assertEquals(1, viewModel.currentPage.value)

            rule.onNodeWithText("Let's get started").performClick()
            // Each non-null assertion throws if no activity was started or the started intent has
            // no explicit component, and either case fails the test.
            assertEquals(NewLoginActivity::class.java.name, startedBy(scenario)!!.component!!.className)
        }
    }

    @Test
    fun aSwipeThatInterruptsThePagersScrollIsStillReported() {
        launchApp().use { scenario ->
            lateinit var viewModel: LandingPageViewModel
            scenario.onActivity { viewModel = ViewModelProvider(it as LandingPageActivity)[LandingPageViewModel::class.java] }
            // a tap asks for the next page; a swipe back while the pager scrolls there stops it
            rule.mainClock.autoAdvance = false
            rule.onNodeWithText("Your home network").performClick()
            repeat(4) { rule.mainClock.advanceTimeByFrame() }
            // After four frames the target page 1 is already reported, even though the scroll has
            // not settled.
            assertEquals(1, viewModel.currentPage.value)
            rule.onNodeWithText("Your home network").performTouchInput { swipeRight() }
            rule.mainClock.autoAdvance = true
            rule.waitForIdle()
            // The interrupting right swipe must settle back on page 0 and be reported, not left at
            // the page the tap asked for.
            assertEquals(0, viewModel.currentPage.value)

            rule.onNodeWithText("Your home network").performTouchInput { swipeLeft() }
            rule.waitForIdle()
            assertEquals(1, viewModel.currentPage.value)
        }
    }
}
