package com.bradavo.authui.viemodels

import com.bradavo.baseui.usecase.UiText

/** The sign-up form. */
data class SignUpFormState(
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val emailError: UiText? = null,
    val password: String = "",
    val location: String = "USA",
    val termsAccepted: Boolean = false
)
