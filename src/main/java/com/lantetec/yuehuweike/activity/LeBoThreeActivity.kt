/*
 * Lists cast receivers found by the Lelink SDK and returns the one the user picks. initView
 * registers iBrowseListener and shows loading. It then starts browsing on a background thread
 * after a one-second sleep. Results come back through onBrowse, which switches to the main thread
 * to hide loading and fill the adapter. Tapping a device finishes with RESULT_OK and the
 * LelinkServiceInfo under "info". tuichu finishes with RESULT_CANCELED.
 */
package com.lantetec.yuehuweike.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.BrowseAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.vondear.rxtool.view.RxToast

import kotlinx.android.synthetic.main.activity_le_bo_three.*

import kotlin.concurrent.thread

class LeBoThreeActivity : BaseActivity() {

    private var mBrowseAdapter: BrowseAdapter? = null
    /**
     * The last tapped device. It is also handed to the adapter so the selection can be marked.
     */
    private var mSelectInfo: LelinkServiceInfo? = null

    override fun initView() {
        mBrowseRecyclerView.layoutManager = LinearLayoutManager(this)
        mBrowseAdapter = BrowseAdapter(applicationContext)
        mBrowseRecyclerView.adapter = mBrowseAdapter
        mBrowseAdapter!!.setOnItemClickListener(object : BrowseAdapter.OnItemClickListener {
            override fun onClick(position: Int, info: LelinkServiceInfo) {
                mSelectInfo = info
                mBrowseAdapter!!.setSelectInfo(info)
                val intent = Intent()
                // The cast selects the Parcelable overload of putExtra, so the caller reads the
                // device with getParcelableExtra("info").
                intent.putExtra("info", mSelectInfo as Parcelable?)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        LelinkSourceSDK.getInstance().setBrowseResultListener(iBrowseListener)
        showLoading()
        // Give the SDK a moment before starting device discovery
        thread {
            Thread.sleep(1000)
            LelinkSourceSDK.getInstance().startBrowse()
        }
    }

    var iBrowseListener: IBrowseListener = object : IBrowseListener {
        override fun onBrowse(state: Int, infos: List<LelinkServiceInfo>?) {
            // A state of -1 is treated as an authorization failure. A toast is shown, loading is
            // hidden and the list is left unchanged.
            if (state == -1) {
                // runOnUiThread keeps the toast and view updates on the main thread, whatever
                // thread the SDK calls from.
                runOnUiThread {
                    RxToast.normal("授权失败")
                    hideLoading()
                }
                return
            }
            runOnUiThread {
                hideLoading()
                updateBrowseAdapter(infos as List<LelinkServiceInfo>)
            }
        }
    }

    internal fun updateBrowseAdapter(infos: List<LelinkServiceInfo>?) {
        mBrowseAdapter!!.updateDatas(infos)
    }

    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }

    /**
     * Takes a View so it can serve as an XML onClick handler. It restarts discovery at once,
     * without the initial delay.
     */
    fun refresh(view: View) {
        LelinkSourceSDK.getInstance().startBrowse()
    }

    /**
     * Ends the screen with no data, so the caller sees a cancelled result.
     */
    fun tuichu(view: View) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_le_bo_three
    }

    /** The SDK outlives this screen, so it must not keep calling back into it. */
    override fun onDestroy() {
        super.onDestroy()
        LelinkSourceSDK.getInstance().setBrowseResultListener(null)
    }
}
