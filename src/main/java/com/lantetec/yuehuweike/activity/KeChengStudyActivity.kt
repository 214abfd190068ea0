/*
 * Shows a paged, searchable course list inside a pull-to-refresh layout. Refreshing or pressing
 * the keyboard search key sets page back to 1 and calls getData. getData sends the trimmed search
 * text, page, load_type and zhuan_id. On a response code of 1 it replaces the list for page 1 or
 * appends to it otherwise, then advances page. onLoadMore uses limit, the size of the last
 * successful page, to choose between another request and the no-more-data state. hideLoading
 * closes both the refresh and load-more indicators, so the end of any request stops whichever
 * spinner is running.
 */
package com.lantetec.yuehuweike.activity

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.Home4
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.KeChengXueXiAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_ke_cheng_study.*

import org.jetbrains.anko.startActivity

class KeChengStudyActivity : BaseActivity(), OnRefreshLoadMoreListener {

    private val adapter: KeChengXueXiAdapter by lazy {
        KeChengXueXiAdapter(context!!)
    }
    /**
     * Next page to request. It is reset to 1 by refresh and search, and incremented only after a
     * response with code 1.
     */
    private var page: Int = 1
    /**
     * Starts at 15 so load-more is allowed before any page has arrived. After that it holds the
     * item count of the last successful response.
     */
    private var limit: Int = 15
    private var load_type: String = ""
    private var zhuan_id = ""

    override fun initView() {
        // Both extras are read once and sent unchanged with every request.
        load_type = intent.getStringExtra("load_type")
        zhuan_id = intent.getStringExtra("zhuan_id")
        smart_refresh.setOnRefreshLoadMoreListener(this)
        // autoRefresh triggers onRefresh through the listener registered above, and that performs
        // the first load.
        smart_refresh.autoRefresh()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            startActivity<KeChengOneDetailsActivity>("id" to adapter.getData()[position].id, "type" to adapter.getData()[position].type)
        }
        editTexts.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action starts a new search from page 1. Returning false for
                // other actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1
                    getData()
                    return true
                }
                return false
            }
        })

    }

    private fun getData() {
        // The page number is sent but not the page size. The "0" argument is fixed for this
        // screen.
        RetrofitClient.getInstance().api.app_course1(getToken(), "0", editTexts.text.trim().toString(), page, load_type, zhuan_id)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<ArrayList<Home4>>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<ArrayList<Home4>>) {
                        // The login check runs before the code check. When it reports the user is
                        // not logged in, the response is dropped.
                        if (UserUtils.isNotLogin(t.code, this@KeChengStudyActivity)) return
                        if (t.code == 1) {
                            // Example: page 2 returns 8 items, so limit becomes 8 and page becomes
                            // 3. The next load-more then ends with no more data instead of
                            // requesting.
                            limit = t.data.size
                            if (page == 1) {
                                // Replacing on page 1 means a new search or refresh discards
                                // earlier results rather than mixing with them.
                                adapter.setNewData(t.data)
                            } else {
                                adapter.addData(t.data)
                            }
                            page++
                        } else {
                            RxToast.normal(t.msg)
                        }
                    }

                    // RxJava calls onError instead of onComplete, so hideLoading here is what
                    // stops the spinners after a failure.
                    override fun onError(e: Throwable) {
                        hideLoading()
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }
                })
    }

    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishLoadMore()
        smart_refresh.finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A page shorter than 15 items means the list is exhausted
        if (limit < 15) {
            smart_refresh.finishLoadMoreWithNoMoreData()
        } else {
            getData()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ke_cheng_study
    }
}
