package com.bradavo.networks.model.customssid.list

import kotlinx.serialization.Serializable

/** What the home's Wi-Fi may offer: band6 when its router has a 6 GHz band. */
@Serializable
data class Availability(val band6: Boolean = false)

/** One Wi-Fi network of the home, as the cloud lists it and takes it back when edited. */
@Serializable
data class Wifi(
    val id: String = "",
    val name: String = "",
    val type: String = "",
    val band: String = "",
    val security: String = "",
    val password: String = "",
    val enabled: Boolean = true
)
