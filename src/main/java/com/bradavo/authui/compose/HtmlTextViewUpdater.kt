/*
 * Renders an HTML message into a TextView as the update step for the dialog's text body. It also
 * sets the body text color and the link color, and makes the links tappable.
 */
package com.bradavo.authui.compose

import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import com.bradavo.authui.R

internal class HtmlTextViewUpdater(
    private val message: String,
    private val primaryColor: Color
) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        // FROM_HTML_MODE_COMPACT exists from API 24 (N), so older devices fall back to the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.text = Html.fromHtml(
                message,
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            @Suppress("DEPRECATION")
            textView.text = Html.fromHtml(message)
        }
        textView.textSize = 12f
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.black_600))
        textView.setLinkTextColor(primaryColor.toArgb())
        // Set again here so the links respond to taps even on a TextView that this class's factory
        // did not create.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
