/*
 * A web client that, at each page start, copies the WebView's canGoBack into the dialog's
 * backEnabled state to show or hide Back.
 */
package com.bradavo.authui.compose

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

internal class TermsWebViewClient(
    private val backEnabled: MutableState<Boolean>
) : WebViewClient() {
    // Tracks whether the page history allows navigating back.
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        backEnabled.value = view.canGoBack()
    }
}
