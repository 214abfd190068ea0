/*
 * Lists the essays of one category chosen in ZuoWenFActivity, with paging, two sort orders and a
 * search box. The category id, the sort key in order, the page number and the size of the last
 * page in limit are fields shared by getData and every handler. Each handler either resets page to
 * 1 or leaves it, then calls getData. On success, page 1 replaces the list, later pages append to
 * it, and page advances. The overridden hideLoading also ends SmartRefresh's refresh and load-more
 * states.
 */
package com.lantetec.yuehuweike.activity

import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ZuoWenList
import com.lantetec.coteya.data.ZuoWenTwo
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.ZuoWenTwoAdapter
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

import kotlinx.android.synthetic.main.activity_zuo_wen_ftwo.*

import org.jetbrains.anko.startActivity

/**
 * 作文范本二级标签
 *
 */
class ZuoWenFTwoActivity : BaseActivity(), OnRefreshLoadMoreListener {
    override fun initView() {
        toolbarTitle.text="作文范本"
        zuixin.isSelected=true
        zuire.isSelected=false
        // The id is the category id put into the intent by ZuoWenFActivity.
        id_2=intent.getStringExtra("id")
        zuixinb.setBackgroundColor(getResouseColor(R.color.yuedsc))
        zuireb.setBackgroundColor(getResouseColor(R.color.yuedunc))
        //2flist
        recyclerView.layoutManager=LinearLayoutManager(this)
        recyclerView.adapter=adapter
        adapter.setOnItemClickListener { adapter, view, i ->
            startActivity<ZuoWenDetailsActivity>("id" to (adapter.data[i] as ZuoWenTwo).id,"title" to  (adapter.data[i] as ZuoWenTwo).title)
        }
        // Searching restarts at page 1 and keeps the current sort. getData reads the trimmed text
        // from the box itself.
        editTexts.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                page=1
                getData(order)
                true
            }else{
                false
            }
        }
        smart_refresh.setOnRefreshLoadMoreListener(this)
        getData("add_time")
    }

    private var order=""

    /**
     * type is saved as order, so refresh, load-more and search repeat the same sort. Callers must
     * set page before calling, because the request sends the current page.
     */
    private fun getData(type:String){
        order=type
        RetrofitClient.getInstance().api.zw_list(getToken(),id_2,type,page,editTexts.text.trim().toString())
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object :Observer<BaseResponse<ZuoWenList>>{
                override fun onComplete() {
                    hideLoading()
                }
                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }
                override fun onNext(t: BaseResponse<ZuoWenList>) {
                    if (UserUtils.isNotLogin(t.code,this@ZuoWenFTwoActivity))return
                    if (t.code==1){
                        // For example, 15 returned items let the next onLoadMore fetch another
                        // page, while 7 items make the next onLoadMore stop with no more data.
                        limit=t.data.data.size
                        if (page==1){
                            adapter.setNewData(t.data.data)
                        }else{
                            adapter.addData(t.data.data)
                        }
                        // count shows the number of items loaded so far.
                        count.text=adapter.data.size.toString()
                        // page advances only on success, so a failed request is retried with the
                        // same page.
                        page++
                    }else{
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

    private var page=1
    /**
     * The starting value of 15 lets the first load-more go through. onLoadMore compares limit
     * against 15.
     */
    private var limit=15

    /**
     * Takes a View so it can be used as a click handler. It selects the newest-first tab, swaps
     * the underline colours and reloads from page 1 sorted by add_time.
     */
    fun zuixing(view: View) {
        page=1
        zuixin.isSelected=true
        zuire.isSelected=false
        zuixinb.setBackgroundColor(getResouseColor(R.color.yuedsc))
        zuireb.setBackgroundColor(getResouseColor(R.color.yuedunc))
        getData("add_time")
    }

    /**
     * Mirrors zuixing but selects the other tab and sorts by xiazaicishu.
     */
    fun zuire(view: View) {
        page=1
        zuixin.isSelected=false
        zuire.isSelected=true
        zuixinb.setBackgroundColor(getResouseColor(R.color.yuedunc))
        zuireb.setBackgroundColor(getResouseColor(R.color.yuedsc))
        getData("xiazaicishu")
    }

    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }

    /**
     * Both onComplete and onError call this method, so each request ends the pull-to-refresh and
     * load-more animations.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishLoadMore()
        smart_refresh.finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A last page shorter than 15 means the server has run out, so no request is sent.
        if (limit<15){
            smart_refresh.finishLoadMoreWithNoMoreData()
        }else{
            getData(order)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh restarts at page 1 with the same sort and search text.
        page=1
        getData(order)
    }

    private var id_2=""

    private val adapter by lazy { ZuoWenTwoAdapter() }

    override fun getLayoutId()= R.layout.activity_zuo_wen_ftwo
}
