package com.bradavo.networkui.viewmodels

/** The network edit form as typed: name (SSID), password and security type name. */
data class NetworkEditState(
    val ssid: String = "",
    val password: String = "",
    val securityType: String = ""
)
