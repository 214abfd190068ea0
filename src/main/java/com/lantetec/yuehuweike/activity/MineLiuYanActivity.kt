/*
 * Sends the message typed in liuyanEt to the server through app_liuyan when the sub click handler
 * runs. Blank or whitespace-only input is rejected with a toast before any request is made. On a
 * response code of 1 the field is cleared; the server's msg is shown whether or not the request
 * succeeded. When UserUtils.isNotLogin reports true for the response code, onNext returns without
 * showing anything.
 */
package com.lantetec.yuehuweike.activity

import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_mine_liu_yan.*

class MineLiuYanActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_mine_liu_yan
    }

    override fun initView() {


    }

    // Replaces BaseActivity's status bar setup with a translucent status bar.
    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }

    // The text is trimmed both for the emptiness check and for the value that is sent.
    fun sub(view: View) {
        if (liuyanEt.text.trim().toString() == "") {
            RxToast.normal("留言不能为空!!!")
            return
        }
        RetrofitClient.getInstance().getApi()
            .app_liuyan(
                getToken(),
                liuyanEt.text.trim().toString()
            )
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<String>>> {
                override fun onComplete() {
                    hideLoading()

                }

                // The loading indicator shown here is hidden again in onComplete or onError.
                override fun onSubscribe(d: Disposable) {
                    showLoading()
                }

                override fun onNext(it: BaseResponse<ArrayList<String>>) {
                    if(UserUtils.isNotLogin(it.code,getContext())){
                        return
                    }

                    if (it.code == 1) {
                        liuyanEt.setText("")
                        RxToast.normal(it.msg)

                    } else {
                        RxToast.normal(it.msg)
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
