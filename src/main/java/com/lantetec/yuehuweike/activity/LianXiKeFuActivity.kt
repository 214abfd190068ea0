/*
 * Shows the customer-service page. initView sets the title and requests app_service with the
 * user's token. On a response code of 1, the returned content is rendered into webView through
 * FuWenBenUtils.setHtml; any other code shows the server message as a toast. Loading is shown on
 * subscribe and hidden on completion or error. The subscription is added to the activity's
 * disposable container.
 */
package com.lantetec.yuehuweike.activity

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.KeFu
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.FuWenBenUtils
import com.lantetec.yuehuweike.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_lian_xi_ke_fu.*

class LianXiKeFuActivity : BaseActivity() {

    override fun initView() {
        toolbarTitle.text = "联系客服"
        RetrofitClient.getInstance().api.app_service(getToken())
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<KeFu>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<KeFu>) {
                        // The login check comes first. A response it rejects never reaches the
                        // webView or the toast.
                        if (UserUtils.isNotLogin(t.code, context)) return
                        if (t.code == 1) {
                            FuWenBenUtils.setHtml(webView, t.data.content)
                        } else {
                            RxToast.normal(t.msg)
                        }
                    }

                    // onError replaces onComplete in RxJava, so loading must be hidden here as
                    // well.
                    override fun onError(e: Throwable) {
                        hideLoading()
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_lian_xi_ke_fu
    }
}
