package com.bradavo.uitoolkit.compose.models

/**
 * One person as the people list shows it. isBlocked is a pause set by hand, isScheduledBlocked one
 * that a bedtime holds; avatarUrl null shows the default avatar.
 */
data class ProfileListWithAvatar(
    val name: String? = null,
    val profileId: String = "",
    val photoUrl: String? = null,
    val wifiUsers: List<String>? = null,
    val isBlocked: Boolean = false,
    val isScheduledBlocked: Boolean = false,
    val avatarUrl: String? = null,
    val isOnline: Boolean = false,
    val isAdmin: Boolean = false
)

/** One thing (device) of a person, as the profile lists it. */
data class Stations(val id: String = "", val name: String = "", val isOnline: Boolean = false)
