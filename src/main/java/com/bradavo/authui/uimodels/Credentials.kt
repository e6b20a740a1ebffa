package com.bradavo.authui.uimodels

/** What the user has typed into a sign-in form. */
data class Credentials(val email: String = "", val password: String = "")
