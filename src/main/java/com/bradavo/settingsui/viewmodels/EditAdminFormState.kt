package com.bradavo.settingsui.viewmodels

import kotlinx.serialization.Serializable

/**
 * The account & admins form. It opens with the signed-in account; saved with that account's
 * email it changes the account (the password only when one is typed), with another email it
 * invites that person as a secondary admin.
 */
@Serializable
data class EditAdminFormState(
    val avatarUrl: String? = null,
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val password: String = ""
)
