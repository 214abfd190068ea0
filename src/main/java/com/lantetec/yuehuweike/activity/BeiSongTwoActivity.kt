/*
 * Shows a paged, searchable list of entries for the class_id passed in the intent, and opens the
 * details screen for the row that is tapped. getData is the only loader: search, pull-to-refresh
 * and first entry set page to 1 and replace the list, while load-more requests the next page and
 * appends it. The fields page, key, limit and request are shared state between getData, its
 * observer and the refresh callbacks. Each request ends in hideLoading, which also stops both
 * refresh spinners.
 */
package com.lantetec.yuehuweike.activity

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.BeiSongList
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.BeiSongTwoAdapter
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

import org.jetbrains.anko.startActivity

class BeiSongTwoActivity : BaseActivity() ,OnRefreshLoadMoreListener{
    override fun getLayoutId(): Int {
        return R.layout.activity_bei_song_two
    }

    /**
     * Read from the intent in initView and sent unchanged with every list request, so the intent
     * must carry "class_id".
     */
    private var class_id = ""
    private val adapter by lazy { BeiSongTwoAdapter() }
    /**
     * Next page to request: search and refresh reset it to 1, and it is incremented only after a
     * response with code 1. For example, once page 1 loads it becomes 2, so load-more asks for
     * page 2.
     */
    private var page =1
    // size of the last loaded page; below 15 means there is nothing more to load
    private var limit =15
    // the search text of the list shown, taken when page 1 is requested
    private var key = ""
    // the request in flight, replaced by a newer one so its page can't land in the newer list
    private var request: Disposable? = null
    override fun initView() {
        findViewById<TextView>(R.id.toolbarTitle).text = intent.getStringExtra("title")
        class_id = intent.getStringExtra("class_id")
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
        adapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // this@BeiSongTwoActivity is needed because the listener's own adapter parameter
                // hides the field; the row's id is the only extra passed on.
                startActivity<BeiSongDetailsActivity>(
                    "id" to this@BeiSongTwoActivity.adapter.data[position].id
                )
            }
        })
        findViewById<EditText>(R.id.editTexts).setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action reloads from page 1; returning false for other
                // actions leaves them to default handling.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    page =1
                    getData()
                    return true
                }
                return false
            }
        })
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(this)
        // The first load happens with page 1, so the list is filled as soon as the screen opens.
        getData()

    }

    private fun getData() {
        // The search text is read for page 1 (first load, search, refresh); load-more keeps the
        // text of the list it extends, not whatever the field holds by then.
        if (page == 1) key = findViewById<EditText>(R.id.editTexts).text.trim().toString()
        RetrofitClient.getInstance().api.bs_list(token,class_id,key,page)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object :Observer<BaseResponse<BeiSongList>>{
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    request?.dispose()
                    request = d
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<BeiSongList>) {
                    // A response that fails the login check is dropped without touching the list
                    // or page.
                    if(UserUtils.isNotLogin(t.code,this@BeiSongTwoActivity))return
                    if(t.code==1){
                        // Trace: a full page of 15 keeps load-more active, while 7 rows makes the
                        // next onLoadMore stop with no more data.
                        limit = t.data.data.size
                        // Page 1 replaces the rows, so a new search or refresh never mixes with
                        // older results; later pages append.
                        if(page==1){
                            adapter.setNewData(t.data.data)
                        }else{
                            adapter.addData(t.data.data)
                        }
                        // The count is the number of rows loaded so far, not a server total.
                        findViewById<TextView>(R.id.gong).text = "共 ${adapter.data.size} 篇"
                        // Because page advances only here, a failed load-more retries the same
                        // page next time.
                        page++
                    }else{
                        RxToast.normal(t.msg)
                    }
                }

                // onComplete is not called after an error, so loading is hidden here as well; page
                // and list stay unchanged.
                override fun onError(e: Throwable) {
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)

                }

            })
    }

    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }

    /**
     * Stopping both spinners here means every finished or failed request releases whichever
     * gesture started it.
     */
    override fun hideLoading() {
        super.hideLoading()
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // limit reflects the last successful response, so a short page ends paging until a refresh
        // or search succeeds.
        if(limit<15){
            findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMoreWithNoMoreData()
        }else{
            getData()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page=1
        getData()

    }
}
