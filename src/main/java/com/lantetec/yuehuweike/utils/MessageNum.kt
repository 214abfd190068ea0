/*
 * Requests app_get_msg with the user's token via RetrofitClient, scheduled by
 * RxScheduler.Obs_io_main. When the response code is 1, it posts the returned data string on RxBus
 * under the tag "number". The response is first passed to UserUtils.isNotLogin, which can end
 * processing early. Other codes and transport errors are shown as toasts.
 */
package com.lantetec.yuehuweike.utils

import android.content.Context
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

object MessageNum  {

    fun chengeNum(context: Context, token:String) {
        RetrofitClient.getInstance().api.app_get_msg(token)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<String>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) { }
                override fun onNext(t: BaseResponse<String>) {
                   // The login check comes first; when UserUtils.isNotLogin returns true, nothing
                   // is posted or toasted here.
                   if (UserUtils.isNotLogin(t.code,context)){
                       return
                   }
                   if (t.code == 1 ){
                       RxBus.getDefault().post(t.data,"number")
                   }else{
                       RxToast.normal(t.msg)
                   }

                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)

                }


            })
    }


}
