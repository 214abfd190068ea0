/*
 * Lists the dictation items of the category passed in as "class_id", loaded by page number and
 * filtered by the search box, with pull-to-refresh and load-more. `page` holds the next page to
 * request. Refresh and the keyboard search action reset it to 1, and each successful response
 * moves it forward. `limit` keeps the size of the last page, and load-more stops once that size
 * drops below 15. `hideLoading` is overridden so that the end of every request also stops both
 * refresh animations.
 */
package com.lantetec.yuehuweike.activity

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.TingTwo
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.TingxieTwoAdapter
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

import kotlinx.android.synthetic.main.activity_dictation_two.*
import org.jetbrains.anko.startActivity

public class DictationTwoActivity : BaseActivity(), OnRefreshLoadMoreListener{
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // With `page` back at 1, `onNext` replaces the list instead of appending to it.
        page = 1
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // If the last page had 9 items, limit is 9 and no request is sent. If it had 15 items, the
        // next page is fetched.
        if (limit<15){
            smart_refresh.finishLoadMoreWithNoMoreData()
        }else{
            getData()
        }

    }

    private val adapter by lazy { TingxieTwoAdapter() }
    private var page=1
    // Size of the last loaded page; fewer than 15 items means nothing more to load
    private var limit = 15
    private var classId =""
    override fun initView() {
        editTexts.setHintTextColor(getResouseColor(R.color.white))
        toolbarTitle.text = "听写"
         // This id is sent with every list request.
         classId = intent.getStringExtra("class_id")
        recyclerView.layoutManager =LinearLayoutManager(context)

        recyclerView.adapter = adapter
        // `this.adapter` is the typed field, not the lambda's `adapter` parameter, so `id` needs
        // no cast.
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity<DicationDetailsActivity>("d_id" to this.adapter.data[position].id)
        }
        smart_refresh.setOnRefreshLoadMoreListener(this)
        editTexts.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(view : TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // A search starts again at page 1, so the filtered results replace the current
                // list.
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    page =1
                    getData()
                    return true
                }
                // Returning false leaves other editor actions to the default handling.
                return false
            }
        })
        getData()
    }

    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }

    private fun getData() {
        // The trimmed search text goes with every page, so load-more keeps the filter that is in
        // the box when it runs.
        RetrofitClient.getInstance().api.tx_list(token,classId,page,editTexts.text.trim().toString())
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<ArrayList<TingTwo>>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<ArrayList<TingTwo>>) {
                        if (UserUtils.isNotLogin(t.code,this@DictationTwoActivity)) return
                        if (t.code == 1) {
                            // `limit` is recorded before `page` advances, so `onLoadMore` judges
                            // by the page that just arrived.
                            limit =t.data.size
                            if (page==1){
                                adapter.setNewData(t.data)
                            }else{
                                adapter.addData(t.data)
                            }

                            // `page` advances only on code 1, so after an error the same page is
                            // requested again.
                            page++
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
     * This runs from both `onComplete` and `onError`. It closes the refresh and load-more
     * indicators whichever one started the request.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishRefresh()
        smart_refresh.finishLoadMore()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dictation_two
    }
}
