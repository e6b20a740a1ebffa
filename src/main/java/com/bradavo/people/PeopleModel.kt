/*
 * Groups the people feature's JSON shapes. PeopleResponse carries each Person with content,
 * restriction, bedtime and usage data plus the home's defaults, and each request class carries one
 * change keyed by a person's id. Every class is @Serializable for kotlinx.serialization. Response
 * fields have defaults, so missing keys decode to those defaults instead of failing.
 */
package com.bradavo.people

import kotlinx.serialization.Serializable

/** The cloud's people records and the writes the people screens send, as JSON. */
object PeopleModel {

    /** One bedtime period of a day: internet off from startTime to pauseEndTime, both "HHmm". */
    @Serializable
    data class BedTime(val enabled: Boolean = true, val startTime: String = "", val pauseEndTime: String = "")

    /** dayOfWeek 0 is Sunday. */
    @Serializable
    data class Day(val enabled: Boolean = false, val periods: List<BedTime> = emptyList(), val dayOfWeek: Int = 0)

    /**
     * hasError and data both have defaults, so an empty JSON object decodes as no error and no
     * days.
     */
    @Serializable
    data class BedTimeMultipleResponse(val hasError: Boolean = false, val data: List<Day> = emptyList())

    /** A content category; blocked is this person's (or the home's default) choice. */
    @Serializable
    data class Category(val blocked: Boolean? = null, val id: Int = 0, val name: String? = null)

    /** The four switches of the restrictions screen. */
    @Serializable
    data class Restrictions(
        val safesearch: Boolean? = null,
        val youtuberestriction: Boolean? = null,
        val dnsoverhttps: Boolean? = null,
        val icloudrelay: Boolean? = null
    )

    /** Which of those switches the home's routers offer. */
    @Serializable
    data class RestrictionFeatures(
        val safeSearch: Boolean = false,
        val youtubeRestriction: Boolean = false,
        val doH: Boolean = false,
        val icloudrelay: Boolean = false
    )

    /** Minutes one app was used in a period. */
    @Serializable
    data class AppUsage(val app: String = "", val minutes: Int = 0)

    /**
     * The three lists are separate windows, so one app may appear in each with different minutes.
     */
    @Serializable
    data class Usage(val day: List<AppUsage> = emptyList(), val week: List<AppUsage> = emptyList(), val month: List<AppUsage> = emptyList())

    /**
     * contentRestriction starts as "none", and blockedCategoryIds refer to Category.id values.
     */
    @Serializable
    data class Person(
        val id: String = "",
        val name: String = "",
        val role: String = "",
        val avatarUrl: String? = null,
        val thingIds: List<String> = emptyList(),
        val paused: Boolean = false,
        val contentRestriction: String = "none",
        val blockedCategoryIds: List<Int> = emptyList(),
        val restrictions: Restrictions = Restrictions(),
        val bedtime: List<Day> = emptyList(),
        val usage: Usage = Usage()
    )

    /** GET people: the people, the home's default restrictions and what the routers offer. */
    @Serializable
    data class PeopleResponse(
        val people: List<Person> = emptyList(),
        val contentCategories: List<Category> = emptyList(),
        val features: RestrictionFeatures = RestrictionFeatures(),
        val defaults: Person = Person()
    )

    /** Add (no id) or edit a person; avatarUrl is the picture chosen on the phone, if any. */
    @Serializable
    data class PersonRequest(val id: String? = null, val name: String, val thingIds: List<String>, val avatarUrl: String? = null)

    /**
     * paused carries the wanted state, not a toggle.
     */
    @Serializable
    data class PauseRequest(val id: String, val paused: Boolean)

    /**
     * For calls that need only the person's id.
     */
    @Serializable
    data class IdRequest(val id: String)

    /** id "" is the home's default restrictions. */
    @Serializable
    data class RestrictionsRequest(val id: String, val restrictions: Restrictions)

    /**
     * Sends the level and the blocked ids together, so both travel in one body.
     */
    @Serializable
    data class ContentRequest(val id: String, val contentRestriction: String, val blockedCategoryIds: List<Int>)

    /**
     * Uses the same Day shape as Person.bedtime and the multiple-bedtime response.
     */
    @Serializable
    data class BedTimeRequest(val id: String, val data: List<Day>)
}
