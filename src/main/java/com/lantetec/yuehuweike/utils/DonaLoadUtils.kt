/*
 * Downloads a URL into the public Downloads directory through HttpDownFileUtils on a background
 * thread. The loading indicator and listener calls are posted to the UI thread. The status
 * callback treats fileProgress == 1 as completion: it hides the loading indicator, shows a toast
 * and reports success. The second overload also checks storage permission, names the saved file,
 * and forwards errors and every progress update to the DownloadListeners.
 */
package com.lantetec.yuehuweike.utils

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.lantetec.yuehuweike.android10.HttpDownFileUtils
import com.lantetec.yuehuweike.android10.OnFileDownListener
import com.lantetec.yuehuweike.app.BaseApplication
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.listener.DownloadListeners
import com.vondear.rxtool.view.RxToast
import java.io.File
import kotlin.concurrent.thread

object DonaLoadUtils {


    /**
     * This overload skips the permission check and reports only success to the listener; errors
     * and progress reach it only as toasts and logs.
     */
    fun donwalod(context: BaseActivity, url: String, listener: DownloadListeners) {

        // The download runs on a new thread, while showLoading and hideLoading go through
        // runOnUiThread because views may only be touched on the main thread.
        thread {
            context.runOnUiThread {
                context.showLoading()

            }
            HttpDownFileUtils.getInstance().downFileFromServiceToPublicDir(url, BaseApplication.getInstance(), Environment.DIRECTORY_DOWNLOADS,
                object : OnFileDownListener {
                    override fun onFileDownError(e: Throwable) {
                        context.runOnUiThread {
                            context.hideLoading()
                        }
                        RxToast.normal("下载失败")
                        Log.e("aaa", "错误信息:" + e.message)
                    }

                    // fileProgress 为 1 时表示下载完成，lastProgress 为当前下载进度
                    override fun onFileDownStatus(
                        fileProgress: Int,
                        data: Any?,
                        lastProgress: Int,
                        totalSize: Long,
                        currentSize: Long
                    ) {
                        // Only the completion status hides the loading indicator and notifies the
                        // listener; intermediate statuses are just logged with lastProgress.
                        if (fileProgress == 1){
                            RxToast.normal("下载成功")

                            context.runOnUiThread {
                                context.hideLoading()
                                listener.downlaodSuccess()
                            }
                            if (data is File){
                            }else if (data is Uri){

                            }
                        }
                        LogUtils.e("aaaa", "progress =" +lastProgress)

                    }
                })
        }



    }


    fun donwalod(context: BaseActivity, url: String, listener: DownloadListeners, fileName:String) {

        //检查存储权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            !=
            PackageManager.PERMISSION_GRANTED
        ) {

            // When permission is missing, the request is fired with request code 1 and the method
            // returns without downloading. The caller must invoke it again after the user grants
            // access.
            ActivityCompat.requestPermissions(
                context,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
            )


        } else {


            thread {
                context.runOnUiThread {
                    context.showLoading()

                }
                HttpDownFileUtils.getInstance().downFileFromServiceToPublicDir(url, BaseApplication.getInstance(), Environment.DIRECTORY_DOWNLOADS,fileName,
                    object : OnFileDownListener {
                        override fun onFileDownError(e: Throwable) {
                            context.runOnUiThread {
                                context.hideLoading()
                                // onError is posted to the UI thread together with hideLoading, so
                                // listener code may update views.
                                listener.onError(e)
                            }
                            RxToast.normal("下载失败")
                            Log.e("aaa", "错误信息:" + e.message)
                        }

                        // fileProgress 为 1 时表示下载完成，lastProgress 为当前下载进度
                        override fun onFileDownStatus(
                            fileProgress: Int,
                            data: Any?,
                            lastProgress: Int,
                            totalSize: Long,
                            currentSize: Long
                        ) {
                            if (fileProgress == 1){
                                RxToast.normal("下载成功,请到文件管理器中查看！！")

                                context.runOnUiThread {
                                    context.hideLoading()
                                    listener.downlaodSuccess()
                                }
                                if (data is File){
                                }else if (data is Uri){

                                }
                            }
                            LogUtils.e("aaaa", "progress =" +lastProgress)

                            // Progress is forwarded on every status callback, including the
                            // completion one, so the last chenggePrgress call arrives after
                            // downlaodSuccess.
                            context.runOnUiThread {
                                listener.chenggePrgress(lastProgress)
                            }

                        }
                    })
            }





        }
    }
}
