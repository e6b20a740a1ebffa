/*
 * Shows a terms dialog with a title, a body, and Close and an optional Back button.
 * checkTermsAnURL chooses the body: a WebView that loads termsURL, or a TextView that renders the
 * HTML message. The WebView's client writes backEnabled at each page start, and the dialog
 * recomposes to show or hide Back. Back reaches the WebView through a holder that the factory
 * fills first and WebViewRefSetter refreshes. Close and dismissing the dialog from outside both
 * call onDismiss.
 */
package com.bradavo.authui.compose

import android.webkit.WebView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.bradavo.authui.R
import kotlin.jvm.internal.Ref

@Composable
fun TermsAlertDialog(
    primaryColor: Color,
    isBP: Boolean = false, termsURL: String = "",
    title: String,
    message: String,
    onDismiss: () -> Unit
) {
    // Remembered so it survives recomposition. It starts false, so Back stays hidden until a page
    // start reports history to return to.
    val backEnabled = remember { mutableStateOf(false) }
    // Not remembered, so each recomposition builds an empty holder. The update step puts the live
    // WebView back into it, because the factory runs only when the view is first created.
    val webView = Ref.ObjectRef<WebView>()

    // With usePlatformDefaultWidth off, fillMaxWidth spans the window minus the 16dp padding
    // instead of the platform dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            color = colorResource(R.color.white)
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(text = title)
                // Any non-empty value other than the marker, in any letter case, is loaded as a
                // URL; the marker, or no URL at all, shows message instead.
                if (checkTermsAnURL(termsURL)) {
                    // The page fills what the title and the buttons leave, so Close stays on
                    // screen under a page that asks for the whole height.
                    AndroidView(
                        factory = TermsWebViewFactory(termsURL, webView, backEnabled),
                        modifier = Modifier.fillMaxWidth().weight(1f, fill = false),
                        update = WebViewRefSetter(webView)
                    )
                } else {
                    AndroidView(
                        factory = LinkTextViewFactory,
                        modifier = Modifier.fillMaxWidth(),
                        update = HtmlTextViewUpdater(message, primaryColor)
                    )
                }
                Row {
                    // Example: on the first page canGoBack is false, so only Close shows. After a
                    // link is followed inside the page, the next page start sets the value to true
                    // and Back appears before Close.
                    if (backEnabled.value) {
                        TextButton(onClick = GoBackAction(webView)) {
                            Text(text = "Back", color = primaryColor)
                        }
                    }
                    TextButton(onClick = onDismiss) {
                        Text(text = "Close", color = primaryColor)
                    }
                }
            }
        }
    }
}

// True when termsURL is an actual address rather than empty or the "terms_as_link" marker.
fun checkTermsAnURL(termsURL: String): Boolean = termsURL.isNotEmpty() && !termsURL.equals("terms_as_link", ignoreCase = true)
@Preview(showBackground = true)
@Composable
fun DialogPreview() {
    TermsAlertDialog(
        primaryColor = colorResource(R.color.primary),
        isBP = true,
        title = "ejwkjlwdjwd",
        message = "jndjdskdjnd wf ekfjejfn <a href=\"\">ffnekjnwfnj</a>",
        onDismiss = {

        }
    )
}
