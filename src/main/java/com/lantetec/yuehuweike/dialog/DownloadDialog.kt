/*
 * Shows a download progress dialog that stays open on outside taps. It is 90% of the screen width,
 * centred, and its content is at least 23% of the screen height. Callers push progress through
 * UpDataProgress, which replaces both the bar's maximum and its current value on every call.
 */
package com.lantetec.yuehuweike.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.ScreenSizeUtils

class DownloadDialog(context: Context) :
    Dialog(context, R.style.NormalDialogStyle) {

    private var progressBar : ProgressBar
    private  var title : TextView

    /**
     * Both Long values are narrowed with toInt, which keeps only the low 32 bits; max 1000 with
     * now 250 shows the bar a quarter full.
     */
    fun UpDataProgress(max: Long, now: Long){
        progressBar.max = max.toInt()
        progressBar.progress = now.toInt()
    }

    init {
        val inflate =
            layoutInflater.inflate(R.layout.dialog_download, null)
        progressBar = inflate.findViewById(R.id.progress_bar) as ProgressBar
        title = inflate.findViewById(R.id.dialog_title) as TextView

        setContentView(inflate)
        setCanceledOnTouchOutside(false)
        val instance = ScreenSizeUtils.getInstance(inflate.context)
        // On a 1920-pixel-tall screen this gives a minimum of 441 pixels.
        inflate.minimumHeight = (instance.screenHeight * 0.23f).toInt()
        val dialogWindow = window
        // Window attributes are set after setContentView; the width is 90% of the screen and the
        // height follows the content.
        dialogWindow!!.also {
            val lp = it.attributes
            val instance = ScreenSizeUtils.getInstance(inflate.context)
            lp.width = (instance.screenWidth * 0.9f).toInt() // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度
            lp.gravity = Gravity.CENTER
            it.attributes = lp

        }

    }
}
