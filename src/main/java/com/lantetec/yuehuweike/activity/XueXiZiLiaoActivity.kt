/*
 * Shows a three-column grid of study-material categories loaded from the server and opens the
 * second-level screen for whichever one is tapped. initView reads the toolbar title from the
 * "title" extra, attaches the grid adapter and its click handler, then calls getData once. getData
 * requests the list with the user's token and shows a loading indicator while it waits. On code 1
 * the response fills the adapter.
 */
package com.lantetec.yuehuweike.activity

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.XueXiZiLiaoHome
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.XueXiZiLiaoAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_xue_xi_zi_liao.*
import org.jetbrains.anko.startActivity

class XueXiZiLiaoActivity : BaseActivity() {

    private val adapter by lazy { XueXiZiLiaoAdapter() }

    override fun initView() {
        toolbarTitle.text = intent.getStringExtra("title")
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = adapter
        // Passes the tapped item's id, lean_name and open as the "id", "title" and "open" extras,
        // which XueXiZiLiaoTwoActivity reads in its own initView.
        adapter.setOnItemClickListener { _, view, position ->
            startActivity<XueXiZiLiaoTwoActivity>(
                "id" to adapter.data[position].id,
                "title" to adapter.data[position].lean_name,
                "open" to adapter.data[position].open
            )

        }
        getData()
    }

    private fun getData() {
        RetrofitClient.getInstance().api.app_learn(getToken())
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<XueXiZiLiaoHome>>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    // Stores the subscription in the inherited disposable collection alongside the
                    // activity's other subscriptions.
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<ArrayList<XueXiZiLiaoHome>>) {
                    // The login check runs first, and when it reports the user is not logged in,
                    // nothing else in the response is handled.
                    if (UserUtils.isNotLogin(t.code, this@XueXiZiLiaoActivity)) {
                        return
                    }
                    if (t.code == 1) {
                        // setNewData replaces the whole grid; any code other than 1 only shows the
                        // server's message.
                        adapter.setNewData(t.data)
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    // onComplete is not called after onError, so the indicator has to be hidden
                    // here as well.
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

            })
    }


    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_xue_xi_zi_liao
    }
}
