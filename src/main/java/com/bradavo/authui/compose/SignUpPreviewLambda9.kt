/*
 * A singleton no-argument callback whose invoke does nothing when called.
 */
package com.bradavo.authui.compose

internal object SignUpPreviewLambda9 : () -> Unit {
    override fun invoke() {}
}
