/*
 * Loads one recitation item by the id it was started with, renders its recite_content as HTML in
 * the web view, and lets the user begin a recording-based recitation. The fetched BeiSongDetail is
 * kept in data and handed to BeiSongInActivity, which is launched only once RECORD_AUDIO is
 * granted, either straight away or after the permission prompt. onResume and onPause bracket each
 * visible stretch of the screen: the resume stamps start_time and the pause reports the session
 * through ShangkeJiLuUtils. A RESULT_OK from the recitation screen closes this screen too.
 */
package com.lantetec.yuehuweike.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.BeiSongDetail
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.dialog.NoQuanXianDialog
import com.lantetec.yuehuweike.listener.OkBtnListeners
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.FuWenBenUtils
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.ShangkeJiLuUtils
import com.lantetec.yuehuweike.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Date

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class BeiSongDetailsActivity:BaseActivity(){
    /**
     * Item id from the "id" extra; it keys both the detail request and the session report.
     */
    private var id_2: String = ""
    /**
     * Set in onResume as local time text in the pattern yyyy-MM-dd HH:mm:ss, so onPause reads the
     * start of the current visible stretch.
     */
    private var start_time: String = ""
    /**
     * Null until a response with code 1 arrives; this value is what beisong and the permission
     * callback forward as the "data" extra.
     */
    var data: BeiSongDetail? = null

    override fun initView() {
        id_2 = intent.getStringExtra("id")
        getData()
    }

    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_bei_song_details
    private fun getData() {
        RetrofitClient.instance.api.bs_detaier(token, id_2)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<BeiSongDetail>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                // Checks run in order. A not-logged-in code returns first. A no-permission code
                // then shows NoQuanXianDialog, where both buttons finish this screen and ok first
                // opens LianXiKeFuActivity. Only after both checks does code 1 store the detail
                // and render it.
                override fun onNext(t: BaseResponse<BeiSongDetail>) {
                    if (UserUtils.isNotLogin(t.code, this@BeiSongDetailsActivity)) return
                    if (UserUtils.isNotQuanXian(t.code)) {
                        NoQuanXianDialog(context!!, getString(R.string.noQuanXian),
                            object : OkBtnListeners {
                                override fun ok() {
                                    startActivity<LianXiKeFuActivity>()
                                    finish()
                                }

                                override fun close() {
                                    finish()
                                }
                            }).show()
                        return
                    }

                    if (t.code == 1) {
                        data = t.data
                        FuWenBenUtils.setHtml(
                            findViewById(R.id.webView),
                            t.data.recite_content
                        )
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }
            })
    }

    /**
     * Each pause records one study session from the start_time set in the last onResume to now,
     * using the recitation type.
     */
    override fun onPause() {
        super.onPause()
        ShangkeJiLuUtils.shanghe(
            start_time,
            this,
            token,
            id_2,
            ShangkeJiLuUtils.TYPEBEISONG,
            "0"
        )
    }

    override fun onResume() {
        super.onResume()
        start_time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
    }

    fun beisong(view: View) {
        // Request code 1 here must match the check in onRequestPermissionsResult, and 123 must
        // match the one in onActivityResult.
        if (ContextCompat.checkSelfPermission(this@BeiSongDetailsActivity, Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this@BeiSongDetailsActivity, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
        } else {
            startActivityForResult<BeiSongInActivity>( 123, "data" to data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // An empty grantResults means the prompt was interrupted, which is treated as a
            // refusal and shows the toast.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult<BeiSongInActivity>( 123, "data" to data)
            } else {
                RxToast.normal("已拒绝录音权限，不能使用背诵功能，如需此功能，请去权限管理打开录音权限！！")
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, such as the cancel produced by a back press on the recitation
        // screen, leaves this screen open.
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

}
