/*
 * Shows the correct answer as HTML in a WebView for the dictation item d_id and lets the user
 * either pass it or mark it wrong. PASS makes no request: it shows a dialog for four seconds, then
 * closes with RESULT_OK. cuoti posts the item to tx_ct and closes with RESULT_OK only when the
 * server returns code 1. Both paths report the same result code.
 */
package com.lantetec.yuehuweike.activity

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.dialog.TingxieOkDialog
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.FuWenBenUtils
import com.lantetec.yuehuweike.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.IOException

import kotlin.concurrent.thread

class DicationOkActivity : BaseActivity() {
    /**
     * HTML from the "correct" extra, rendered once in initView.
     */
    private var correct =""
    /**
     * Item id sent by cuoti to mark this entry.
     */
    private var d_id =""
    override fun getLayoutId(): Int {
        return R.layout.activity_dication_ok
    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbarTitle).text="看看你写对了吗"
        correct = intent.getStringExtra("correct")
        d_id = intent.getStringExtra("d_id")
        FuWenBenUtils.setHtml(findViewById<WebView>(R.id.webView),correct)
    }

    @Throws(IOException::class)
    fun PASS(view: View) {
        val dialog = TingxieOkDialog(context!!)
        dialog.show()
        // keep the dialog on screen for four seconds, then close with RESULT_OK
        thread {
            Thread.sleep(4000)
            // Closing the dialog and finishing touch the UI, so they run on the main thread; the
            // sleep stays on the background thread to keep the UI responsive.
            runOnUiThread {
                dialog.cancel()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    fun cuoti(view: View) {
        // Sends the token, d_id and the fixed value "0".
        RetrofitClient.getInstance().api.tx_ct(token,d_id,"0")
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object :Observer<BaseResponse<String>>{
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<String>) {
                    if(UserUtils.isNotLogin(t.code,this@DicationOkActivity))return
                    if(t.code==1){
                        RxToast.normal(t.msg)
                        // Any other code only shows the message and leaves the screen open, so the
                        // user can try again.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }else{
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)

                }

            })
    }

}
