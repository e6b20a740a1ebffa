/*
 * Button action that moves the dialog's WebView back one page when the holder has one.
 */
package com.bradavo.authui.compose

import android.webkit.WebView
import kotlin.jvm.internal.Ref

internal class GoBackAction(
    private val webView: Ref.ObjectRef<WebView>
) : () -> Unit {
    override fun invoke() {
        webView.element?.goBack()
    }
}
