package com.lantetec.yuehuweike.view

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient

/** A WebView built in code, with JavaScript on and links opening inside it. */
class MyWiebView(context: Context) : WebView(context) {
    init {
        settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        webViewClient = WebViewClient()
    }
}
