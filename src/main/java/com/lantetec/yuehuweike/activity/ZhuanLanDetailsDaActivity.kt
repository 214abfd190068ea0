/*
 * Shows the detail page of one column, identified by the "id" string extra, with three tabs:
 * intro, catalog and recommendations. A pull-to-refresh triggers getData, which sends the token
 * and id to the API, then fills the header, the HTML intro and the two lists. Each tab exists
 * twice, once in the scrolling header and once in the pinned bar that appears past the xiding
 * view, and Chenge keeps both copies in the same state. id_2 must be set before autoRefresh runs,
 * because every reload reads it.
 */
package com.lantetec.yuehuweike.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.DaZhuanLan
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.DaZhuanDetailTuiAdapter
import com.lantetec.yuehuweike.adapter.XiaoZhuanLanDetailAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.FuWenBenUtils
import com.lantetec.yuehuweike.utils.ImageUtils
import com.lantetec.yuehuweike.utils.UserUtils
import com.lantetec.yuehuweike.view.ScaleTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.jetbrains.anko.startActivity

class ZhuanLanDetailsDaActivity : BaseActivity(), OnRefreshLoadMoreListener {
    override fun getLayoutId(): Int = R.layout.activity_zhuan_lan_details_da
    /**
     * Column id sent with every request; it stays empty until initView copies it from the intent.
     */
    private var id_2 = ""
    override fun initView() {

        // The launching intent must carry an "id" string extra, because a null result cannot be
        // stored in this non-null property.
        id_2 = intent.getStringExtra("id")
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshListener(this)
        // Load-more stays off because onLoadMore does nothing; the whole page arrives in one
        // response.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)
        // The first load also goes through the refresh path: autoRefresh leads to onRefresh, which
        // calls getData.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoRefresh()
        val jiesao = findViewById<TextView>(R.id.jiesao)
        val jiesaob = findViewById<View>(R.id.jiesaob)
        val jiesaoxi = findViewById<TextView>(R.id.jiesaoxi)
        val jiesaobxi = findViewById<View>(R.id.jiesaobxi)
        val layout1 = findViewById<LinearLayout>(R.id.layout1)
        // The intro tab is the selected tab when the page opens.
        Chenge( jiesao, jiesaob, jiesaoxi, jiesaobxi, layout1)
        findViewById<RecyclerView>(R.id.recyclerViewMuLu).layoutManager = LinearLayoutManager(context)

        // With nested scrolling off, the list scrolls together with the NestedScrollView instead
        // of on its own.
        findViewById<RecyclerView>(R.id.recyclerViewMuLu).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerViewMuLu).adapter = adapterMulu
        // Passes the tapped item's id and type on, so the lesson screen knows what to load.
        adapterMulu.setOnItemClickListener { _, _, position ->
            context.startActivity<KeChengOneDetailsActivity>(
                    "id" to adapterMulu.data[position].id,
                    "type" to adapterMulu.data[position].type

            )
        }
        findViewById<RecyclerView>(R.id.recyclerViewTuiJian).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewTuiJian).adapter = adapterTui
        // Opens a new instance of this same activity for the recommended column, stacked on top of
        // this one.
        adapterTui.setOnItemClickListener { _, _, position ->
            startActivity<ZhuanLanDetailsDaActivity>("id" to adapterTui.data[position].id)

        }
        // Show the pinned tab bar once the header has scrolled out of view
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > findViewById<LinearLayout>(R.id.xiding).height) {
                // Example: if xiding is 300 px tall, scrollY 301 shows the pinned bar and scrollY
                // 300 hides it again.
                findViewById<RelativeLayout>(R.id.xidingp).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.xidingp).visibility = View.GONE
            }
        })
    }

    /**
     * Selects both intro tab copies and shows layout1; the view argument is not read. muLu and
     * tuiJian do the same for the catalog (layout2) and recommendations (layout4).
     */
    fun jieShao(view:View){
        val jiesao = findViewById<TextView>(R.id.jiesao)
        val jiesaob = findViewById<View>(R.id.jiesaob)
        val jiesaoxi = findViewById<TextView>(R.id.jiesaoxi)
        val jiesaobxi = findViewById<View>(R.id.jiesaobxi)
        val layout1 = findViewById<LinearLayout>(R.id.layout1)
        Chenge( jiesao, jiesaob, jiesaoxi, jiesaobxi, layout1)
    }
    fun muLu(view:View){
        val mulu = findViewById<TextView>(R.id.mulu)
        val mulub = findViewById<View>(R.id.mulub)
        val muluxi = findViewById<TextView>(R.id.muluxi)
        val mulubxi = findViewById<View>(R.id.mulubxi)
        val layout2 = findViewById<LinearLayout>(R.id.layout2)
        Chenge( mulu, mulub, muluxi, mulubxi, layout2)
    }
    fun tuiJian(view:View){
        val tuijian = findViewById<TextView>(R.id.tuijian)
        val tuijianb = findViewById<View>(R.id.tuijianb)
        val tuijianxi = findViewById<TextView>(R.id.tuijianxi)
        val tuijianbxi = findViewById<View>(R.id.tuijianbxi)
        val layout4 = findViewById<LinearLayout>(R.id.layout4)
        Chenge(tuijian, tuijianb, tuijianxi, tuijianbxi, layout4)
    }

    /**
     * Created lazily on first use in initView; each successful response replaces its contents.
     */
    private val adapterMulu: XiaoZhuanLanDetailAdapter by lazy {
        XiaoZhuanLanDetailAdapter()
    }
    private val adapterTui: DaZhuanDetailTuiAdapter by lazy {
        DaZhuanDetailTuiAdapter()
    }
    /**
     * Also stops the refresh and load-more animations, so the spinner ends on both completion and
     * error.
     */
    override fun hideLoading() {
        super.hideLoading()
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()

    }
    /**
     * The subscription is added to the inherited disposable container in onSubscribe, and the
     * loading state is shown there too. onComplete or onError then hides it.
     */
    fun getData() {
        RetrofitClient.getInstance().api.app_Zhuandetaild(getToken(), id_2)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<DaZhuanLan>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<DaZhuanLan>) {
                        // If the user is not logged in, UserUtils handles it and the screen is not
                        // filled; onComplete still hides the loading state.
                        if (UserUtils.isNotLogin(t.code, context)) {
                            return
                        }
                        // Only code 1 fills the page; any other code just toasts the server
                        // message and leaves earlier content in place.
                        if (t.code == 1) {
                            ImageUtils.loadImage(context, t.data.d_image, findViewById(R.id.img))
                            findViewById<ScaleTextView>(R.id.j_name).text = t.data.x_name
                            findViewById<ScaleTextView>(R.id.content).text = t.data.desc
                            // For example, course_counts 12 produces "共 12 课".
                            findViewById<TextView>(R.id.zhangjie_num).text = "共 " + t.data.course_counts + " 课"
                            findViewById<TextView>(R.id.num).text = t.data.x_count
                            findViewById<TextView>(R.id.yixuexi).text = "已学习 "
                            findViewById<TextView>(R.id.tttttt).text = " 次"
                            // The intro body is HTML and is rendered into the web view rather than
                            // set as plain text.
                            FuWenBenUtils.setHtml(findViewById(R.id.webView),t.data.content)
                            // setNewData replaces the whole list, so a refresh never duplicates
                            // catalog or recommendation items.
                            adapterMulu.setNewData(t.data.courses)
                            adapterTui.setNewData(t.data.tui)
                        } else {
                            RxToast.normal(t.msg)
                        }
                    }

                    // After onError, RxJava does not call onComplete, so the loading state must be
                    // hidden here as well.
                    override fun onError(e: Throwable) {
                        hideLoading()
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }
                })
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        getData()
    }

    /**
     * Left empty because load-more is disabled in initView.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }
    // Deselects every tab in both tab bars, then highlights the given tab and shows its page
    fun Chenge(title: TextView, view: View, titlexi: TextView, viewxi: View, layout: LinearLayout){
        // Resets all six tab views, both header and pinned copies, so no earlier selection
        // survives.
        findViewById<TextView>(R.id.jiesao).isSelected=false
        findViewById<View>(R.id.jiesaob).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<TextView>(R.id.mulu).isSelected=false
        findViewById<View>(R.id.mulub).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<TextView>(R.id.tuijian).isSelected=false
        findViewById<View>(R.id.tuijianb).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<TextView>(R.id.jiesaoxi).isSelected=false
        findViewById<View>(R.id.jiesaobxi).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<TextView>(R.id.muluxi).isSelected=false
        findViewById<View>(R.id.mulubxi).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<TextView>(R.id.tuijianxi).isSelected=false
        findViewById<View>(R.id.tuijianbxi).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<LinearLayout>(R.id.layout1).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout4).visibility = View.GONE
        // Example: muLu passes the mulu views and layout2, so mulu and muluxi become selected with
        // yuedsc underlines, while layout1 and layout4 stay hidden.
        layout.visibility = View.VISIBLE
        title.isSelected=true
        view.setBackgroundColor(getResouseColor(R.color.yuedsc))
        titlexi.isSelected=true
        viewxi.setBackgroundColor(getResouseColor(R.color.yuedsc))
    }

}
