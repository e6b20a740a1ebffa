/*
 * Request and response bodies for log-in, sign-up, password reset and the organisation's settings,
 * serialized with kotlinx.serialization. Requests declare no defaults, so every field must be
 * supplied. Responses default every field, so a reply that leaves one out still decodes, to an
 * empty string, null or the stated value.
 */
package com.bradavo.auth.model

import kotlinx.serialization.Serializable

/**
 * All three fields are sent, and nothing here checks their content.
 */
@Serializable
data class LoginRequest(val email: String, val password: String, val location: String)

/** The session the cloud opens at log-in. */
@Serializable
data class LoginResponse(
    val accountId: String = "",
    val sessionToken: String = "",
    val id: String = "",
    val email: String = "",
    val spid: String? = null,
    val orgId: String = "",
    val isBradavoDevice: Boolean = true,
    val serialNumber: String = ""
)

@Serializable
data class ForgotPasswordRequest(val email: String, val location: String)

/**
 * A reply without a message decodes to an empty one.
 */
@Serializable
data class MessageResponse(val message: String = "")

/** Asks the cloud for the routers of another provider that this subscriber's email is known by. */
@Serializable
data class RouterSubscriberInfoModel(val email: String)

/**
 * Fields the cloud leaves out come back as empty strings, not null.
 */
@Serializable
data class RouterSubscriberInfo(
    val serialNumber: String = "",
    val routerType: String = "",
    val routerIp: String = ""
)

/** The organisation's brand and sign-in settings. */
@Serializable
data class WhitelabelResponse(
    val organization: String? = null,
    val orgId: String? = null,
    val primaryColor: String? = null,
    val secondaryColor: String? = null,
    val locale: String = "",
    val tos: String? = null,
    val isWellKnownProviderIPSupported: Boolean = false,
    val enableWebViewBasedNAuth: Boolean = false
)

/**
 * A missing locale decodes to an empty string.
 */
@Serializable
data class LocaleResponse(val locale: String = "")

@Serializable
data class SignUpRequest(
    val firstName: String,
    val lastName: String,
    val email: String,
    val password: String,
    val location: String
)

/** The account the cloud created. */
@Serializable
data class SignUpResponse(val accountId: String = "", val id: String = "", val email: String = "")

/** The signed-in user as the cloud knows them. */
@Serializable
data class UserResponse(
    val id: String = "",
    val email: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val spid: String? = null,
    val orgId: String = "",
    val isBradavoDevice: Boolean = true,
    val serialNumber: String = ""
)

/** The organisation's app: its name and logo. */
@Serializable
data class AppInfoResponse(val appName: String = "", val appLogo: String = "")
