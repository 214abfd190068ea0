/*
 * Shows the user's saved items in five paged lists, one per tab of a horizontal menu, and lets the
 * user open, select and delete them. A tap on the menu stores the tab position in `type` and makes
 * the matching refresh layout the only visible one. Pull-to-refresh, load-more, edit mode,
 * select-all and delete then act on the list that `type` maps to. getData fetches one page per
 * call and either replaces or extends a list, depending on that list's page counter. delete clears
 * a list's edit state before reloading it from page 1, and each list keeps its own counter, edit
 * flag, adapter, select-all view and select bar.
 */
package com.lantetec.yuehuweike.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ShouChang
import com.lantetec.coteya.data.ShouChangMenu
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.MinShouChangAdapter
import com.lantetec.yuehuweike.adapter.ShouChangMenuAdapter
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

import kotlinx.android.synthetic.main.activity_my_shou_chang.*

import org.jetbrains.anko.startActivity

/**
 * Registered as the refresh and load-more listener of all five refresh layouts. Only one layout is
 * visible at a time, so the callbacks act on the list chosen by `type` and ignore the layout
 * passed in.
 */
class MyShouChangActivity : BaseActivity(), OnRefreshLoadMoreListener {


    /**
     * Edit mode per list, numbered like the adapters. While true, tapping a row toggles its check
     * mark instead of opening a detail screen, and rows loaded by getData get isShow set to this
     * value.
     */
    private var ishow1 = false
    private var ishow2 = false
    private var ishow3 = false
    private var ishow4 = false
    private var ishow5 = false

    /**
     * One adapter per list, each created on first use in initView. The number matches the
     * recyclerView and smart_refresh of the same number, not the menu position.
     */
    private val adapter1: MinShouChangAdapter by lazy {
        MinShouChangAdapter()
    }
    private val adapter2: MinShouChangAdapter by lazy {
        MinShouChangAdapter()
    }
    private val adapter3: MinShouChangAdapter by lazy {
        MinShouChangAdapter()
    }
    private val adapter4: MinShouChangAdapter by lazy {
        MinShouChangAdapter()
    }
    private val adapter5: MinShouChangAdapter by lazy {
        MinShouChangAdapter()
    }

    /**
     * Drives the horizontal tab strip. Its items' isCheck marks the selected tab, and only one is
     * true after initView and after every tab change.
     */
    private val menuAdapter: ShouChangMenuAdapter by lazy {
        ShouChangMenuAdapter(this)
    }

    override fun initView() {

        // Makes the status bar translucent with dark icons, so content can draw behind it; the
        // title bar is therefore pushed down by the status bar height below.
        MyStatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setDarkMode(this)

        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, getStatusBarHeight(context), 0, 0)
        titleBar.setLayoutParams(params)

        // Only the first tab starts checked. This matches the initial visibility set further down,
        // where smart_refresh4, the list for position 0, is the one shown.
        val datas = ArrayList<ShouChangMenu>()
        datas.add(ShouChangMenu(true, "听写"))
        datas.add(ShouChangMenu(false, "阅读理解"))
        datas.add(ShouChangMenu(false, "作文范本"))
        datas.add(ShouChangMenu(false, "在线辅导"))
        datas.add(ShouChangMenu(false, "课程学习"))

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = manager
        recyclerView.adapter = menuAdapter
        menuAdapter.setOnItemClickListener { adapter, view, position ->
            if (!menuAdapter.data[position].isCheck) {
                // The position becomes the string key that getData, onRefresh, onLoadMore, guanli,
                // quanxuan and delete all switch on.
                type = position.toString()
                var i = 0
                // Clears every other tab's check and sets the tapped one, keeping a single
                // selected tab.
                for (menu in menuAdapter.data) {
                    menu.isCheck = i == position
                    i++
                }
                menuAdapter.notifyDataSetChanged()
                // Hides all five lists, then shows only the one mapped to the tapped position,
                // using the same mapping getData uses.
                smart_refresh1.visibility = View.GONE
                smart_refresh2.visibility = View.GONE
                smart_refresh3.visibility = View.GONE
                smart_refresh4.visibility = View.GONE
                smart_refresh5.visibility = View.GONE
                when (position) {
                    0 -> {
                        smart_refresh4.visibility = View.VISIBLE
                    }
                    1 -> {
                        smart_refresh5.visibility = View.VISIBLE
                    }
                    2 -> {
                        smart_refresh1.visibility = View.VISIBLE
                    }
                    3 -> {
                        smart_refresh2.visibility = View.VISIBLE
                    }
                    4 -> {
                        smart_refresh3.visibility = View.VISIBLE
                    }
                }
            }
        }
        menuAdapter.setNewData(datas)

        // All five layouts report to this activity. Whichever one fires, onRefresh and onLoadMore
        // use `type` to pick the page counter and list.
        smart_refresh1.setOnRefreshLoadMoreListener(this)
        smart_refresh2.setOnRefreshLoadMoreListener(this)
        smart_refresh3.setOnRefreshLoadMoreListener(this)
        smart_refresh4.setOnRefreshLoadMoreListener(this)
        smart_refresh5.setOnRefreshLoadMoreListener(this)

        recyclerView1.layoutManager = LinearLayoutManager(this)
        recyclerView2.layoutManager = LinearLayoutManager(this)
        recyclerView3.layoutManager = LinearLayoutManager(this)
        recyclerView4.layoutManager = LinearLayoutManager(this)
        recyclerView5.layoutManager = LinearLayoutManager(this)
        recyclerView1.adapter = adapter1
        recyclerView2.adapter = adapter2
        recyclerView3.adapter = adapter3
        recyclerView4.adapter = adapter4
        recyclerView5.adapter = adapter5
        // This starting state matches tab 0 being checked: only smart_refresh4 is visible.
        smart_refresh4.visibility = View.VISIBLE
        smart_refresh5.visibility = View.GONE
        smart_refresh1.visibility = View.GONE
        smart_refresh2.visibility = View.GONE
        smart_refresh3.visibility = View.GONE

        // Each list's row tap has two behaviors, chosen by its edit flag. In edit mode it flips
        // the row's check and syncs the select-all view; otherwise it opens that item's detail
        // screen using c_id.
        adapter1.setOnItemClickListener { adapter, view, position ->
            if (ishow1) {
                adapter1.data[position].isCheck = !adapter1.data[position].isCheck
                adapter1.notifyItemChanged(position)
                // Select-all shows as selected only when getChenngeData() equals the number of
                // rows, so unchecking any single row clears it.
                quanxuan1.isSelected = adapter1.getChenngeData() == adapter1.data.size
            } else {
                startActivity<ZuoWenDetailsActivity>("id" to adapter1.data[position].c_id, "title" to adapter1.data[position].title)
            }
        }

        adapter2.setOnItemClickListener { adapter, view, position ->
            if (ishow2) {
                adapter2.data[position].isCheck = !adapter2.data[position].isCheck
                adapter2.notifyItemChanged(position)
                quanxuan2.isSelected = adapter2.getChenngeData() == adapter2.data.size
            } else {

                // Opens the list screen with empty name and image values and a fixed type of "2".
                startActivity<ZaiXianFuDaoListActivity>("title" to adapter2.data[position].title, "name" to "", "img" to "", "id" to adapter2.data[position].c_id, "type" to "2")

            }
        }
        adapter3.setOnItemClickListener { adapter, view, position ->

            if (ishow3) {
                adapter3.data[position].isCheck = !adapter3.data[position].isCheck
                adapter3.notifyItemChanged(position)
                quanxuan3.isSelected = adapter3.getChenngeData() == adapter3.data.size
            } else {

                // Passes the row's cou_type along with its c_id.
                context.startActivity<KeChengOneDetailsActivity>("id" to adapter3.data[position].c_id, "type" to adapter3.data[position].cou_type)

            }

        }
        adapter4.setOnItemClickListener { adapter, view, position ->
            if (ishow4) {
                adapter4.data[position].isCheck = !adapter4.data[position].isCheck
                adapter4.notifyItemChanged(position)
                quanxuan4.isSelected = adapter4.getChenngeData() == adapter4.data.size
            } else {

                // The detail screen for this list takes the id under the key d_id rather than id.
                startActivity<DicationDetailsActivity>("d_id" to adapter4.data[position].c_id)

            }
        }
        adapter5.setOnItemClickListener { adapter, view, position ->
            if (ishow5) {
                adapter5.data[position].isCheck = !adapter5.data[position].isCheck
                adapter5.notifyItemChanged(position)
                quanxuan5.isSelected = adapter5.getChenngeData() == adapter5.data.size
            } else {

                startActivity<YueDuDetailsActivity>("id" to adapter5.data[position].c_id, "title" to adapter5.data[position].title)

            }
        }
        // Loads page 1 of every list at once, so switching tabs later shows data without another
        // request. Each response lands in its own list because getData switches on its own
        // parameter.
        getData("0")
        getData("1")
        getData("2")
        getData("3")
        getData("4")
    }

    /**
     * Next page to request for each list, starting at 1. Resetting a counter to 1 makes the next
     * response replace that list instead of appending to it.
     */
    private var page1 = 1
    private var page2 = 1
    private var page3 = 1
    private var page4 = 1
    private var page5 = 1
    /**
     * Selected tab position as a string, "0" to "4". Only the menu click listener changes it.
     */
    private var type = "0"
    /**
     * True until the first onResume, which only clears it; every later resume reloads the visible
     * list.
     */
    private var isonce = true

    // Menu positions map to lists: "0"->4, "1"->5, "2"->1, "3"->2, "4"->3
    private fun getData(type: String) {
        // The parameter `type` shadows the field. Each request and its response therefore use the
        // tab passed in, even if the user switches tabs before the reply arrives.
        val page = when (type) {
            "0" -> page4

            "1" -> page5

            "2" -> page1

            "3" -> page2

            "4" -> page3

            else -> {
                // Any other key requests page 1, but no branch in onNext matches it, so the
                // response changes no list.
                1
            }
        }
        // Each call shows the loading state on subscribe and hides it on completion or error. The
        // subscription is also added to `disposable`.
        RetrofitClient.getInstance()
                .getApi()
                .app_mem_collection(getToken(), type, page)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<ArrayList<ShouChang>>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<ArrayList<ShouChang>>) {

                        // When isNotLogin reports the code as a logged-out state, the response is
                        // dropped without touching any list.
                        if (UserUtils.isNotLogin(t.code, context)) {
                            return
                        }
                        if (t.code == 1) {
                            when (type) {
                                "0" -> {

                                    // Page 1 replaces the list, so a refresh or a reload after a
                                    // delete clears stale items. Later pages append.
                                    // New rows join the list's edit mode
                                    t.data.forEach { it.isShow = ishow4 }
                                    if (page4 == 1) {
                                        adapter4.setNewData(t.data)
                                    } else {
                                        adapter4.addData(t.data)
                                    }
                                    // The counter advances only after a non-empty page. Example:
                                    // page4 is 1, ten rows arrive, they replace the list and page4
                                    // becomes 2. A later empty reply leaves page4 at 2 and marks
                                    // load-more as finished with no more data.
                                    if (t.data.size > 0) {
                                        page4++
                                    } else {
                                        smart_refresh4.finishLoadMoreWithNoMoreData()
                                    }
                                }
                                "1" -> {
                                    t.data.forEach { it.isShow = ishow5 }
                                    if (page5 == 1) {
                                        adapter5.setNewData(t.data)
                                    } else {
                                        adapter5.addData(t.data)
                                    }
                                    if (t.data.size > 0) {
                                        page5++
                                    } else {
                                        smart_refresh5.finishLoadMoreWithNoMoreData()
                                    }

                                }
                                "2" -> {
                                    t.data.forEach { it.isShow = ishow1 }
                                    if (page1 == 1) {
                                        adapter1.setNewData(t.data)
                                    } else {
                                        adapter1.addData(t.data)
                                    }
                                    if (t.data.size > 0) {
                                        page1++
                                    } else {
                                        smart_refresh1.finishLoadMoreWithNoMoreData()
                                    }
                                }

                                "3" -> {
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
                                "4" -> {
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
                            // Any other code shows the server message and leaves both the list and
                            // its page counter unchanged.
                            RxToast.normal(t.msg)
                        }
                    }

                    // On failure, hideLoading still runs so the refresh animations stop. The page
                    // counter is not advanced, so the next load-more asks for the same page again.
                    override fun onError(e: Throwable) {
                        hideLoading()
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }

                })
    }

    /**
     * Reads the platform's status_bar_height dimension by name. If the lookup returns 0,
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"))
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_my_shou_chang

    }

    /**
     * Finishes refresh and load-more on all five layouts, not just the one that started. As a
     * result, any completed request stops every spinner.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh1.finishLoadMore()
        smart_refresh1.finishRefresh()
        smart_refresh2.finishLoadMore()
        smart_refresh2.finishRefresh()
        smart_refresh3.finishLoadMore()
        smart_refresh3.finishRefresh()
        smart_refresh4.finishLoadMore()
        smart_refresh4.finishRefresh()
        smart_refresh5.finishLoadMore()
        smart_refresh5.finishRefresh()
    }

    /**
     * Requests the page stored in the current tab's counter; getData advances that counter when
     * rows come back.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getData(type)
    }

    /**
     * Resets the current tab's counter to 1, so the reply replaces the list rather than appending
     * to it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        when (type) {
            "0" -> page4 = 1
            "1" -> page5 = 1
            "2" -> page1 = 1
            "3" -> page2 = 1
            "4" -> page3 = 1
        }
        getData(type)
    }


    /**
     * Sends the comma-joined ids to app_cuoti_save with the fixed argument "1". On success, the
     * current tab leaves edit mode and its list is reloaded from page 1.
     */
    fun delete(ids: String) {
        RetrofitClient.getInstance()
                .getApi()
                .app_cuoti_save(getToken(), "1", ids)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<java.util.ArrayList<String>>> {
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
                        if (t.code == 1) {
                            // Clears edit state before reloading. The edit flag goes false first,
                            // so the rows getData brings back arrive with isShow false; select-all
                            // is unselected and the select bar is hidden.
                            when (type) {
                                "0" -> {
                                    page4 = 1
                                    quanxuan4.isSelected = false
                                    quanp4.visibility = View.GONE
                                    ishow4 = false
                                }
                                "1" -> {
                                    page5 = 1
                                    quanxuan5.isSelected = false
                                    quanp5.visibility = View.GONE
                                    ishow5 = false
                                }
                                "2" -> {
                                    page1 = 1
                                    quanxuan1.isSelected = false
                                    quanp1.visibility = View.GONE
                                    ishow1 = false
                                }
                                "3" -> {
                                    page2 = 1
                                    quanxuan2.isSelected = false
                                    quanp2.visibility = View.GONE
                                    ishow2 = false
                                }
                                "4" -> {
                                    page3 = 1
                                    quanxuan3.isSelected = false
                                    quanp3.visibility = View.GONE
                                    ishow3 = false
                                }
                            }
                            // Page 1 of the current tab replaces the whole list, which drops the
                            // deleted rows.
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
     * On every resume after the first, reloads page 1 of the visible list only; the other four
     * lists keep the rows they already had.
     */
    override fun onResume() {
        super.onResume()
        if (!isonce) {
            when (type) {
                "0" -> page4 = 1
                "1" -> page5 = 1
                "2" -> page1 = 1
                "3" -> page2 = 1
                "4" -> page3 = 1
            }
            getData(type)
        } else {
            // The first resume skips the reload and leaves loading to the five getData calls in
            // initView.
            isonce = false
        }
    }

    /**
     * This toggles edit mode for the visible list. It sets isShow on every loaded item and shows
     * or hides that list's select bar. Items loaded later take the list's edit mode in getData.
     */
    fun guanli(view: View) {
        when (type) {
            "0" -> {
                // Leaving edit mode clears isShow but not isCheck, and the select-all view keeps
                // its state. Checks therefore reappear if edit mode is turned back on.
                if (ishow4) {
                    for (chang in adapter4.data) {
                        chang.isShow = false
                    }
                    adapter4.notifyDataSetChanged()
                    ishow4 = false
                    quanp4.visibility = View.GONE
                } else {
                    for (chang in adapter4.data) {
                        chang.isShow = true
                    }
                    adapter4.notifyDataSetChanged()
                    ishow4 = true
                    quanp4.visibility = View.VISIBLE
                }
            }
            "1" -> {
                if (ishow5) {
                    for (chang in adapter5.data) {
                        chang.isShow = false
                    }
                    adapter5.notifyDataSetChanged()
                    ishow5 = false
                    quanp5.visibility = View.GONE
                } else {
                    for (chang in adapter5.data) {
                        chang.isShow = true
                    }
                    adapter5.notifyDataSetChanged()
                    ishow5 = true
                    quanp5.visibility = View.VISIBLE
                }
            }
            "2" -> {
                if (ishow1) {
                    for (chang in adapter1.data) {
                        chang.isShow = false
                    }
                    adapter1.notifyDataSetChanged()
                    ishow1 = false
                    quanp1.visibility = View.GONE
                } else {
                    for (chang in adapter1.data) {
                        chang.isShow = true
                    }
                    adapter1.notifyDataSetChanged()
                    ishow1 = true
                    quanp1.visibility = View.VISIBLE
                }
            }
            "3" -> {
                if (ishow2) {
                    for (chang in adapter2.data) {
                        chang.isShow = false
                    }
                    adapter2.notifyDataSetChanged()
                    ishow2 = false
                    quanp2.visibility = View.GONE
                } else {
                    for (chang in adapter2.data) {
                        chang.isShow = true
                    }
                    adapter2.notifyDataSetChanged()
                    ishow2 = true
                    quanp2.visibility = View.VISIBLE
                }
            }
            "4" -> {
                if (ishow3) {
                    for (chang in adapter3.data) {
                        chang.isShow = false
                    }
                    adapter3.notifyDataSetChanged()
                    ishow3 = false
                    quanp3.visibility = View.GONE
                } else {
                    for (chang in adapter3.data) {
                        chang.isShow = true
                    }
                    adapter3.notifyDataSetChanged()
                    ishow3 = true
                    quanp3.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Collects the id of every checked row in the given adapter and passes them to delete as one
     * comma-separated string. Nothing is sent when no row is checked. It uses id, while row taps
     * open detail screens with c_id.
     */
    fun deleteNext(adapter: MinShouChangAdapter) {


        var cid = ""
        for (chang in adapter.data) {
            if (chang.isCheck) {
                cid += chang.id + ","
            }
        }
        if (cid == "") {
            return
        }
        // Drops the trailing comma. Example: checked rows with ids 5 and 9 build "5,9,", which
        // becomes "5,9".
        cid = cid.substring(0, cid.length - 1)
        delete(cid)
    }

    /**
     * Click handler for the delete control; it picks the current tab's adapter using the same
     * tab-to-list mapping as getData. The View argument is unused and only sets this overload
     * apart from delete(ids: String).
     */
    fun delete(view: View) {
        when (type) {
            "0" -> deleteNext(adapter4)
            "1" -> deleteNext(adapter5)
            "2" -> deleteNext(adapter1)
            "3" -> deleteNext(adapter2)
            "4" -> deleteNext(adapter3)
        }
    }

    /**
     * Flips select-all for the current tab. If its view is selected, every loaded row is
     * unchecked; otherwise every loaded row is checked, and the view's selected state follows.
     * Only rows already loaded are affected.
     */
    fun quanxuan(view: View) {
        when (type) {
            "0" -> if (quanxuan4.isSelected) {
                for (chang in adapter4.data) {
                    chang.isCheck = false
                }
                adapter4.notifyDataSetChanged()
                quanxuan4.isSelected = false
            } else {
                for (chang in adapter4.data) {
                    chang.isCheck = true
                }
                adapter4.notifyDataSetChanged()
                quanxuan4.isSelected = true
            }
            "1" -> if (quanxuan5.isSelected) {
                for (chang in adapter5.data) {

                    chang.isCheck = false
                }
                adapter5.notifyDataSetChanged()
                quanxuan5.isSelected = false
            } else {
                for (chang in adapter5.data) {

                    chang.isCheck = true
                }
                adapter5.notifyDataSetChanged()
                quanxuan5.isSelected = true
            }
            "2" -> if (quanxuan1.isSelected) {
                for (chang in adapter1.data) {

                    chang.isCheck = false
                }
                adapter1.notifyDataSetChanged()
                quanxuan1.isSelected = false
            } else {
                for (chang in adapter1.data) {

                    chang.isCheck = true
                }
                adapter1.notifyDataSetChanged()
                quanxuan1.isSelected = true
            }
            "3" -> if (quanxuan2.isSelected) {
                for (chang in adapter2.data) {

                    chang.isCheck = false
                }
                adapter2.notifyDataSetChanged()
                quanxuan2.isSelected = false
            } else {
                for (chang in adapter2.data) {

                    chang.isCheck = true
                }
                adapter2.notifyDataSetChanged()
                quanxuan2.isSelected = true
            }
            "4" -> if (quanxuan3.isSelected) {
                for (chang in adapter3.data) {

                    chang.isCheck = false
                }
                adapter3.notifyDataSetChanged()
                quanxuan3.isSelected = false
            } else {
                for (chang in adapter3.data) {

                    chang.isCheck = true
                }
                adapter3.notifyDataSetChanged()
                quanxuan3.isSelected = true
            }
        }
    }
}
