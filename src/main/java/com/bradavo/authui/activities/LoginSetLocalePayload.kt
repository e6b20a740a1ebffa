package com.bradavo.authui.activities

import kotlinx.serialization.Serializable

/** Sets the account's language through the router at routerIp; a null locale keeps the one set. */
@Serializable
data class LoginSetLocalePayload(val routerIp: String, val locale: String? = null)
