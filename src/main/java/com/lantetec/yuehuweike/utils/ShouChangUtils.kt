package com.lantetec.yuehuweike.utils

import com.lantetec.coteya.data.BaseResponse
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.listener.ShouChangListeners
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Toggles a favourite. The type codes are those of the favourites screen's tabs.
 */
object ShouChangUtils {
    const val TYPETING = "0"
    const val TYPEYUEDU = "1"
    const val TYPEZUOWEN = "2"
    const val TYPEZAIXIAN = "3"
    const val TYPEKECHENG = "4"

    /** On success the listener gets the new state from data: "1" collected, "0" not. */
    fun shouchang(activity: BaseActivity, token: String, c_id: String, type: String, listener: ShouChangListeners) {
        // The argument order is c_id, token, type, while other calls take the token first.
        RetrofitClient.getInstance().api.app_course_collect(c_id, token, type)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<String>> {
                override fun onSubscribe(d: Disposable) {
                    // The request is tied to the screen, so the response is dropped if the screen
                    // is destroyed first.
                    activity.disposable.add(d)
                }

                override fun onNext(t: BaseResponse<String>) {
                    // When the user is not logged in, the listener is not called.
                    if (UserUtils.isNotLogin(t.code, activity)) return
                    if (t.code == 1) {
                        listener.shouChangSuccess(t.data)
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    // A network error only shows a toast, and the button keeps its old state.
                    RxToast.normal(e.localizedMessage)
                }

                override fun onComplete() {
                }
            })
    }
}
