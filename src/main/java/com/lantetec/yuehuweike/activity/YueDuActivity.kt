/*
 * Shows a three-column grid of reading grade categories fetched from the server once in initView,
 * and opens the next level for a tapped category only when that item is marked open. The request
 * goes through RetrofitClient with the shared io-to-main scheduler. Its Disposable is handed to
 * the base class's disposable container, and the loading indicator shown on subscribe is hidden on
 * completion or error. A successful reply replaces the adapter's data wholesale, so the grid stays
 * empty until one arrives.
 */
package com.lantetec.yuehuweike.activity

import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.YueDuHome
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.YueDuAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.UserUtils
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_yue_du.*
import org.jetbrains.anko.startActivity

class YueDuActivity : BaseActivity() {
    private val adapter by lazy { YueDuAdapter() }

    override fun initView() {
        toolbarTitle.text = "阅读理解"
        titlet.text = "选择年级分类"
        // Three columns per row: the item at position 4 sits in row 4 / 3 = 1 and column 4 % 3 =
        // 1, the second row and second column.
        recyclerView.layoutManager = GridLayoutManager(getContext(), 3)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { adapter1, view, position ->
            if (adapter.data[position].open == "1") {
                startActivity<YueDuTwoActivity>("id" to adapter.data[position].id)
            } else {
                RxToast.normal("你没有权限查看！！")
            }
        }
        RetrofitClient.getInstance().api.yd_fl(getToken())
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<YueDuHome>>> {
                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onComplete() {
                    hideLoading()
                }

                override fun onNext(t: BaseResponse<ArrayList<YueDuHome>>) {
                    // When this login check returns true, handling ends here, before the success
                    // code is examined.
                    if (UserUtils.isNotLogin(t.code, this@YueDuActivity)) return
                    if (t.code == 1) {
                        adapter.setNewData(t.data)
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

    override fun setStatusBar() {

        MyStatusBarUtil.setTranslucentStatus(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_yue_du
    }
}
