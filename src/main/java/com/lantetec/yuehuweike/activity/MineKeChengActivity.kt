/*
 * Shows two paged lists of the user's courses, type "0" and type "1", each in its own
 * SmartRefreshLayout and RecyclerView, with only one layout visible at a time. initView wires up
 * both lists and loads page one of each; the two tab click handlers set the shared type field and
 * swap visibility, and refresh or load-more then call getData with that type. getData sends page1
 * or page2 as the page number; when the code is 1 it either replaces the adapter data (on page 1)
 * or appends to it, then advances the counter, so each counter holds the next page to fetch.
 * hideLoading ends the refresh and load-more animations on both layouts.
 */
package com.lantetec.yuehuweike.activity

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.MyKeCheng
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.MineKeChenZhuanLanAdapter
import com.lantetec.yuehuweike.adapter.MyKeChengZaiXIanAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.UserUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_mine_ke_cheng.*
import org.jetbrains.anko.startActivity

class MineKeChengActivity : BaseActivity(), OnRefreshLoadMoreListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_mine_ke_cheng
    }

    override fun initView() {
        MyStatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setDarkMode(this);
        val lp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Pushes the title bar down by the status bar height, because the status bar is made
        // translucent above and content would otherwise draw beneath it.
        lp.setMargins(0, getStatusBarHeight(getContext()), 0, 0)
        titleBar.layoutParams = lp
        smart_refresh1.setOnRefreshLoadMoreListener(this)
        smart_refresh2.setOnRefreshLoadMoreListener(this)
        recyclerView1.layoutManager = LinearLayoutManager(this)
        recyclerView2.layoutManager = LinearLayoutManager(this)
        recyclerView1.adapter = adapter1
        recyclerView2.adapter = adapter2
        smart_refresh1.visibility = View.VISIBLE
        smart_refresh2.visibility = View.GONE
        // Opens the detail screen with the clicked row's id and type, read from adapter1 rather
        // than from the lambda's adapter parameter.
        adapter1.setOnItemClickListener { adapter, view, i ->
            startActivity<KeChengOneDetailsActivity>(
                "id" to adapter1.getData().get(i).id,
                "type" to adapter1.getData().get(i).type
            )
        }
        adapter2.setOnItemClickListener { adapter, view, i ->
            startActivity<ZaiXianFuDaoDetailsActivity>(
                "id" to adapter2.getData().get(i).id,
                "title" to adapter2.getData().get(i).title,
                "name" to "",
                "img" to ""
            )
        }
        // Both lists load at start even though only the first is visible, so switching tabs shows
        // data without another request.
        getData("0")
        getData("1")
    }

    /**
     * The tab that refresh and load-more act on. Only the two click handlers set it, and it starts
     * at "0" to match the list that is visible at first.
     */
    private var type = "0"

    /**
     * The type parameter shadows the field, so a call for one tab never depends on which tab is
     * shown.
     */
    fun getData(type: String) {
        //参数	必填	类型	描述
        //type	是	int	0(作文学习)1(在线辅导)
        //pages	是	int	请求页面数(第一页为 1, 第二页为 2， 依此类推)
        var pages: Int = 1
        // Any type other than "0" or "1" leaves pages at 1.
        when (type) {
            "0" -> {
                pages = page1
            }
            "1" -> {
                pages = page2
            }

        }
        RetrofitClient.getInstance().getApi()
            .app_mem_courses(getToken(), type, pages)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<MyKeCheng>>> {
                override fun onComplete() {
                    hideLoading()

                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onNext(it: BaseResponse<ArrayList<MyKeCheng>>) {
                    if(UserUtils.isNotLogin(it.code,getContext())){
                        return
                    }
                    // The page counters are read when the response arrives, not when the request
                    // is sent. For example, page1 == 1 replaces the list and page1 == 3 appends
                    // the returned rows. A non-empty response then moves the counter to the next
                    // page, while an empty one marks that layout as having no more data.
                    if (it.code == 1) {
                        when (type) {
                            "0" -> {
                                if (page1 == 1)
                                    adapter1.setNewData(it.data)
                                else
                                    adapter1.addData(it.data)
                                if (it.data.size > 0) {
                                    page1++
                                }else{
                                    smart_refresh1.finishLoadMoreWithNoMoreData()
                                }
                            }
                            "1" -> {

                                if (page2 == 1)
                                    adapter2.setNewData(it.data)
                                else
                                    adapter2.addData(it.data)
                                if (it.data.size > 0) {
                                    page2++

                                }else{
                                    smart_refresh2.finishLoadMoreWithNoMoreData()
                                }
                            }

                        }
                    } else {
                        RxToast.normal(it.msg)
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
     * Looks up the platform's status_bar_height dimen by name and returns its size in pixels.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resources: Resources = context.getResources()
        return resources.getDimensionPixelSize(
            resources.getIdentifier(
                "status_bar_height", "dimen",
                "android"
            )
        )
    }

    private val adapter1 by lazy { MineKeChenZhuanLanAdapter() }
    private val adapter2 by lazy { MyKeChengZaiXIanAdapter() }
    /**
     * Next page to request for each list; onRefresh resets it to 1.
     */
    private var page1 = 1
    private var page2 = 1
    fun zuowenClick(view: View) {
        type = "0"
        chengeView(zuowen, zuowenb, smart_refresh1)
    }

    fun zaixianClick(view: View) {
        type = "1"
        chengeView(zaixian, zaixianb, smart_refresh2)
    }

    /**
     * Does nothing if tv is already selected. Otherwise it clears both tabs, turns both underline
     * views white and hides both layouts, then marks the given tab, colors its view and shows its
     * layout.
     */
    fun chengeView(tv: TextView, view: View, sma: SmartRefreshLayout) {
        if (!tv.isSelected()) {
            zuowen.isSelected = false
            zaixian.isSelected = false
            zuowenb.setBackgroundColor(getResouseColor(R.color.white))
            zaixianb.setBackgroundColor(getResouseColor(R.color.white))
            smart_refresh1.visibility = View.GONE
            smart_refresh2.visibility = View.GONE
            tv.isSelected = true
            view.setBackgroundColor(getResouseColor(R.color.yuedsc))
            sma.visibility = View.VISIBLE
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getData(type)

    }

    /**
     * Resetting the counter to 1 makes the next response replace the list instead of appending to
     * it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        when (type) {
            "0" -> {
                page1 = 1
            }
            "1" -> {
                page2 = 1
            }

        }
        getData(type)
    }

    /**
     * Finishes both layouts because a response may belong to either tab; onComplete and onError
     * both call this.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh1.finishLoadMore()
        smart_refresh1.finishRefresh()
        smart_refresh2.finishLoadMore()
        smart_refresh2.finishRefresh()
    }
}
