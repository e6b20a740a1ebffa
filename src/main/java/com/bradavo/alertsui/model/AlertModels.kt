package com.bradavo.alertsui.model

import kotlinx.serialization.Serializable

/**
 * An alert of the home as the cloud sends it. version, the promo and details are there only for
 * alerts that have them; canAddToTrustedList is true while the alert's device is not yet trusted.
 */
@Serializable
data class AlertModel(
    val id: String = "",
    val type: String = "",
    val title: String = "",
    val message: String = "",
    val createdAt: String = "",
    val read: Boolean = false,
    val version: String = "",
    val promoText: String = "",
    val promoUrl: String = "",
    val canAddToTrustedList: Boolean = false,
    val details: List<AlertInfo> = emptyList()
)

/** One label/value line about the alert's device. */
@Serializable
data class AlertInfo(val label: String = "", val value: String = "")

/** The alerts a change applies to. */
@Serializable
data class AlertIdsRequest(val ids: List<String>)
