/*
 * Shows a paged two-column list of teachers, filtered by the id passed in the intent, with
 * pull-to-refresh and automatic load-more. page is the shared cursor: getData requests it and
 * advances it only when a non-empty page arrives. onRefresh resets it to 1, so the next result
 * replaces the list instead of appending to it. Tapping an item opens TeacherDetailsActivity with
 * that teacher's id.
 */
package com.lantetec.yuehuweike.activity

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.Teacher
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.TeacherAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_teacer.*

import org.jetbrains.anko.startActivity

class TeacherActivity : BaseActivity(), OnRefreshLoadMoreListener {
    private var page = 1
    private var tp_id = ""
    private val adapter by lazy { TeacherAdapter() }
    override fun getLayoutId(): Int {
        return R.layout.activity_teacer
    }

    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }

    override fun initView() {
        toolbarTitle.text = "名师推荐"
        // Read once from the intent extra "id" and sent as the filter with every page request.
        tp_id = intent.getStringExtra("id")
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = adapter
        // position indexes the adapter's current data, so the id comes from the list as shown.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity<TeacherDetailsActivity>("id" to adapter.data[position].id)
        }
        smart_refresh.setOnRefreshLoadMoreListener(this)
        // With auto load-more, scrolling to the end calls onLoadMore, which requests the current
        // page.
        smart_refresh.setEnableAutoLoadMore(true)
        getData()
    }

    private fun getData() {
        RetrofitClient.getInstance().api.app_teacher(token, "", tp_id, page)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<ArrayList<Teacher>>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        // The subscription is collected in the inherited disposable container.
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<ArrayList<Teacher>>) {
                        if (UserUtils.isNotLogin(t.code, this@TeacherActivity)) return
                        if (t.code == 1) {
                            // Page 1 replaces the list and later pages append, so a refresh clears
                            // earlier results.
                            if (page == 1) {
                                adapter.setNewData(t.data)
                            } else {
                                adapter.addData(t.data)
                            }
                            // An empty page ends loading with the no-more-data state and leaves
                            // page unchanged; otherwise page advances so the next onLoadMore asks
                            // for the following one.
                            if (t.data.size == 0) {
                                smart_refresh.finishLoadMoreWithNoMoreData()
                            } else {
                                page++
                            }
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
     * Finishes both the refresh and the load-more indicator because either gesture may have
     * started the request; it is called from onComplete and onError.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishLoadMore()
        smart_refresh.finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 before fetching makes onNext replace the list rather than append.
        page = 1
        getData()
    }
}
