/*
 * A stateless no-op callback with no arguments; invoking it has no effect.
 */
package com.bradavo.networkui.activities

internal object ErrorDialogPositiveClickLambda : Function0<Unit> {
    override fun invoke() { }
}
