package com.bradavo.authui.viemodels

import android.util.Patterns
import com.bradavo.authui.R
import com.bradavo.baseui.usecase.UiText

/** The error to show for an email address, or null when it is well formed. */
internal fun emailError(email: String): UiText? =
    if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) null else UiText.StringResource(R.string.invalid_email)
