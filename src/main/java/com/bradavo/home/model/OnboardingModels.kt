package com.bradavo.home.model

import kotlinx.serialization.Serializable

/** The new router, as the details form has it; flow 2 replaces the home's router. */
@Serializable
data class RouterSetupRequest(val model: String, val macAddress: String, val serialNumber: String, val flow: Int = 1)

/** The new router's primary Wi-Fi. */
@Serializable
data class PrimaryWifiRequest(val ssid: String, val password: String, val security: String, val place: String = "")

/** A satellite (mesh point) of the new router. */
@Serializable
data class SatelliteRequest(val macAddress: String, val serialNumber: String, val fsan: String)
