/*
 * The update step that stores the live WebView into the dialog's current holder, which Back uses.
 */
package com.bradavo.authui.compose

import android.webkit.WebView
import kotlin.jvm.internal.Ref

internal class WebViewRefSetter(
    private val webView: Ref.ObjectRef<WebView>
) : (WebView) -> Unit {
    override fun invoke(it: WebView) {
        webView.element = it
    }
}
