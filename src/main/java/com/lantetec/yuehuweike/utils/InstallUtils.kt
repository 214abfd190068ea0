package com.lantetec.yuehuweike.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Downloads an update APK into the app's external files (Download/<appName>.apk) and starts the
 * system installer on it. All DownloadCallBack calls arrive on the main thread.
 */
class InstallUtils(
    private val context: Context,
    private val url: String,
    private val appName: String,
    private val callBack: DownloadCallBack
) {

    abstract class DownloadCallBack {
        abstract fun onStart()
        abstract fun onComplete(path: String)
        abstract fun onLoading(total: Long, current: Long)
        abstract fun onFail(e: Exception)
    }

    interface InstallCallBack {
        fun onSuccess()
        fun onFail(e: Exception)
    }

    fun downloadAPK() {
        val main = Handler(Looper.getMainLooper())
        main.post { callBack.onStart() }
        thread {
            try {
                // getExternalFilesDir returns null when shared storage is unavailable, and the
                // internal files directory is used instead.
                val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
                // An earlier download with the same appName is overwritten.
                val file = File(dir, "$appName.apk")
                val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
                if (!response.isSuccessful) {
                    // The response is closed here, because the throw skips the block that would
                    // close its body.
                    response.close()
                    throw IOException("HTTP " + response.code())
                }
                val body = response.body()!!
                // The length is -1 when the server sends none, and onLoading receives it as is.
                val total = body.contentLength()
                var current = 0L
                body.byteStream().use { input ->
                    FileOutputStream(file).use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            current += n
                            // This is captured as a val so each posted callback sees its own
                            // count, not the final one.
                            val done = current
                            // Each read is at most 8 KB, so a 10 MB file posts at least 1,280
                            // onLoading calls.
                            main.post { callBack.onLoading(total, done) }
                        }
                    }
                }
                // This is posted after both streams have closed, so the file is complete when the
                // callback runs.
                main.post { callBack.onComplete(file.absolutePath) }
            } catch (e: Exception) {
                // Any failure, including a missing body, comes back through onFail.
                main.post { callBack.onFail(e) }
            }
        }
    }

    companion object {
        /** From API 24 the installer gets a content Uri of the FileProvider "<packageName>.fileprovider". */
        fun installAPK(activity: Activity, path: String, callBack: InstallCallBack) {
            try {
                val file = File(path)
                val intent = Intent(Intent.ACTION_VIEW)
                // NEW_TASK lets the installer start in a task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // From API 24, passing a file Uri to another app throws FileUriExposedException.
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The installer can read the content Uri only with this grant.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
                } else {
                    Uri.fromFile(file)
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                activity.startActivity(intent)
                // onSuccess means the installer was started, not that the app was installed.
                callBack.onSuccess()
            } catch (e: Exception) {
                callBack.onFail(e)
            }
        }
    }
}
