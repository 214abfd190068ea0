/*
 * Shows a paged, searchable list of reading items for the category id passed in the launching
 * intent, sorted either newest first ("add_time") or by "start". Every load goes through getData,
 * which sends the current category, sort order, page number and trimmed search text. The first
 * page replaces the list and later pages are appended to it. Search, the two sort tabs and
 * pull-to-refresh all reset page to 1 before loading, while load-more reuses the page counter that
 * each successful response advances. The size of the last page received decides whether load-more
 * fetches again.
 */
package com.lantetec.yuehuweike.activity

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.YueDuList
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.YueDuTwoAdapter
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

import kotlinx.android.synthetic.main.activity_yue_du_two.*

import org.jetbrains.anko.startActivity

class YueDuTwoActivity : BaseActivity(), OnRefreshLoadMoreListener {

    /**
     * Category id from the launching intent, sent with every list request.
     */
    private var id_2 = ""
    /**
     * Next page to request; while it is 1, the response replaces the list instead of being
     * appended.
     */
    private var page = 1
    /**
     * Size of the last page received; it starts at 15 so the first load-more is allowed through.
     */
    private var limit = 15
    private val adapter by lazy { YueDuTwoAdapter() }
    /**
     * Sort key sent as the request's type, either "add_time" or "start".
     */
    private var order = ""
    /** The list request in flight; a new one drops it, so an old filter's page never lands. */
    private var request: Disposable? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_yue_du_two
    }

    override fun initView() {
        toolbarTitle.text = "阅读理解"
        // The intent must carry a string "id" extra, or the !! throws here.
        id_2 = intent.getStringExtra("id")!!
        zuixin.isSelected = true
        zuire.isSelected = false
        zuixinb.setBackgroundColor(getResouseColor(R.color.yuedsc))
        zuireb.setBackgroundColor(getResouseColor(R.color.yuedunc))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Opens the details screen with the tapped item's id and title.
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int ->
            startActivity<YueDuDetailsActivity>("id" to this.adapter.data[position].id, "title" to this.adapter.data[position].title)
        }
        editTexts.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                page = 1
                getData(order)
                return@OnEditorActionListener true
            }
            false
        })
        order = "add_time"
        smart_refresh.setOnRefreshLoadMoreListener(this)
        getData(order)
    }

    private fun getData(type: String) {
        // The request reads page and the search box at call time, so callers must set page before
        // calling.
        RetrofitClient.getInstance().api.yd_list(token, id_2, type, page, editTexts.text.trim().toString()).compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<YueDuList>> {
            override fun onComplete() {
                hideLoading()
            }

            override fun onSubscribe(d: Disposable) {
                showLoading()
                // Dropping the previous request means a late reply for an old page, sort or search
                // cannot overwrite or append to a newer result.
                request?.dispose()
                request = d
                disposable.add(d)
            }

            override fun onNext(t: BaseResponse<YueDuList>) {
                if (UserUtils.isNotLogin(t.code, this@YueDuTwoActivity)) {
                    return
                }

                if (t.code == 1) {
                    // For example, a page of 15 items keeps limit at 15, so load-more asks for the
                    // next page; a page of 7 sets limit to 7, and the next load-more ends with no
                    // more data.
                    limit = t.data.data.size
                    if (page == 1) {
                        adapter.setNewData(t.data.data)
                    } else {
                        adapter.addData(t.data.data)
                    }
                    // Shows the total number of items now in the list, not the size of this page.
                    count.text = adapter.data.size.toString()
                    // The page advances only on success, so a failed response leaves page
                    // unchanged and the same page is requested again.
                    page += 1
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
     * Switches to the newest-first tab: it highlights this tab, dims the other and reloads from
     * page 1.
     */
    fun zuixing(view: View) {
        page = 1
        zuixin.isSelected = true
        zuire.isSelected = false
        zuixinb.setBackgroundColor(getResouseColor(R.color.yuedsc))
        zuireb.setBackgroundColor(getResouseColor(R.color.yuedunc))
        order = "add_time"
        getData(order)
    }


    /**
     * Mirrors zuixing but selects the "start" sort tab.
     */
    fun zuire(view: View) {
        page = 1
        zuixin.isSelected = false
        zuire.isSelected = true
        zuixinb.setBackgroundColor(getResouseColor(R.color.yuedunc))
        zuireb.setBackgroundColor(getResouseColor(R.color.yuedsc))
        order = "start"
        getData(order)
    }

    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }

    /**
     * This runs on both completion and error, so it stops whichever refresh or load-more spinner
     * started the request.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishLoadMore()
        smart_refresh.finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A page shorter than 15 items means there is nothing more to load
        if (limit < 15) {
            smart_refresh.finishLoadMoreWithNoMoreData()
        } else {
            getData(order)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getData(order)
    }


}
