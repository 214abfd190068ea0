/*
 * Shows one course's detail screen. It reads the course id and type from the launching intent,
 * loads the details (banner, title, description, chapter list, rich-text body) and a paged list of
 * recommended courses, and switches between three tab panels. Refresh and onRestart reset paging
 * and call getData, which sends the detail request and then calls getTuijianData; load-more calls
 * only getTuijianData. The page field is shared by refresh and load-more and moves forward only
 * when a non-empty page arrives. Each tab has two copies of its title and underline, one in the
 * header and one in the pinned bar, and Chenge keeps both copies in step.
 */
package com.lantetec.yuehuweike.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.Home4
import com.lantetec.coteya.data.Home5
import com.lantetec.coteya.data.KeChengDetailsOne
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.KeChengOneMuLuAdapter
import com.lantetec.yuehuweike.adapter.KeChengTuisAdapter
import com.lantetec.yuehuweike.adapter.KeChengTuiyAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.FuWenBenUtils
import com.lantetec.yuehuweike.utils.ImageUtils
import com.lantetec.yuehuweike.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_ke_cheng_one_details.*
import org.jetbrains.anko.startActivity

class KeChengOneDetailsActivity : BaseActivity(), OnRefreshLoadMoreListener {
    /**
     * Only one of the two recommendation adapters is attached, chosen by type in initView;
     * getTuijianData fills the same one.
     */
    private val tuijiansadapter by lazy { KeChengTuisAdapter() }
    private val tuijianyadapter by lazy { KeChengTuiyAdapter() }
    private val adapterMulu by lazy { KeChengOneMuLuAdapter() }
    /**
     * Next recommendation page to request. It is set back to 1 by onRefresh and onRestart, and it
     * goes up by one only after a non-empty page.
     */
    private var page = 1
    /**
     * The course id sent with every request and passed on to the chapter screen and nowhere else.
     */
    private var id_2 = ""
    /**
     * "0" selects app_course_tui with Home4 items, and any other value selects app_course_tuiy
     * with Home5 items. The chapter click mapping also reads it.
     */
    private var type = ""
    /**
     * Empty until the first successful detail response, so a chapter opened before then gets an
     * empty "img".
     */
    private var banner = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_ke_cheng_one_details
    }

    override fun initView() {
        // Both extras must be present, because a null from getStringExtra fails when it is
        // assigned to these non-null fields.
        id_2 = intent.getStringExtra("id")
        type = intent.getStringExtra("type")
        // The listener is registered before autoRefresh, so the refresh that autoRefresh triggers
        // reaches onRefresh and loads the first data.
        smart_refresh.setOnRefreshLoadMoreListener(this)
        // Load-more starts off because the intro tab is shown first, and only the recommendation
        // tab pages.
        smart_refresh.setEnableLoadMore(false)
        smart_refresh.autoRefresh()
        Chenge(jiesao!!, jiesaob!!, jiesaoxi!!, jiesaobxi!!, layout1!!)

        recyclerViewMuLu.layoutManager = LinearLayoutManager(this)
        recyclerViewMuLu.adapter = adapterMulu
        adapterMulu.setOnItemClickListener { adapter, view, position ->
            // Course type here maps to the chapter detail screen's type
            var chapterType = when (type) {
                "0" -> "1"
                "1" -> "2"
                "2" -> ""
                else -> ""
            }
            // Opens the chapter screen with the clicked chapter's id plus the course id, the
            // mapped type and the banner. For example, course type "1" with chapter "7" sends type
            // "2" and chapter_id "7".
            startActivity<KeChengDetailsActivity>("id" to id_2, "type" to chapterType, "img" to banner, "chapter_id" to adapterMulu.data[position].id)
        }
        if (type == "0") {
            recyclerViewTuiJian.layoutManager = LinearLayoutManager(this)
            recyclerViewTuiJian.adapter = tuijiansadapter
            tuijiansadapter.setOnItemClickListener { adapter, view, position ->
                startActivity<KeChengOneDetailsActivity>("id" to tuijiansadapter.data[position].id, "type" to tuijiansadapter.data[position].type)
            }
        } else {
            recyclerViewTuiJian.layoutManager = LinearLayoutManager(this)
            recyclerViewTuiJian.adapter = tuijianyadapter
            tuijianyadapter.setOnItemClickListener { adapter, view, position ->
                startActivity<KeChengOneDetailsActivity>("id" to tuijianyadapter.data[position].id, "type" to tuijianyadapter.data[position].type)
            }
        }
        // Show the pinned tab bar once the header has scrolled out of view
        scrollView.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (scrollY > xiding!!.height) {
                xidingp.visibility = View.VISIBLE
            } else {
                xidingp.visibility = View.GONE
            }
        }

    }

    /**
     * The detail request and the recommendation request run at the same time, because
     * getTuijianData is called right after subscribing, not from a callback.
     */
    fun getData() {
        RetrofitClient.getInstance().api.app_cou_xiangqing(getToken(), id_2)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<KeChengDetailsOne>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        // Added to the shared disposable container, like the subscriptions of both
                        // recommendation requests.
                        disposable.add(d)
                    }

                    override fun onNext(bean: BaseResponse<KeChengDetailsOne>) {
                        // When UserUtils.isNotLogin returns true for this code, the response body
                        // is ignored.
                        if (UserUtils.isNotLogin(bean.code, context)){
                            return
                        }
                        // Code 1 is the only success code. Any other code shows the server's msg.
                        if (bean.code == 1) {
                            banner = bean.data.banar
                            ImageUtils.loadImage(context, bean.data.banar, img)
                            j_name.text = bean.data.ke_name
                            content.text = bean.data.desc
                            zhangjie_num.text = "共 ${bean.data.chapter_counts} 节"
                            num.text = bean.data.mem_counts
                            tttttt.text = " 次"
                            ssssss.text = "已学习 "
                            // chapter_key is the index of the chapter to mark as playing. With 5
                            // chapters, key 4 marks the last one and key 5 marks none.
                            if (bean.data.chapters.size > bean.data.chapter_key) {
                                bean.data.chapters.get(bean.data.chapter_key).isPlay = true
                            }
                            FuWenBenUtils.setHtml(webView, bean.data.content)
                            // isPlay is set before setNewData, so the marked chapter is already in
                            // the list the adapter receives.
                            adapterMulu.setNewData(bean.data.chapters)
                        } else {
                            RxToast.normal(bean.msg)
                        }
                    }

                    // RxJava calls no onComplete after onError, so the loading state is cleared
                    // here too.
                    override fun onError(e: Throwable) {
                        hideLoading()
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }
                })
        getTuijianData()
    }


    fun getTuijianData() {
        if (type == "0") {
            RetrofitClient.getInstance().api.app_course_tui(getToken(), id_2, type, page)
                    .compose(RxScheduler.Obs_io_main())
                    .subscribe(object : Observer<BaseResponse<ArrayList<Home4>>> {
                        override fun onComplete() {
                            hideLoading()
                        }

                        override fun onSubscribe(d: Disposable) {
                            showLoading()
                            disposable.add(d)
                        }

                        override fun onNext(bean: BaseResponse<ArrayList<Home4>>) {
                            if (UserUtils.isNotLogin(bean.code, this@KeChengOneDetailsActivity)){
                                return
                            }
                            if (bean.code == 1) {
                                // Page 1 replaces the list and later pages are appended. After a
                                // refresh returns 10 items, page becomes 2. An empty page 2 leaves
                                // page at 2 and ends load-more with no more data.
                                if (page == 1) {
                                    tuijiansadapter.setNewData(bean.data)
                                } else {
                                    tuijiansadapter.addData(bean.data)
                                }
                                if (bean.data.size > 0) {
                                    page++
                                } else {
                                    smart_refresh.finishLoadMoreWithNoMoreData()
                                }
                            } else {
                                RxToast.normal(bean.msg)
                            }
                        }

                        override fun onError(e: Throwable) {
                            hideLoading()
                            LogUtils.e(e.localizedMessage)
                            RxToast.normal(e.localizedMessage)
                        }
                    })
        } else {
            // Same paging rules as the branch above, using the Home5 endpoint and adapter.
            RetrofitClient.getInstance().api.app_course_tuiy(getToken(), id_2, type, page)
                    .compose(RxScheduler.Obs_io_main())
                    .subscribe(object : Observer<BaseResponse<ArrayList<Home5>>> {
                        override fun onComplete() {
                            hideLoading()
                        }

                        override fun onSubscribe(d: Disposable) {
                            showLoading()
                            disposable.add(d)
                        }

                        override fun onNext(bean: BaseResponse<ArrayList<Home5>>) {
                            if (UserUtils.isNotLogin(bean.code, this@KeChengOneDetailsActivity)){
                                return
                            }
                            if (bean.code == 1) {
                                if (page == 1) {
                                    tuijianyadapter.setNewData(bean.data)
                                } else {
                                    tuijianyadapter.addData(bean.data)
                                }
                                if (bean.data.size > 0) {
                                    page++
                                } else {
                                    smart_refresh.finishLoadMoreWithNoMoreData()
                                }
                            } else {
                                RxToast.normal(bean.msg)
                            }
                        }

                        override fun onError(e: Throwable) {
                            hideLoading()
                            LogUtils.e(e.localizedMessage)
                            RxToast.normal(e.localizedMessage)
                        }
                    })
        }
    }

    /**
     * Either a refresh or a load-more may have started the request, so both indicators are
     * finished. Every request calls this from onComplete and from onError.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishLoadMore()
        smart_refresh.finishRefresh()
    }

    fun jieShao(view: View) {
        // Load-more stays off on the intro and chapter tabs, because they show no paged list.
        smart_refresh.setEnableLoadMore(false)
        Chenge(jiesao!!, jiesaob!!, jiesaoxi!!, jiesaobxi!!, layout1!!)
    }

    fun muLu(view: View) {
        smart_refresh.setEnableLoadMore(false)
        Chenge(mulu!!, mulub!!, muluxi!!, mulubxi!!, layout2!!)
    }

    fun tuiJian(view: View) {
        // Only the recommendation tab turns load-more on, and it triggers getTuijianData.
        smart_refresh.setEnableLoadMore(true)
        Chenge(tuijian!!, tuijianb!!, tuijianxi!!, tuijianbxi!!, layout4!!)
    }


    /**
     * Resets the selected state and underline colour on all six title copies, hides all three
     * panels, and only then marks the given pair and shows the given panel. Reversing these steps
     * would undo the new selection. The title and view arguments are the header copy, and the xi
     * arguments are the pinned-bar copy.
     */
    fun Chenge(title: TextView, view: View, titlexi: TextView, viewxi: View, layout: LinearLayout) {
        jiesao!!.isSelected = false
        jiesaob!!.setBackgroundColor(getResouseColor(R.color.white))
        mulu!!.isSelected = false
        mulub!!.setBackgroundColor(getResouseColor(R.color.white))
        tuijian!!.isSelected = false
        tuijianb!!.setBackgroundColor(getResouseColor(R.color.white))


        jiesaoxi!!.isSelected = false
        jiesaobxi!!.setBackgroundColor(getResouseColor(R.color.white))
        muluxi!!.isSelected = false
        mulubxi!!.setBackgroundColor(getResouseColor(R.color.white))
        tuijianxi!!.isSelected = false
        tuijianbxi!!.setBackgroundColor(getResouseColor(R.color.white))


        layout1!!.visibility = View.GONE
        layout2!!.visibility = View.GONE
        layout4!!.visibility = View.GONE
        layout.visibility = View.VISIBLE

        title.isSelected = true
        view.setBackgroundColor(getResouseColor(R.color.yuedsc))
        titlexi.isSelected = true
        viewxi.setBackgroundColor(getResouseColor(R.color.yuedsc))
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getTuijianData()
    }

    /**
     * page is reset before getData so that the first recommendation response replaces the list
     * instead of appending to it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getData()
    }

    override fun onRestart() {
        super.onRestart()
        // When the user comes back to this screen, the details and recommendations are reloaded
        // from the first page.
        page = 1
        // Clears the no-more-data state left by finishLoadMoreWithNoMoreData, so that load-more
        // can fetch pages again after the reload.
        smart_refresh.setNoMoreData(false)
        getData()
    }
}
