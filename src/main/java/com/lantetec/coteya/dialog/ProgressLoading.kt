package com.lantetec.coteya.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.widget.ImageView

import com.lantetec.yuehuweike.R

/**
 * Instances come only from create(), which also wires the layout and animation that showLoading
 * relies on.
 */
class ProgressLoading private constructor(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {

    // 动画 (each dialog its own, so one screen's loader never starts or stops another's)
    private var animDrawable: AnimationDrawable? = null

    /**
     * 显示加载框
     */
    fun showLoading() {
        super.show()
        animDrawable?.start()
    }

    /**
     * 消失加载框
     */
    fun hideLoading() {
        super.dismiss()
        animDrawable?.stop()
    }

    companion object {

        fun create(context: Context): ProgressLoading {
            // Kept only by the screen that asked for it, so it goes with that screen.
            val mDialog = ProgressLoading(
                context,
                R.style.LightProgressDialog
            )
            mDialog.setContentView(R.layout.progress_dialog)
            mDialog.setCancelable(true)
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.window!!.attributes.gravity = Gravity.CENTER
            val lp = mDialog.window!!.attributes
            lp.dimAmount = 0.2f
            mDialog.window!!.attributes = lp
            val iv_loading = mDialog.findViewById<ImageView>(R.id.iv_loading)
            // The background of iv_loading in progress_dialog must be an AnimationDrawable, or
            // this cast throws.
            mDialog.animDrawable = iv_loading.background as AnimationDrawable

            return mDialog
        }


    }


}
