/*
 * Hosts the restrictions screen and, in its place, the content-filter screen. Both are driven by
 * one PeopleViewModel that is loaded when the content first composes. A saveable flag picks which
 * screen shows. Back and the content screen's close both reset the flag, while leaving the
 * restrictions screen finishes the activity.
 */
package com.bradavo.authui.activities

import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.peopleui.peopleviewmodel.PeopleViewModel

/**
 * The home's default restrictions, for the network tab's shortcut (action
 * com.bradavo.peopleui.RESTRICTIONS_ACTIVITY): the restrictions screen and its content filter.
 */
class RestrictionsActivity : BaseActivity() {

    /**
     * by viewModels() scopes the view model to this activity, so both screens and SavedOutcome
     * share one instance across configuration changes.
     */
    private val peopleViewModel: PeopleViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            // rememberSaveable keeps the flag across rotation, so a user on the content filter
            // stays there.
            var content by rememberSaveable { mutableStateOf(false) }
            // Enabled only while the content filter shows, so on the restrictions screen Back
            // falls through to the activity's default handling.
            BackHandler(enabled = content) { content = false }
            LaunchedEffect(Unit) { peopleViewModel.load() }
            // android.graphics.Color.parseColor turns the primaryColor string into an ARGB int and
            // throws IllegalArgumentException for a string it does not recognise.
            val color = Color(android.graphics.Color.parseColor(primaryColor))
            if (content) ContentScreen(peopleViewModel, "") { content = false }
            else RestrictionsScreen(peopleViewModel, "", { finish() }) { content = true }
            // Composed whichever screen shows, with the same view model and color; its callback
            // does nothing.
            SavedOutcome(peopleViewModel, color) {}
        }
    }
}
