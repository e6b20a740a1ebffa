/*
 * A singleton Boolean callback that ignores its argument and does nothing.
 */
package com.bradavo.authui.compose

internal object SignUpPreviewLambda5 : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {}
}
