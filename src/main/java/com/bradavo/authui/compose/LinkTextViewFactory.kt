/*
 * Creates the empty TextView that HtmlTextViewUpdater later fills, with link taps enabled from the
 * moment it is created.
 */
package com.bradavo.authui.compose

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView

internal object LinkTextViewFactory : (Context) -> TextView {
    override fun invoke(context: Context): TextView {
        return TextView(context).apply {
            movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
