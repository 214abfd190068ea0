package com.lantetec.yuehuweike.utils

import android.webkit.WebView

object FuWenBenUtils {

    /** Shows rich text (HTML) from the server in the WebView; a null text shows an empty page. */
    fun setHtml(webView: WebView?, html: String?) {
        // A null base URL means relative links and images in the HTML do not resolve.
        webView?.loadDataWithBaseURL(null, html ?: "", "text/html", "utf-8", null)
    }
}
