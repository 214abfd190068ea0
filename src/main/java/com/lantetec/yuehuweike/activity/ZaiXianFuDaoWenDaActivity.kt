/*
 * Shows a paged list of entries from `fudao_look` for the "id" extra and lets the user post a
 * question with `fudao_wd`. `page` and `limit` are shared paging state: `getData` reads `page` and
 * updates both, `onRefresh` resets `page`, and `onLoadMore` uses `limit` to decide whether to
 * request more. A successful question post resets `page` and triggers the refresh layout's auto
 * refresh, which reloads the first page. `hideLoading` is overridden so that the end of any
 * request also stops both refresh-layout indicators.
 */
package com.lantetec.yuehuweike.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.FuDaoWenDa
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.ZaiXianFuDaoWenDaAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_zai_xian_fu_dao_wen_da.*

class ZaiXianFuDaoWenDaActivity : BaseActivity(), OnRefreshLoadMoreListener {
    private val adapter by lazy { ZaiXianFuDaoWenDaAdapter() }
    // Holds the next page number to request. It starts at 1 and advances only after a code-1
    // response.
    private var page = 1
    // size of the last loaded page; fewer than 15 means nothing more to load
    private var limit = 15
    // Set once in `initView` from the "id" extra and sent with both the list request and the
    // question post.
    private var id_2 = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_zai_xian_fu_dao_wen_da
    }

    override fun initView() {
        toolbarTitle.text = "辅导问答"
        id_2 = intent.getStringExtra("id")
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The activity itself receives both the pull-to-refresh and the load-more callbacks.
        smart_refresh.setOnRefreshLoadMoreListener(this)
        getData()
    }

    private fun getData() {
        RetrofitClient.getInstance().api.fudao_look(
            getToken(),
            id_2, page
        ).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<FuDaoWenDa>>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<ArrayList<FuDaoWenDa>>) {
                    if (UserUtils.isNotLogin(t.code, this@ZaiXianFuDaoWenDaActivity)) return
                    if (t.code == 1) {
                        // This records how many items the page held. For example, 15 lets the next
                        // load-more fetch another page, while 7 makes it stop.
                        limit = t.data.size
                        // Page 1, whether from the first load or a refresh, replaces the list.
                        // Later pages are appended.
                        if (page == 1) {
                            adapter.setNewData(t.data)
                        } else {
                            adapter.addData(t.data)
                        }
                        // `page` advances only on success, so a rejected page is requested again
                        // with the same number.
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

    fun subBtn(view: View) {
        // Trimming means input made only of whitespace is rejected with a toast and nothing is
        // sent.
        if (editTexts.text.trim().toString() == "") {
            RxToast.normal("请输入提问内容")
            return
        }
        RetrofitClient.getInstance().api.fudao_wd(getToken(),
                id_2,
                editTexts.text.trim().toString()
            ).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<String>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<String>) {
                    if (UserUtils.isNotLogin(t.code, this@ZaiXianFuDaoWenDaActivity)) return
                    if (t.code == 1) {
                        // `page` is reset before the refresh so the reload starts from the first
                        // page. The input is cleared only on success, so a rejected question stays
                        // in the box for another try.
                        page = 1
                        smart_refresh.autoRefresh()
                        editTexts.setText("")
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

    // `onComplete` and `onError` of every request call this, so both indicators stop whichever
    // gesture started the request.
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishLoadMore()
        smart_refresh.finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // If the last page held 14 items, no request is made and the list is marked as ended. If
        // it held 15, the next page is fetched. When the total is an exact multiple of 15, one
        // more request returning fewer items is needed before the list is marked as ended.
        if (limit < 15) {
            smart_refresh.finishLoadMoreWithNoMoreData()
        } else {
            getData()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to page 1 makes `onNext` replace the list instead of appending to it.
        page = 1
        getData()
    }
}
