/*
 * Decoded custom SSID list payload; missing availability or wifis keys decode as null.
 */
package com.bradavo.networks.model.customssid.list

import kotlinx.serialization.Serializable

@Serializable
data class CustomSsidListResponse(
    val availability: Availability? = null,
    val wifis: List<Wifi>? = null
)
