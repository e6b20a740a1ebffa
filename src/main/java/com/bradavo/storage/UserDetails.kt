package com.bradavo.storage

/** The signed-in user as stored in [Preference]; empty strings before anyone has logged in. */
data class UserDetails(
    val accessToken: String = "",
    val isBradavoDevice: Boolean = true,
    val serialNumber: String = "",
    val orgId: String = "",
    val id: String = "",
    val spid: String? = null,
    val email: String = ""
)
