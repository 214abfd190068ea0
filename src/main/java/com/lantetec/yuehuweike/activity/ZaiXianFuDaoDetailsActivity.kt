/*
 * The activity shows one tutoring item's details under three tabs: an HTML details pane, a list of
 * current sessions in adapter1 and a paged list of past sessions in adapter2. initView reads the
 * intent extras, selects the details tab and calls autoRefresh, so onRefresh resets page to 1 and
 * calls getData. Each successful response fills both HTML views, replaces the current list, and
 * either replaces or appends to the past list before page moves forward. The open flag from the
 * response decides whether tapping an item opens ZaiXianFuDaoListActivity or shows
 * NoQuanXianDialog.
 */
package com.lantetec.yuehuweike.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ZaiXianFuDaoDetails
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.FuDaoDetailAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.dialog.NoQuanXianDialog
import com.lantetec.yuehuweike.listener.OkBtnListeners
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.FuWenBenUtils
import com.lantetec.yuehuweike.utils.UserUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity

/**
 *
 * Description:在线辅导详情
 *
 */
class ZaiXianFuDaoDetailsActivity : BaseActivity(), OnRefreshLoadMoreListener {
    private val adapter1 by lazy { FuDaoDetailAdapter() }
    private val adapter2 by lazy { FuDaoDetailAdapter() }
    /**
     * Next page to request. onRefresh sets it back to 1, and each successful response adds one, so
     * after the first load it is 2.
     */
    private var page: Int = 1
    /**
     * Size of the last past-sessions batch. onLoadMore reads it to decide whether more pages
     * exist. It starts at 15, so load-more is allowed before any response has arrived.
     */
    private var limit: Int = 15
    private var name: String = ""
    private var img: String = ""
    /**
     * Stays empty until a successful response sets it, so any item tap before then shows the
     * no-permission dialog.
     */
    private var open: String = ""
    private var id_2: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_zai_xian_fu_dao_details
    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbarTitle).text = intent.getStringExtra("title")
        // Item id sent to fudao_detaier on every page request.
        id_2 = intent.getStringExtra("id")
        img = intent.getStringExtra("img")
        name = intent.getStringExtra("name")
        // Calling the details tab handler here selects that tab at startup. The handler ignores
        // its view argument.
        xiangq(findViewById(R.id.xiangq))
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).apply {
            setOnRefreshLoadMoreListener(this@ZaiXianFuDaoDetailsActivity)
            // Load-more starts off because the details tab is selected first. Only wangqifd turns
            // it on.
            setEnableLoadMore(false)
            // Calls onRefresh, which loads page 1.
            autoRefresh()
        }
        findViewById<RecyclerView>(R.id.recyclerView1).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView2).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView1).adapter = adapter1
        findViewById<RecyclerView>(R.id.recyclerView2).adapter = adapter2
        // A tap on a current session passes its title and id with type "1". The past-session
        // handler below passes type "2". Both forward the name and img extras received by this
        // activity.
        adapter1.setOnItemChildClickListener { adapter, view, i ->
            if (open == "1") {
                startActivity<ZaiXianFuDaoListActivity>(
                    "title" to adapter1.data[i].title,
                    "name" to name, "img" to img, "id" to adapter1.data[i].id, "type" to "1"
                )
            } else {
                NoQuanXianDialog(getContext(), getString(R.string.noQuanXian),
                    object :
                        OkBtnListeners {
                        override fun ok() {
                            startActivity<LianXiKeFuActivity>()
                        }

                        override fun close() {}
                    }).show()
            }
        }
        adapter2.setOnItemChildClickListener { adapter, view, i ->
            if (open == "1") {
                startActivity<ZaiXianFuDaoListActivity>(
                    "title" to adapter2.data[i].title,
                    "name" to name, "img" to img, "id" to adapter2.data[i].id, "type" to "2"
                )
            } else {
                NoQuanXianDialog(getContext(), getString(R.string.noQuanXian),
                    object :
                        OkBtnListeners {
                        override fun ok() {
                            startActivity<LianXiKeFuActivity>()
                        }

                        override fun close() {}
                    }).show()
            }
        }
    }

    /**
     * Requests page `page` for id_2 on an IO thread and handles the result on the main thread,
     * with the loading indicator shown on subscribe and hidden on complete or error.
     */
    private fun getData() {
        RetrofitClient.getInstance().api.fudao_detaier(getToken(), id_2, page)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ZaiXianFuDaoDetails>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    // The subscription goes into the inherited disposable container.
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<ZaiXianFuDaoDetails>) {
                    // The login check runs first. If UserUtils reports the user is not logged in,
                    // the response is dropped without updating any view.
                    if (UserUtils.isNotLogin(t.code, this@ZaiXianFuDaoDetailsActivity)) {
                        return
                    }
                    // On a permission failure, both dialog buttons finish the activity, since the
                    // page has nothing it may show.
                    if (UserUtils.isNotQuanXian(t.code)) {
                        NoQuanXianDialog(getContext(), getString(R.string.noQuanXian),
                            object :
                                OkBtnListeners {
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
                        open = t.data.open
                        FuWenBenUtils.setHtml(findViewById(R.id.webView), t.data.jieshao)
                        // The size of the past batch becomes the load-more signal. The
                        // current-sessions list is replaced on every response, including load-more
                        // pages.
                        limit = t.data.WangQiFuDao.size
                        adapter1.setNewData(t.data.ZhengZaiFuDao)
                        FuWenBenUtils.setHtml(findViewById(R.id.webViewxq), t.data.content)
                        // Page 1 replaces the past list and later pages append to it. For example,
                        // a refresh followed by two load-mores shows pages 1, 2 and 3 in order.
                        if (page == 1) {
                            adapter2.setNewData(t.data.WangQiFuDao)
                        } else {
                            adapter2.addData(t.data.WangQiFuDao)
                        }
                        page += 1
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                // onComplete does not run after an error, so hideLoading is called here to stop
                // the spinners.
                override fun onError(e: Throwable) {
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }
            })
    }

    /**
     * Selects the current-sessions tab. Each tab handler marks only its own label as selected,
     * gives only its own underline the yuedsc colour, and shows only its own content view.
     */
    fun zhengzfd(view: View) {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)
        findViewById<TextView>(R.id.zhengzai).isSelected = true
        findViewById<View>(R.id.zuixinb).setBackgroundColor(getResouseColor(R.color.yuedsc))
        findViewById<TextView>(R.id.wangqi).isSelected = false
        findViewById<View>(R.id.zuireb).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<TextView>(R.id.xiangq).isSelected = false
        findViewById<View>(R.id.xiangqb).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<RecyclerView>(R.id.recyclerView1).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerView2).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.webViewxqp).visibility = View.GONE

    }

    /**
     * Selects the past-sessions tab, the only tab with load-more enabled, because only that list
     * is paged.
     */
    fun wangqifd(view: View) {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(true)
        findViewById<TextView>(R.id.zhengzai).isSelected = false
        findViewById<View>(R.id.zuixinb).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<TextView>(R.id.wangqi).isSelected = true
        findViewById<View>(R.id.zuireb).setBackgroundColor(getResouseColor(R.color.yuedsc))
        findViewById<TextView>(R.id.xiangq).isSelected = false
        findViewById<View>(R.id.xiangqb).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<RecyclerView>(R.id.recyclerView1).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerView2).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.webViewxqp).visibility = View.GONE
    }

    /**
     * Selects the details tab and shows the container around the HTML content view.
     */
    fun xiangq(view: View) {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)
        findViewById<TextView>(R.id.zhengzai).isSelected = false
        findViewById<View>(R.id.zuixinb).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<TextView>(R.id.wangqi).isSelected = false
        findViewById<View>(R.id.zuireb).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<TextView>(R.id.xiangq).isSelected = true
        findViewById<View>(R.id.xiangqb).setBackgroundColor(getResouseColor(R.color.yuedsc))
        findViewById<RecyclerView>(R.id.recyclerView1).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerView2).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.webViewxqp).visibility = View.VISIBLE
    }

    /**
     * Besides the base indicator, this ends both the refresh and the load-more animations. Either
     * one may be running when a request finishes.
     */
    override fun hideLoading() {
        super.hideLoading()
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A short batch means the server has run out. For example, 15 items lead to another
        // request, while 9 items mark the list as having no more data.
        if (limit < 15) {
            findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMoreWithNoMoreData()
        } else {
            getData()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting page before getData makes the response replace the past list instead of
        // appending to it.
        page = 1
        getData()
    }
}
