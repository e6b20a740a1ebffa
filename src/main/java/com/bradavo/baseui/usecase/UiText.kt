/*
 * Text a view model can hold without a Context: a literal string, or a string resource id resolved
 * later. Compose resolves it through stringResource, other code through a given Context.
 */
package com.bradavo.baseui.usecase

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** Text for the screen that a view model can hold without a context. */
sealed class UiText {
    data class DynamicString(val value: String) : UiText()
    /**
     * Not a data class, so two instances with the same id are not equal to each other.
     */
    class StringResource(@StringRes val resId: Int) : UiText()

    /**
     * Callable only during composition; it reads the resources of the composition's context.
     */
    @Composable
    fun asString(): String = when (this) {
        is DynamicString -> value
        is StringResource -> stringResource(resId)
    }

    fun asString(context: Context): String = when (this) {
        is DynamicString -> value
        is StringResource -> context.getString(resId)
    }
}
