/*
 * Shows a horizontal strip of subcategories for the category id passed in, and below it a paged
 * vertical list of materials for the selected subcategory, with pull-to-refresh and load-more.
 * getMenuData runs first, marks the first subcategory as selected, stores its id in f_id and calls
 * getContentData. Menu taps, refresh and load-more then all call getContentData with f_id. The
 * shared page counter is reset to 1 on refresh or when the subcategory changes, and advances only
 * after a non-empty page arrives. hideLoading is overridden so that each finished or failed
 * request also stops the refresh and load-more animations.
 */
package com.lantetec.yuehuweike.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.XueXiZiLiaoMenu
import com.lantetec.coteya.data.ZiLiaoTwo
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.ZiLiaoListAdapter
import com.lantetec.yuehuweike.adapter.ZiLiaoTwoAdapter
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

import kotlinx.android.synthetic.main.activity_xue_xi_zi_liao_two.*
import org.jetbrains.anko.startActivity

class XueXiZiLiaoTwoActivity : BaseActivity(), OnRefreshLoadMoreListener {
    private val adapterMenu by lazy { ZiLiaoListAdapter(this) }
    private val adapter by lazy { ZiLiaoTwoAdapter() }
    /**
     * The page number the next getContentData call requests; when it is 1, the response replaces
     * the list instead of being appended.
     */
    private var page = 1
    /**
     * The id of the selected subcategory; it stays empty until a menu response delivers at least
     * one entry.
     */
    private var f_id = ""
    private var id_2 = ""
    /**
     * Copied from the "open" extra; a value of "0" sends list taps to the customer-service screen
     * instead of opening the file.
     */
    private var open = ""
    override fun initView() {
        id_2 = intent.getStringExtra("id")
        toolbarTitle.text = intent.getStringExtra("title")
        open = intent.getStringExtra("open")
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerViewTitle.layoutManager = linearLayoutManager
        recyclerViewTitle.adapter = adapterMenu
        adapterMenu.bindToRecyclerView(recyclerViewTitle)
        // Taps on the already selected entry are ignored. getPos still returns the old position
        // when its flag is cleared, so setPos must come after both flag changes;
        // notifyDataSetChanged then redraws both entries.
        adapterMenu.setOnItemClickListener { adapter, view, position ->
            if (adapterMenu.getPos() != position) {
                f_id = adapterMenu.data[position].id
                page = 1
                getContentData(f_id)
                adapterMenu.data[position].isselector = true
                adapterMenu.data[adapterMenu.getPos()].isselector = false
                adapterMenu.setPos(position)
                adapterMenu.notifyDataSetChanged()
            }
        }


        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, view, position ->
            // No access to this material: send the user to customer service instead
            if (open == "0") {
                startActivity<LianXiKeFuActivity>()
                RxToast.normal(getString(R.string.noQuanXian))
                // finish removes this screen, so going back from the customer-service screen does
                // not return to this list.
                finish()
                return@setOnItemClickListener
            }
            // Opens the tapped item with its z_url and z_name as the "fileUrl" and "fileName"
            // extras.
            startActivity<ZhiLiaoQuActivity>("fileUrl" to adapter.data[position].z_url, "fileName" to adapter.data[position].z_name)
        }
        smart_refresh.setOnRefreshLoadMoreListener(this)
        getMenuData()
    }

    fun getContentData(id: String) {
        RetrofitClient.getInstance().api.app_learn_change(getToken(), id, page)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<ZiLiaoTwo>>> {
                override fun onComplete() {
                    hideLoading()
                }

                // Unlike getMenuData, this call does not show the loading indicator; only the
                // refresh layout's own animations mark its progress.
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<ArrayList<ZiLiaoTwo>>) {
                    if (UserUtils.isNotLogin(t.code, this@XueXiZiLiaoTwoActivity)) {
                        return
                    }
                    if (t.code == 1) {
                        // For example, page 1 with 10 items replaces the list and sets page to 2,
                        // so the next load-more fetches page 2 and appends it.
                        if (page == 1) {
                            adapter.setNewData(t.data)
                        } else {
                            adapter.addData(t.data)
                        }
                        if (t.data.size > 0) {
                            page++
                        } else {
                            // An empty page leaves page unchanged and stops further load-more; a
                            // refresh resets page to 1 for the next request.
                            smart_refresh.finishLoadMoreWithNoMoreData()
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

    private fun getMenuData() {
        // Requests the subcategories of the category id received in the intent, with a fixed 1 as
        // the last argument.
        RetrofitClient.getInstance().api.app_learn_fen(getToken(), id_2, 1)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<XueXiZiLiaoMenu>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<XueXiZiLiaoMenu>) {
                    if (UserUtils.isNotLogin(t.code, this@XueXiZiLiaoTwoActivity)) {
                        return
                    }
                    if (t.code == 1) {
                        // The first entry is flagged before setNewData so that it is drawn as
                        // selected; with an empty list, no content is requested and f_id stays
                        // empty.
                        if (t.data.fenlei.size > 0) {
                            t.data.fenlei[0].isselector = true
                            f_id = t.data.fenlei[0].id
                            getContentData(f_id)
                        }
                        adapterMenu.setNewData(t.data.fenlei)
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
     * Every request ends here on completion or error, so both refresh-layout animations are
     * stopped no matter which gesture started the request.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishRefresh()
        smart_refresh.finishLoadMore()
    }

    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_xue_xi_zi_liao_two
    }

    /**
     * Uses the current page, which the previous non-empty response already advanced.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getContentData(f_id)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the response replace the list rather than append to it.
        page = 1
        getContentData(f_id)
    }
}
