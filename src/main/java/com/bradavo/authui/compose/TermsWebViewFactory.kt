/*
 * Builds the dialog's WebView once. It sets up the client and the settings, starts loading
 * termsURL, and stores the view in the shared holder that GoBackAction reads.
 */
package com.bradavo.authui.compose

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class TermsWebViewFactory(
    private val termsURL: String,
    private val webView: Ref.ObjectRef<WebView>,
    private val backEnabled: MutableState<Boolean>
) : (Context) -> WebView {
    override fun invoke(context: Context): WebView {
        return WebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            webViewClient = TermsWebViewClient(backEnabled)
            settings.javaScriptEnabled = true
            // Together with useWideViewPort, this lays pages out at their viewport width and then
            // zooms out to fit the dialog.
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.builtInZoomControls = true
            // Pinch zoom stays available while the on-screen zoom buttons stay hidden.
            settings.displayZoomControls = false
            settings.domStorageEnabled = true
            settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            val headers = mapOf("Accept-Encoding" to "gzip, deflate, br")
            loadUrl(termsURL, headers)
            // Storing the view here lets Back work through the first composition's holder even
            // before the update step runs.
            webView.element = this
        }
    }
}
