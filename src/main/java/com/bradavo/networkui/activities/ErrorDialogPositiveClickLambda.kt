package com.bradavo.networkui.activities

// KOTLIN: Lambda class – singleton instance for the empty action in errorDialogPositiveClick
internal object ErrorDialogPositiveClickLambda : Function0<Unit> {
    /**
     * The positive button runs no extra action when clicked.
     */
    override fun invoke() { }
}
