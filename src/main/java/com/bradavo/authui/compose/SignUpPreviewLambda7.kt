/*
 * A singleton no-argument callback whose invoke does nothing when called.
 */
package com.bradavo.authui.compose

internal object SignUpPreviewLambda7 : () -> Unit {
    override fun invoke() {}
}
