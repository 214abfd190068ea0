/*
 * Shows one of two web pages in a WebView that is built in code and added to the `parents`
 * container. The intent's "type" extra picks the URL, and `onDestroy` tears the view down.
 */
package com.lantetec.yuehuweike.activity

import android.widget.RelativeLayout

import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.view.MyWiebView

import kotlinx.android.synthetic.main.activity_xie_yi.*

class XieYiActivity:BaseActivity() {
    private var webView: MyWiebView?=null

    override fun initView() {
        var type=intent.getStringExtra("type")
        // The WebView is built from the application context and attached at runtime, so
        // `onDestroy` can later remove it from the same container.
        webView = MyWiebView(applicationContext)
        val webSettings = webView!!.settings
        //设置WebView属性，能够执行Javascript脚本
        webSettings.javaScriptEnabled = true
        (parents as RelativeLayout).addView(webView)
        // Only "0" loads the first URL. Any other value, including a missing extra, loads the
        // second.
        if (type=="0"){
            toolbarTitle.text=""
            webView!!.loadUrl("https://api.app.example/fuwu")
        }else{
            toolbarTitle.text=""
            webView!!.loadUrl("https://api.app.example/yinsi")
        }

    }
    override fun getLayoutId(): Int {
        return R.layout.activity_xie_yi
    }

    // The WebView is stopped, its JavaScript turned off, its history and child views cleared, and
    // then destroyed. It is detached from `parents` before `super.onDestroy` runs.
    override fun onDestroy() {
        if (webView != null) {
            webView!!.stopLoading()
            val webSettings = webView!!.settings
            webSettings.javaScriptEnabled = false
            webView!!.clearHistory()
            webView!!.removeAllViews()
            webView!!.destroy()
            (parents as RelativeLayout).removeAllViews()
        }
        System.gc()
        super.onDestroy()
    }
}
