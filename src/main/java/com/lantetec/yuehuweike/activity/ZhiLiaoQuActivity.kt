package com.lantetec.yuehuweike.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Environment
import android.view.View
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.android10.HttpDownFileUtils
import com.lantetec.yuehuweike.android10.OnFileDownListener
import com.lantetec.yuehuweike.base.BaseActivity
import com.vondear.rxtool.view.RxToast
import java.io.File
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_zhi_liao_qu.*

/**
 * Study-material viewer: downloads "fileUrl" into the public Downloads directory under "fileName",
 * showing the progress, then hands the file to an app that can show it.
 */
class ZhiLiaoQuActivity : BaseActivity() {

    private var fileUrl = ""

    private var fileName = ""

    /** Set once the download has finished. */
    private var file: File? = null

    override fun initView() {
        // Both "fileUrl" and "fileName" must be set. A missing extra throws on the non-null
        // assignment.
        fileUrl = intent.getStringExtra("fileUrl")
        fileName = intent.getStringExtra("fileName")
        toolbarTitle.text = fileName
        wenjianming.text = fileName
        xiazai()
    }

    private fun xiazai() {
        // The download blocks and reports on the thread it runs on.
        thread {
            // HttpDownFileUtils keeps only fileName's last path segment, so "a/b.pdf" saves as
            // "b.pdf".
            HttpDownFileUtils.getInstance().downFileFromServiceToPublicDir(fileUrl, this, Environment.DIRECTORY_DOWNLOADS, fileName,
                object : OnFileDownListener {
                    override fun onFileDownStatus(status: Int, fileObj: Any?, progress: Int, total: Long, currentProgress: Long) {
                        runOnUiThread {
                            // Status 1 also brings 100, so the bar fills once the file is saved.
                            progressBar.progress = progress
                            // Status 1 brings the saved File.
                            if (status == 1) {
                                file = fileObj as File
                                // The file opens as soon as it is saved. Later taps call the same
                                // method.
                                dakai(progressBar)
                            }
                        }
                    }

                    override fun onFileDownError(ex: Throwable) {
                        runOnUiThread { RxToast.normal("下载失败") }
                    }
                })
        }
    }

    /** Opens the downloaded file; before the download has finished a tap does nothing. */
    fun dakai(view: View) {
        val f = file ?: return
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileUrl)) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW)
        // The authority must match the FileProvider declared in the manifest. Its paths must cover
        // the Downloads directory, or getUriForFile throws.
        intent.setDataAndType(FileProvider.getUriForFile(this, "com.lantetec.yuehuweike.fileprovider", f), type)
        // Without this grant, the viewing app cannot read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            RxToast.normal("没有可以打开此文件的应用")
        }
    }

    override fun getLayoutId() = R.layout.activity_zhi_liao_qu
}
