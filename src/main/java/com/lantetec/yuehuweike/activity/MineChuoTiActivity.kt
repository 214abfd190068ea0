/*
 * Shows three paged lists of ChuoTi rows, one per tab keyed by type "0", "1" and "2". Each tab has
 * its own MinCuoTiAdapter, SmartRefreshLayout, page counter and manage-mode flag. initView sets up
 * all three lists and loads each once. After that, the type field decides which tab refresh,
 * load-more, onResume, manage mode, select-all and delete act on. getData fetches one page for a
 * tab and either replaces or appends its rows, and deleting posts the checked ids and then reloads
 * that tab from page 1.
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
import com.lantetec.coteya.data.ChuoTi
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.MinCuoTiAdapter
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

import kotlinx.android.synthetic.main.activity_mine_chuo_ti.*
import org.jetbrains.anko.startActivity

/**
 * Each tab's state sits in parallel fields suffixed 1, 2 and 3, and every branch on type "0", "1"
 * or "2" has to touch the matching set.
 */
class MineChuoTiActivity : BaseActivity(), OnRefreshLoadMoreListener {

    /**
     * Manage-mode flags per tab. When one is true, tapping a row toggles its isCheck instead of
     * opening a detail screen, and rows loaded later arrive with isShow already true.
     */
    private var ishow1 = false
    private var ishow2 = false
    private var ishow3 = false

    /**
     * Each adapter is created on first access, which happens in initView when it is attached to
     * its RecyclerView.
     */
    private val adapter1: MinCuoTiAdapter by lazy {
        MinCuoTiAdapter()
    }
    private val adapter2: MinCuoTiAdapter by lazy {
        MinCuoTiAdapter()
    }
    private val adapter3: MinCuoTiAdapter by lazy {
        MinCuoTiAdapter()
    }
    /**
     * The next page to request for each tab. A value of 1 means the next response replaces the
     * list instead of being appended to it.
     */
    private var page1 = 1
    private var page2 = 1
    private var page3 = 1
    /**
     * The current tab. It starts at "0", which matches smart_refresh1 being the only visible list
     * after initView.
     */
    private var type = "0"

    // The first onResume follows initView, which already loads every list
    private var isonce = true

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_chuo_ti
    }

    override fun initView() {
        MyStatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setDarkMode(this)

        // The title bar gets a top margin equal to the status bar height because the status bar
        // was just made translucent and would otherwise cover it.
        var p: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        p.setMargins(0, getStatusBarHeight(context), 0, 0)
        titleBar.setLayoutParams(p)

        smart_refresh1.setOnRefreshLoadMoreListener(this)
        smart_refresh2.setOnRefreshLoadMoreListener(this)
        smart_refresh3.setOnRefreshLoadMoreListener(this)

        recyclerView1.layoutManager = LinearLayoutManager(this)
        recyclerView2.layoutManager = LinearLayoutManager(this)
        recyclerView3.layoutManager = LinearLayoutManager(this)

        recyclerView1.adapter = adapter1
        recyclerView2.adapter = adapter2
        recyclerView3.adapter = adapter3

        // The first tab's list starts visible, and the other two stay hidden until chengeView
        // shows them.
        smart_refresh1.visibility = View.VISIBLE
        smart_refresh2.visibility = View.GONE
        smart_refresh3.visibility = View.GONE

        // In manage mode a tap flips the row's check mark. Otherwise it opens that tab's detail
        // screen.
        adapter1.setOnItemClickListener { adapter, view, position ->
            if (ishow1) {
                adapter1.data[position].isCheck = !adapter1.data[position].isCheck
                adapter1.notifyItemChanged(position)

                // The select-all button counts as selected only while the adapter's chenngeData
                // equals the row count, so unchecking a single row clears it.
                quanxuan1.isSelected = (adapter1.chenngeData == adapter1.data.size)
            } else {
                // Each detail screen receives the row's c_id under its own key: "d_id" here and
                // "id" for the other two tabs. The third tab also passes the row's title.
                startActivity<DicationDetailsActivity>("d_id" to adapter1.data[position].c_id)
            }
        }

        adapter2.setOnItemClickListener { adapter, view, position ->
            if (ishow2) {
                adapter2.data[position].isCheck = !adapter2.data[position].isCheck
                adapter2.notifyItemChanged(position)
                quanxuan2.isSelected = (adapter2.chenngeData == adapter2.data.size)
            } else {
                startActivity<BeiSongDetailsActivity>("id" to adapter2.data[position].c_id)
            }
        }

        adapter3.setOnItemClickListener { adapter, view, position ->
            if (ishow3) {
                adapter3.data[position].isCheck = !adapter3.data[position].isCheck
                adapter3.notifyItemChanged(position)
                quanxuan3.isSelected = (adapter3.chenngeData == adapter3.data.size)
            } else {
                startActivity<YueDuDetailsActivity>(
                    "id" to adapter3.data[position].c_id,
                    "title" to adapter3.data[position].title
                )
            }
        }
        // Every tab is loaded once at startup. Each request calls showLoading when it subscribes
        // and hideLoading when it completes or fails.
        getData("0")
        getData("1")
        getData("2")
    }

    /**
     * Ends the refresh and load-more animations on all three layouts, not just the one whose
     * request finished. As a result, any completed request stops the spinners on every tab.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh1.finishLoadMore()
        smart_refresh1.finishRefresh()
        smart_refresh2.finishLoadMore()
        smart_refresh2.finishRefresh()
        smart_refresh3.finishLoadMore()
        smart_refresh3.finishRefresh()
    }


    /**
     * Looks up the platform's status_bar_height dimension by name and returns its size in pixels.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resources: Resources = context.getResources()
        return resources.getDimensionPixelSize(
            resources.getIdentifier("status_bar_height", "dimen", "android")
        )
    }

    /**
     * The parameter shadows the type field, and both the page lookup and onNext use the parameter.
     * A response is therefore applied to the tab it was requested for, even if the user has
     * switched tabs since.
     */
    private fun getData(type: String) {
        // Any type other than "0", "1" or "2" requests page 1, and its response is then ignored by
        // the when in onNext.
        var pageNow = 1
        when (type) {
            "0" -> {
                pageNow = page1
            }
            "1" -> {
                pageNow = page2
            }
            "2" -> {
                pageNow = page3
            }
        }
        RetrofitClient.getInstance().api.app_mem_cuoti(token, type, pageNow)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<ChuoTi>>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    // Keeps the subscription in disposable, which BaseActivity provides.
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<ArrayList<ChuoTi>>) {
                    // Checked first, so a not-logged-in response returns without touching any
                    // list.
                    if (UserUtils.isNotLogin(t.code, context)) {
                        return
                    }
                    // Only code 1 is applied to the lists. Any other code just shows the server's
                    // msg.
                    if (t.code == 1) {
                        when (type) {
                            "0" -> {
                                // For example, with page1 = 1 the data replaces adapter1 and page1
                                // becomes 2, so the next load-more asks for page 2 and appends.
                                // New rows join the list's manage mode
                                t.data.forEach { it.isShow = ishow1 }
                                if (page1 == 1) {
                                    adapter1.setNewData(t.data)
                                } else {
                                    adapter1.addData(t.data)
                                }
                                // The page counter advances only when rows came back. An empty
                                // page marks the layout as having no more data and leaves the
                                // counter as it was.
                                if (t.data.size > 0) {
                                    page1++
                                } else {
                                    smart_refresh1.finishLoadMoreWithNoMoreData()
                                }
                            }
                            "1" -> {
                                // Same handling as tab "0", using tab "1"'s adapter, counter and
                                // flag.
                                t.data.forEach { it.isShow = ishow2 }
                                if (page2 == 1) {
                                    adapter2.setNewData(t.data)
                                } else {
                                    adapter2.addData(t.data)
                                }
                                if (t.data.size > 0) {
                                    page2++
                                } else {
                                    smart_refresh2.finishLoadMoreWithNoMoreData()
                                }
                            }
                            "2" -> {
                                // Same handling as tab "0", using tab "2"'s adapter, counter and
                                // flag.
                                t.data.forEach { it.isShow = ishow3 }
                                if (page3 == 1) {
                                    adapter3.setNewData(t.data)
                                } else {
                                    adapter3.addData(t.data)
                                }
                                if (t.data.size > 0) {
                                    page3++
                                } else {
                                    smart_refresh3.finishLoadMoreWithNoMoreData()
                                }
                            }
                        }

                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                // A failed request hides loading, logs the error and shows its message. The page
                // counter stays unchanged, so the next load-more asks for the same page.
                override fun onError(e: Throwable) {
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

            })
    }

    /**
     * The refreshLayout argument is ignored. The current type picks the tab, which matches because
     * only the selected tab's layout is visible.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getData(type)
    }

    /**
     * Resetting the counter to 1 makes the reloaded first page replace the whole list instead of
     * being appended.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        when (type) {
            "0" -> {
                page1 = 1
            }
            "1" -> {
                page2 = 1
            }
            "2" -> {
                page3 = 1
            }
        }
        getData(type)
    }

    /**
     * Posts the comma-joined ids with "0" as the second argument. The current tab is taken from
     * the type field at the time the response arrives, not at the time delete was called.
     */
    fun delete(ids: String) {
        RetrofitClient.getInstance().api.app_cuoti_save(token, "0", ids)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<String>>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                }

                override fun onNext(t: BaseResponse<ArrayList<String>>) {
                    if (UserUtils.isNotLogin(t.code, context)) {
                        return
                    }
                    // On success the current tab leaves manage mode, and select-all and the quanp
                    // bar are cleared before reloading from page 1.
                    if (t.code == 1) {
                        when (type) {
                            "0" -> {
                                page1 = 1
                                quanxuan1.isSelected = false
                                quanp1.visibility = View.GONE
                                ishow1 = false
                            }
                            "1" -> {
                                page2 = 1
                                quanxuan2.isSelected = false
                                quanp2.visibility = View.GONE
                                ishow2 = false
                            }
                            "2" -> {
                                page3 = 1
                                quanxuan3.isSelected = false
                                quanp3.visibility = View.GONE
                                ishow3 = false
                            }
                        }
                        // The ishow flag was reset just above, so the reloaded rows arrive with
                        // isShow false.
                        getData(type)
                        RxToast.normal(t.msg)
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
     * When the activity returns to the foreground, only the current tab is reloaded from page 1.
     * The other tabs keep the rows they already had.
     */
    override fun onResume() {
        super.onResume()
        if (!isonce) {
            when (type) {
                "0" -> {
                    page1 = 1
                }
                "1" -> {
                    page2 = 1
                }
                "2" -> {
                    page3 = 1
                }
            }
            getData(type)
        }
        isonce = false
    }

    /**
     * Toggles manage mode for the current tab. It sets isShow on every loaded row, redraws the
     * list and shows or hides that tab's quanp bar. isCheck is left as it is, so check marks
     * remain when manage mode is turned off.
     */
    fun guanli(view: View) {
        when (type) {
            "0" -> {
                if (ishow1) {
                    adapter1.data.forEach {
                        it.isShow = false
                    }
                    adapter1.notifyDataSetChanged()
                    ishow1 = false
                    quanp1.visibility = View.GONE
                } else {
                    adapter1.data.forEach {
                        it.isShow = true
                    }
                    adapter1.notifyDataSetChanged()
                    ishow1 = true
                    quanp1.visibility = View.VISIBLE
                }
            }
            "1" -> {
                if (ishow2) {
                    adapter2.data.forEach {
                        it.isShow = false
                    }
                    adapter2.notifyDataSetChanged()
                    ishow2 = false
                    quanp2.visibility = View.GONE
                } else {
                    adapter2.data.forEach {
                        it.isShow = true
                    }
                    adapter2.notifyDataSetChanged()
                    ishow2 = true
                    quanp2.visibility = View.VISIBLE
                }
            }
            "2" -> {
                if (ishow3) {
                    adapter3.data.forEach {
                        it.isShow = false
                    }
                    adapter3.notifyDataSetChanged()
                    ishow3 = false
                    quanp3.visibility = View.GONE
                } else {
                    adapter3.data.forEach {
                        it.isShow = true
                    }
                    adapter3.notifyDataSetChanged()
                    ishow3 = true
                    quanp3.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Joins the ids of the checked rows. For example, checked ids 5 and 9 build "5,9," and then
     * "5,9". With nothing checked, no request is sent.
     */
    fun deleteNext(adapter: MinCuoTiAdapter) {
        var ids = ""
        adapter.data.forEach {
            if (it.isCheck) {
                ids += "${it.id},"
            }
        }
        if (ids == "") {
            return
        }
        // Removes the trailing comma. The check above guarantees at least one id, so the string is
        // never empty here.
        ids = ids.substring(0, ids.length - 1)
        delete(ids)
    }

    /**
     * A View-taking overload that picks the current tab's adapter and hands it to deleteNext.
     */
    fun delete(view: View) {
        when (type) {
            "0" -> {
                deleteNext(adapter1)
            }
            "1" -> { deleteNext(adapter2) }
            "2" -> { deleteNext(adapter3) }
        }
    }

    /**
     * Uses the select-all button's selected state as the toggle: if it is selected, every row is
     * unchecked, and otherwise every row is checked. This runs whether or not manage mode is on.
     */
    fun quanxuan(view: View) {
        when (type) {
            "0" -> {
                if (quanxuan1.isSelected) {
                    adapter1.data.forEach {
                        it.isCheck = false
                    }
                    adapter1.notifyDataSetChanged()
                    quanxuan1.isSelected = false
                } else {
                    adapter1.data.forEach {
                        it.isCheck = true
                    }
                    adapter1.notifyDataSetChanged()
                    quanxuan1.isSelected = true
                }
            }
            "1" -> {
                if (quanxuan2.isSelected) {
                    adapter2.data.forEach {
                        it.isCheck = false
                    }
                    adapter2.notifyDataSetChanged()
                    quanxuan2.isSelected = false
                } else {
                    adapter2.data.forEach {
                        it.isCheck = true
                    }
                    adapter2.notifyDataSetChanged()
                    quanxuan2.isSelected = true
                }
            }
            "2" -> {
                if (quanxuan3.isSelected) {
                    adapter3.data.forEach {
                        it.isCheck = false
                    }
                    adapter3.notifyDataSetChanged()
                    quanxuan3.isSelected = false
                } else {
                    adapter3.data.forEach {
                        it.isCheck = true
                    }
                    adapter3.notifyDataSetChanged()
                    quanxuan3.isSelected = true
                }
            }
        }

    }

    /**
     * The type field changes even when this tab is already selected. In that case chengeView does
     * nothing, and the state simply stays consistent.
     */
    fun zuowenClick(view: View) {
        type = "0"
        chengeView(zuowen, zuowenb, smart_refresh1)
    }

    fun zaixianClick(view: View) {
        type = "1"
        chengeView(zaixian, zaixianb, smart_refresh2)
    }

    fun kechengClick(view: View) {
        type = "2"
        chengeView(kecheng, kechengb, smart_refresh3)
    }

    /**
     * Does nothing if tv is already selected. Otherwise it deselects all three tab labels, resets
     * their indicators to scno and hides all three lists, then selects tv, colours its indicator
     * yuedsc and shows sma. Switching tabs does not reload data; each list keeps the rows it had.
     */
    fun chengeView(tv: TextView, view: View, sma: SmartRefreshLayout) {
        if (!tv.isSelected) {
            zuowen.isSelected = false
            zaixian.isSelected = false
            kecheng.isSelected = false
            zuowenb.setBackgroundColor(getResouseColor(R.color.scno))
            zaixianb.setBackgroundColor(getResouseColor(R.color.scno))
            kechengb.setBackgroundColor(getResouseColor(R.color.scno))

            smart_refresh1.visibility = View.GONE
            smart_refresh2.visibility = View.GONE
            smart_refresh3.visibility = View.GONE

            tv.isSelected = true
            view.setBackgroundColor(getResouseColor(R.color.yuedsc))

            sma.visibility = View.VISIBLE
        }
    }
}
