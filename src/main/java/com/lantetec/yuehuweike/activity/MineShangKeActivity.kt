/*
 * Shows the user's learning records as a paged list and pulls each page from the server through
 * the refresh layout's pull-to-refresh and load-more callbacks. initView places the title bar,
 * wires the adapter and listeners, then fetches the first page. getData requests the current page;
 * its observer replaces the list on page 1 or appends on later pages, and advances the page only
 * when records come back. onRefresh resets the shared page counter, and the overridden hideLoading
 * ends both refresh spinners after a request finishes or fails.
 */
package com.lantetec.yuehuweike.activity

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ShangKeJiLuHome
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.ShangKeJiLuAdapter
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

import kotlinx.android.synthetic.main.activity_mine_shang_ke.*

import org.jetbrains.anko.startActivity

class MineShangKeActivity :BaseActivity() ,OnRefreshLoadMoreListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_mine_shang_ke
    }

    /**
     * Next page to request: it starts at 1, goes back to 1 on refresh, and rises only after a
     * non-empty page arrives.
     */
    private var page = 1

    private val adapter by lazy {
        ShangKeJiLuAdapter()
    }

    override fun initView() {
        MyStatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setDarkMode(this)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The top margin equals the status bar height, so the title bar sits below the translucent
        // status bar set above.
        params.setMargins(0, getStatusBarHeight(this.context), 0, 0)
        titleBar.layoutParams = params

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The record's type string picks the details screen, and c_id is passed under the key that
        // screen uses. Types other than "0" to "4" do nothing; for example, type "4" passes c_id
        // as "id" and cou_type as "type".
        adapter.setOnItemClickListener { _, _, position ->
            when (adapter.data[position].type) {

                "0" -> {
                    // The dictation screen takes its id under "d_id", not "id".
                    startActivity<DicationDetailsActivity>("d_id" to adapter.data[position].c_id)
                }

                "1" -> {
                    // 背诵
                    startActivity<BeiSongDetailsActivity>("id" to adapter.data[position].c_id)
                }

                "2" -> {
                    // 阅读

                    startActivity<YueDuDetailsActivity>(
                        "id" to adapter.data[position].c_id,
                        "title" to adapter.data[position].title
                    )
                }
                "3" -> {
                    // 在线辅导
                    startActivity<ZaiXianFuDaoDetailsActivity>(
                        "id" to adapter.data[position].c_id,
                        "title" to adapter.data[position].title,
                        "name" to "",
                        "img" to ""
                    )
                }
                "4" -> {
                    // 课程

                    startActivity<KeChengOneDetailsActivity>(
                        "id" to adapter.data[position].c_id,
                        "type" to adapter.data[position].cou_type
                    )
                }
                else -> {

                }
            }

        }
        // This activity handles both pull-to-refresh and load-more.
        smart_refresh.setOnRefreshLoadMoreListener(this)
        getData()
    }

    /**
     * 获取状态栏的高度
     */
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        // Looks up the platform's status_bar_height dimension by name and returns it in pixels.
        return resources.getDimensionPixelSize(
            resources.getIdentifier("status_bar_height", "dimen", "android")
        )
    }


    private fun getData() {
        RetrofitClient.getInstance().api.app_mem_learnrecord(token, page)
            .compose(RxScheduler.Obs_io_main()).subscribe(object :
                Observer<BaseResponse<ShangKeJiLuHome>> {
                override fun onComplete() {
                    hideLoading()
                }

                // The loading indicator appears when the request starts, and the subscription is
                // kept in the base class's disposable container.
                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<ShangKeJiLuHome>) {
                    // When the code means the user is not logged in, the rest is skipped, but
                    // onComplete still hides the loading indicator.
                    if (UserUtils.isNotLogin(t.code, context)) {
                        return
                    }
                    if (t.code == 1) {
                        // On page 1 the empty and content layouts switch, and the list is
                        // replaced, not appended.
                        if (page == 1) {
                            if (t.data.record.size > 0) {
                                layout_no.visibility = View.GONE
                                layout_ok.visibility = View.VISIBLE
                                // A null or empty title shows "暂无" instead.
                                if (t.data.user.title!=null && t.data.user.title!="") {
                                    chengJiu.text = "我的成就： " + t.data.user.title
                                }else{
                                    chengJiu.text = "我的成就： " + "暂无"
                                }
                            } else {
                                layout_no.visibility = View.VISIBLE
                                layout_ok.visibility = View.GONE
                            }
                            adapter.setNewData(t.data.record)
                        } else {
                            adapter.addData(t.data.record)
                        }

                        // Example: page 1 returns 10 records, so page becomes 2; a later empty
                        // page leaves page unchanged and tells the layout there is no more data.
                        if (t.data.record.size > 0) {
                            page++
                        } else {
                            smart_refresh.finishLoadMoreWithNoMoreData()
                        }

                    } else {
                        // Any code other than 1 shows the server message and leaves the list and
                        // page unchanged.
                        RxToast.normal(t.msg)
                    }
                }

                // onComplete is not called after an error, so the spinners are stopped here.
                override fun onError(e: Throwable) {
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

            })
    }

    /**
     * Both finish calls run, since either refresh or load-more may have started the request.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishRefresh()
        smart_refresh.finishLoadMore()
    }

    /**
     * page already points past the last loaded page, so this fetches the next one.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {getData()}

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the response replace the list instead of appending to it.
        page = 1
        getData()
    }

}
