/*
 * Renders HTML passed in the intent's "content" extra in a web view and, on a button tap, sends
 * the item's id to the server through the tx_ct call. Both extras are read once in initView, so
 * id_2 holds the received id before cuoti can run. The request follows the same pattern as the
 * other screens: loading shown on subscribe, the Disposable kept by the base class, and server or
 * error messages shown as toasts.
 */
package com.lantetec.yuehuweike.activity

import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.FuWenBenUtils
import com.lantetec.yuehuweike.utils.UserUtils
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_yue_du_da_an.*

class YueDuDaAnActivity : BaseActivity() {
    // Empty until initView copies the "id" extra into it; sent as the second argument of tx_ct.
    private var id_2 = ""

    override fun initView() {
        id_2 = intent.getStringExtra("id")
        FuWenBenUtils.setHtml(webView, intent.getStringExtra("content"))

    }

    // Takes a View so it can serve as a layout click handler; it only closes this screen.
    fun backs(view: View) {
        finish()
    }

    fun cuoti(view: View) {
        RetrofitClient.getInstance().api.tx_ct(getToken(),id_2,"2")
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<String>> {
                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onComplete() {
                    hideLoading()
                }

                override fun onNext(t: BaseResponse<String>) {
                    // Once login is confirmed, the server's msg is toasted for success and failure
                    // alike, so the user always sees the returned text.
                    if (UserUtils.isNotLogin(t.code, this@YueDuDaAnActivity)) return
                    if (t.code == 1) {
                        RxToast.normal(t.msg)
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

    override fun getLayoutId() = R.layout.activity_yue_du_da_an
}
