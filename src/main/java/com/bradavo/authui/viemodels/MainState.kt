package com.bradavo.authui.viemodels

import com.bradavo.baseui.usecase.UiText

/** The log-in form, and the reset-password form, which has the same fields but the password. */
data class MainState(
    val email: String = "",
    val emailError: UiText? = null,
    val password: String = "",
    val location: String = "USA"
)
