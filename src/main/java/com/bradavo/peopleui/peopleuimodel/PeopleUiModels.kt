/*
 * Holds the UI models that turn people and cloud responses into what the people screens show. The
 * people list carries the parental-control flag, and the detail model carries a profile with its
 * usage apps. The bedtime model reduces the per-day response to at most one enabled period per
 * weekday and formats those periods with locale weekday names. The restrictions model formats
 * status lines from the platform's string resources.
 */
package com.bradavo.peopleui.peopleuimodel

import android.content.Context
import androidx.compose.ui.graphics.Color
import com.bradavo.people.PeopleModel.BedTimeMultipleResponse
import com.bradavo.people.PeopleModel.RestrictionFeatures
import com.bradavo.people.PeopleModel.Restrictions
import com.bradavo.peopleui.R
import com.bradavo.uitoolkit.compose.basic.people.DayTimeRange
import com.bradavo.uitoolkit.compose.basic.people.UsageApp
import com.bradavo.uitoolkit.compose.models.ProfileListWithAvatar
import java.text.DateFormatSymbols

/** Parental control is on when the home's routers offer any restriction. */
class PeopleListUiModel(private val parentalControl: Boolean = false) {
    /**
     * Returns the flag fixed at construction, which is false when none is given.
     */
    fun isParentalControl() = parentalControl
}

/** A person's profile with the usage of the period its tab shows. */
data class PeopleDetailUiModel(
    val userProfilePic: String? = null,
    val userName: String = "",
    val profileListWithAvatar: ProfileListWithAvatar = ProfileListWithAvatar(),
    val isParentalControl: Boolean = false,
    val usageApps: List<UsageApp> = emptyList(),
    val barColors: List<Color> = listOf(Color(0xFF0072CE), Color(0xFF00A3E0), Color(0xFF7FC8F8))
) {
    /**
     * Sums the minutes of every usage app, so 30 and 45 give 75 and an empty list gives 0.
     */
    val totalMinutes: Int get() = usageApps.sumOf { it.minutes }
}

/** The bedtime of a person: seven days (0 is Sunday), each with at most one period. */
class TimeLimitUiModel(private val response: BedTimeMultipleResponse = BedTimeMultipleResponse()) {
    /**
     * Takes the first entry for that day that is enabled, then the first enabled period in it. The
     * result is null when the day is missing or off, or has no enabled period.
     */
    private fun period(dayOfWeek: Int) =
        response.data.find { it.dayOfWeek == dayOfWeek && it.enabled }?.periods?.firstOrNull { it.enabled }

    fun getTimeLimitsByDay(context: Context): List<DayTimeRange> {
        // Weekday names follow the device's first configured locale. weekdays has nothing useful
        // at index 0, which is why the map below reads names[it + 1].
        val names = DateFormatSymbols(context.resources.configuration.locales[0]).weekdays // [1] is Sunday
        // Always returns seven entries, Sunday first. A day without a period gets a null start and
        // a null end.
        return (0..6).map { DayTimeRange(names[it + 1], period(it)?.startTime, period(it)?.pauseEndTime) }
    }

    /**
     * Reads the start of the first day, scanning from Sunday, that has a period. The result is
     * null when no day has one.
     */
    fun everyDayStartTime(): String? = (0..6).firstNotNullOfOrNull { period(it) }?.startTime

    /**
     * Scans the same way as everyDayStartTime, so both values come from the same day's period.
     */
    fun everyDayEndTime(): String? = (0..6).firstNotNullOfOrNull { period(it) }?.pauseEndTime

    /** True when every day has the same period, or none has any: the every-day form shows it whole. */
    fun isEveryDay() = (0..6).map { period(it) }.distinct().size == 1
}

/** What the restrictions screen shows for one person, or for the home's defaults. */
data class RestrictionUiModel(
    val featuresResponse: RestrictionFeatures = RestrictionFeatures(),
    val restrictionsModelResponse: Restrictions? = null,
    val contentRestriction: String = "none",
    val blockedCategories: Int = 0
) {
    /**
     * Fills people_content_status with the level first and the blocked-category count second. With
     * the defaults, those are "none" and 0.
     */
    fun getContentStatus(context: Context): String =
        context.getString(R.string.people_content_status, contentRestriction, blockedCategories)

    // No application or website rules are kept by the cloud yet.
    fun getApplicationStatus(context: Context): String = context.getString(R.string.people_none)

    /**
     * Like the application status, this is always the none string, whatever the model holds.
     */
    fun getWebsiteStatus(context: Context): String = context.getString(R.string.people_none)
}
