/*
 * Declares the serializable shapes of the settings features' cloud data: the support contacts, the
 * alert types with their on/off status and the update that switches them, and the secondary
 * admins. Every field has a default, so a response missing a field still decodes.
 */
package com.bradavo.settings.model

import kotlinx.serialization.Serializable

/** The organisation's support contacts; an empty or missing one is not offered. */
@Serializable
data class SupportModel(
    val supportPhoneNumber: String? = null,
    val supportEmail: String? = null,
    val billingUrl: String? = null,
    val supportUrl: String? = null
)

/** One alert type the account can switch on or off; pllGrouping is the section it shows under. */
@Serializable
data class AlertTypesSettings(
    val category: String? = null,
    val operation: String? = null,
    val pllGrouping: String? = null,
    val displayName: String? = null,
    val isEnabled: Boolean = false,
    val id: String = ""
)

/** The account's alert types as the cloud keeps them. */
@Serializable
data class AlertEnabledResponse(val alerts: List<AlertTypesSettings>? = null) {
    /**
     * Returns the list as decoded, which is null when the response had no alerts field.
     */
    fun getResponse(): List<AlertTypesSettings>? = alerts
}

@Serializable
enum class Status { ENABLED, DISABLED }

/** Switches the alert types named by notificationIds to status. */
@Serializable
data class AlertTypesUpdateSettings(val notificationIds: List<String>, val status: Status)

/** A secondary admin; status stays PENDING until the invite is accepted; createdTime is the invite's date. */
@Serializable
data class AdminAddResponse(
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val status: String = "PENDING",
    val createdTime: String = ""
)

/**
 * users is null when the response has no users field.
 */
@Serializable
data class AdminGetResponse(val users: List<AdminAddResponse>? = null)
