package com.lantetec.yuehuweike.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.vondear.rxtool.view.RxToast
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Casting entry: picks a receiver in LeBoThreeActivity, then casts the "music" URL to it in
 * LeBoTwoActivity.
 */
class LeBoOneActivity : BaseActivity() {

    private var music = ""

    override fun initView() {
        // The caller must put "music". A missing extra makes this non-null assignment throw.
        music = intent.getStringExtra("music")
        // The receiver list opens straight away, without waiting for a tap.
        xuanze(null)
    }

    /** Opens the receiver list; code 123 brings the pick back to onActivityResult. */
    fun xuanze(view: View?) {
        startActivityForResult<LeBoThreeActivity>(123)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For results with other request codes, only super handles them.
        if (requestCode != 123) return
        if (resultCode == Activity.RESULT_OK && data != null) {
            // This screen finishes once casting starts, so pressing back from LeBoTwoActivity does
            // not return here.
            startActivity<LeBoTwoActivity>("music" to music, "info" to data.getParcelableExtra<LelinkServiceInfo>("info"))
            finish()
        } else {
            // Backed out without a pick: stay here so the user can pick again or leave.
            RxToast.normal("未选择投屏设备")
        }
    }

    fun tuichu(view: View) {
        finish()
    }

    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }

    override fun getLayoutId() = R.layout.activity_le_bo_one
}
