/*
 * A singleton String callback that ignores its argument and does nothing.
 */
package com.bradavo.authui.compose

internal object SignUpPreviewLambda1 : (String) -> Unit {
    override fun invoke(it: String) { }
}
