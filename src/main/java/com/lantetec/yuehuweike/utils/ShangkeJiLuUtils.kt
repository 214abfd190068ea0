package com.lantetec.yuehuweike.utils

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Reports a study session. The type codes are those ShangKeJiLuAdapter shows.
 */
object ShangkeJiLuUtils {
    const val TYPETING = "0"
    const val TYPEBEISONG = "1"
    const val TYPEYUEDU = "2"
    const val TYPEKECHENG = "4"

    /**
     * Sends the session from start_time ("yyyy-MM-dd HH:mm:ss") to now, with its length in seconds.
     * Callers report from onPause, so the request is not tied to the screen's disposables.
     */
    fun shanghe(start_time: String, activity: Context, token: String, c_id: String, type: String, chapter_id: String) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Both
        // times use the device's time zone.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val end = Date()
        // For example, a session from 10:00:00 to 10:05:30 gives 330. The result may be negative
        // if the device clock was set back.
        val second = try {
            (end.time - format.parse(start_time)!!.time) / 1000
        } catch (e: Exception) {
            // An unparseable start_time sends 0 seconds, and the session is still reported.
            0L
        }
        RetrofitClient.getInstance().api.app_courserecord(token, start_time, format.format(end), c_id, type, second.toString(), chapter_id)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<String>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseResponse<ArrayList<String>>) {
                }

                // Failures are only logged, and the user sees nothing.
                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                }

                override fun onComplete() {
                }
            })
    }
}
