/*
 * Confirmation dialog that shows the given title with confirm and cancel buttons and reports to an
 * OkBtnListeners. Confirm, the cancel button, outside taps and the back key all go through the
 * overridden cancel, so listener.close fires for each of them. Confirm also calls listener.ok
 * afterwards. The window is centred at 75% of the screen width.
 */
package com.lantetec.yuehuweike.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.listener.OkBtnListeners
import com.lantetec.yuehuweike.utils.ScreenSizeUtils

class NoQuanXianDialog(
    context: Context,
    titles: String,
    private val listener: OkBtnListeners
) : Dialog(context, R.style.NormalDialogStyleBgTrue) {
    init {
        val inflate = layoutInflater.inflate(R.layout.dialog_queren, null)
        val qd = inflate.findViewById<TextView>(R.id.queding)
        (inflate.findViewById(R.id.title) as TextView).text = titles
        val qx = inflate.findViewById<TextView>(R.id.quxiao)

        qd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // cancel runs first, so the listener gets close before ok.
                cancel()
                listener.ok()
            }
        })
        qx.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                cancel()
            }
        })

        setContentView(inflate)
        // Outside taps cancel the dialog, which also triggers listener.close.
        setCanceledOnTouchOutside(true)
        val dialogWindow = window
        dialogWindow!!.also {
            val lp = it.attributes
            val instance = ScreenSizeUtils.getInstance(inflate.context)
            lp.width = (instance.screenWidth * 0.75f).toInt() // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度
            lp.gravity = Gravity.CENTER
            it.attributes = lp
        }
    }

    /**
     * Dialog routes outside taps and the back key through cancel, so close is reported here once
     * per cancel; calling dismiss directly does not reach this.
     */
    override fun cancel() {
        super.cancel()
        listener.close()
    }
}
