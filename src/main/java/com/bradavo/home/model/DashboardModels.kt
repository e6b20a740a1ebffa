/*
 * Describes the dashboard's answers from the cloud as kotlinx.serialization classes. Every field
 * has a default, so a field missing from the JSON takes its default instead of failing the decode.
 * Entries of the router list may be null, and readers must allow for that. Most fields of
 * DashboardResponseModel are nullable, which separates "not sent" from an empty list or a zero
 * count. Feature flags default to people on, speed test and usage off. LastSpeedTestModel carries
 * testedAt as text, which DashboardUiModel parses.
 */
package com.bradavo.home.model

import kotlinx.serialization.Serializable

/** A router on the account. status is "ONLINE" or "OFFLINE". */
@Serializable
data class Router(
    val routerId: String = "",
    val routerName: String = "",
    val status: String = "",
    val modelNumber: String? = null,
    val serialNumber: String = ""
)

/** The account's routers. */
@Serializable
data class DashboardRouterMapModel(val routers: List<Router?> = emptyList())

/** Which features the account's service offers: the speed test and the people screens. */
@Serializable
data class DashboardAvailabilityModel(val speedTest: Boolean = false, val people: Boolean = true, val usage: Boolean = false)

/** A router model the app knows, and the apps it is shown in. */
@Serializable
data class RouterMenuItem(val model: String? = null, val name: String = "", val visible: List<String> = emptyList())

/** The router models the app knows. */
@Serializable
data class DashboardMenuListModel(val menu: List<RouterMenuItem> = emptyList())

/**
 * The user named in the greeting; every name defaults to empty and avatarURL may be absent.
 */
@Serializable
data class DashboardUser(val firstName: String = "", val lastName: String = "", val avatarURL: String? = null)

/** The subscriber's home at a glance: who they are, their people and places, what is new. */
@Serializable
data class DashboardResponseModel(
    val user: DashboardUser? = null,
    val peopleList: List<String>? = null,
    val placeList: List<String>? = null,
    val notifUnreadCount: Int? = null,
    val connectedDeviceCount: Int? = null,
    val ciePreferrer: List<String>? = null
) {
    /**
     * Returns ciePreferrer as it is, null included.
     */
    fun getCIEPreferrer(): List<String>? = ciePreferrer
}

/** The last speed test of the home: Mbps down and up, latency in ms, when it ran. */
@Serializable
data class LastSpeedTestModel(
    val download: Double = 0.0,
    val upload: Double = 0.0,
    val latency: Int = 0,
    val testedAt: String = ""
)
