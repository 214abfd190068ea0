/*
 * Shows a detail page for the item whose "id" intent extra is read in initView, fetching it over
 * Retrofit and RxJava on every refresh and filling the header views, an HTML block in webView, a
 * list and a recommendation list. The boolean "mianfei" extra, read once, decides which endpoint,
 * response type, list adapter and click target are used, so both extras must be read before the
 * first getData call. Loading state flows from showLoading in onSubscribe to hideLoading in
 * onComplete or onError, and hideLoading also ends the refresh animation. Chenge switches among
 * three panels while keeping two parallel sets of tab headers in step, and a scroll listener
 * toggles xidingp.
 */
package com.lantetec.yuehuweike.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.XiaoZhuanLan
import com.lantetec.coteya.data.XiaoZhuanLanMian
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.KeChengOneMuLuAdapter
import com.lantetec.yuehuweike.adapter.XiaoZhuanDetailTuiAdapter
import com.lantetec.yuehuweike.adapter.XiaoZhuanLanDetailAdapter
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

import kotlinx.android.synthetic.main.activity_zhuan_lan_details.*

import org.jetbrains.anko.startActivity

class ZhuanLanDetailsActivity : BaseActivity(), OnRefreshLoadMoreListener {
    /**
     * Left empty because load-more is turned off in initView, so only pull-to-refresh reaches this
     * listener.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }

    /**
     * Set only in initView, so every later refresh of this screen keeps the same endpoint and
     * adapter branch.
     */
    private var ismianf = false

    /**
     * Called both by the user's pull and by autoRefresh in initView; each call refetches the whole
     * page.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        getData()
    }

    /**
     * Both finish calls are needed because the same hideLoading ends every request path, whether
     * it was started by a refresh or not.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishLoadMore()
        smart_refresh.finishRefresh()
    }

    /**
     * Stays empty until initView copies the intent extra into it; getData sends whatever it holds.
     */
    private var id_2: String = ""
    override fun initView() {
        id_2 = intent.getStringExtra("id")
        ismianf = intent.getBooleanExtra("mianfei", false)
        // Opens on the first panel, layout1, with its two headers highlighted.
        Chenge(jiesao, jiesaob, jiesaoxi, jiesaobxi, layout1)
        smart_refresh.setOnRefreshLoadMoreListener(this)
        // Comes after the extras are read, since the refresh it triggers ends in getData, which
        // uses both id_2 and ismianf.
        smart_refresh.autoRefresh()
        smart_refresh.setEnableLoadMore(false)
        recyclerViewMuLu.layoutManager = LinearLayoutManager(context)
        if (ismianf){
            recyclerViewMuLu.adapter = adapterMuluMianFei
            // type_id is mapped before launching: "0" becomes "1", "1" becomes "2", and any other
            // value becomes an empty string; chapter_id carries the item's own id while "id"
            // carries its course_id.
            adapterMuluMianFei.setOnItemClickListener { adapter, view, i ->
                startActivity<KeChengDetailsActivity>(
                    "id" to  adapterMuluMianFei.data[i].course_id,
                    "type" to if (adapterMuluMianFei.data[i].type_id=="0"){
                        "1"
                    }else{
                        if (adapterMuluMianFei.data[i].type_id=="1"){
                            "2"
                        }else{
                            ""
                        }
                    },
                    "img" to adapterMuluMianFei.data[i].banar,
                    "chapter_id" to adapterMuluMianFei.data[i].id
                )
            }
        }else{
            recyclerViewMuLu.adapter = adapterMulu
            // In this branch the item's id and type are passed on unchanged.
            adapterMulu.setOnItemClickListener { adapter, view, i ->
                context.startActivity<KeChengOneDetailsActivity>("id" to adapterMulu.data[i].id, "type" to adapterMulu.data[i].type)
            }
        }
        recyclerViewTuiJian.layoutManager = LinearLayoutManager(this)
        recyclerViewTuiJian.adapter = adapterTui
        // Opens another instance of this screen with only "id", so "mianfei" falls back to false
        // and that screen always takes the non-flag branch.
        adapterTui.setOnItemClickListener { adapter, view, i ->
            startActivity<ZhuanLanDetailsActivity>("id" to adapterTui.data[i].id)
        }
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // With xiding 300 px tall, a scrollY of 301 shows xidingp and a scrollY of 300
                // hides it again.
                if (scrollY > xiding.height) {
                    xidingp.visibility = View.VISIBLE
                } else {
                    xidingp.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Lazily built on first use; only the adapter chosen in initView is attached and later filled
     * by getData.
     */
    private val adapterMulu: XiaoZhuanLanDetailAdapter by lazy { XiaoZhuanLanDetailAdapter() }
    private val adapterTui: XiaoZhuanDetailTuiAdapter by lazy { XiaoZhuanDetailTuiAdapter() }
    private val adapterMuluMianFei: KeChengOneMuLuAdapter by lazy { KeChengOneMuLuAdapter() }


    override fun getLayoutId(): Int {
        return R.layout.activity_zhuan_lan_details
    }

    /**
     * Both branches follow the same steps and differ only in endpoint, response type, target
     * adapter and one suffix string; any change to one should be mirrored in the other.
     */
    fun getData() {
        if (ismianf){
            RetrofitClient.instance.api
                .app_ZhuandetailMian(getToken(), id_2)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<XiaoZhuanLanMian>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<XiaoZhuanLanMian>) {
                        // A not-logged-in code returns early and leaves the views as they were;
                        // onComplete still hides the loading state.
                        if (UserUtils.isNotLogin(t.code, context)) {
                            return
                        }
                        // Only code 1 fills the page; any other code shows the server's msg and
                        // changes no views.
                        if (t.code == 1) {
                            ImageUtils.loadImage(context, t.data.d_image, img)
                            j_name.text = t.data.x_name
                            content.text = t.data.desc
                            // The text is the course_counts value placed between two fixed
                            // strings, for example a count of 12 giving the prefix, then 12, then
                            // the suffix.
                            zhangjie_num.text = "共 ".plus(t.data.course_counts).plus(" 节")
                            num.text = t.data.x_count
                            sssssss.text = "已学习 "
                            tttttt.text = " 次"
                            FuWenBenUtils.setHtml(webView, t.data.content)
                            // setNewData replaces the list contents, so repeated refreshes do not
                            // stack duplicate rows.
                            adapterMuluMianFei.setNewData(t.data.courses)
                            adapterTui.setNewData(t.data.tui)
                        } else {
                            RxToast.normal(t.msg)
                        }


                    }

                    // Under the RxJava contract onComplete is not called after an error, so
                    // loading must be hidden here as well.
                    override fun onError(e: Throwable) {
                        hideLoading()
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)

                    }

                })
        }else{
            RetrofitClient.instance.api
                .app_Zhuandetail(getToken(), id_2)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<XiaoZhuanLan>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<XiaoZhuanLan>) {
                        if (UserUtils.isNotLogin(t.code, context)) {
                            return
                        }
                        if (t.code == 1) {
                            ImageUtils.loadImage(context, t.data.d_image, img)
                            j_name.text = t.data.x_name
                            content.text = t.data.desc
                            // Same construction as the other branch, except for the final string
                            // appended after the count.
                            zhangjie_num.text = "共 ".plus(t.data.course_counts).plus(" 课")
                            num.text = t.data.x_count
                            sssssss.text = "已学习 "
                            tttttt.text = " 次"
                            FuWenBenUtils.setHtml(webView, t.data.content)
                            // Fills adapterMulu, the adapter attached when the flag is false.
                            adapterMulu.setNewData(t.data.courses)
                            adapterTui.setNewData(t.data.tui)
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

    }

    //简介
    fun jieShao(view: View) {
        Chenge(jiesao, jiesaob, jiesaoxi, jiesaobxi, layout1)
    }

    //目录
    fun muLu(view: View) {
        // Each tab handler passes its own title, underline, matching "xi" header pair and panel;
        // the three panels are layout1, layout2 and layout4.
        Chenge(mulu, mulub, muluxi, mulubxi, layout2)
    }

    //推荐
    fun tuiJian(view: View) {

        Chenge(tuijian, tuijianb, tuijianxi, tuijianbxi, layout4)
    }

    /**
     * Clears the selection and underline colour on all six headers, hides all three panels, then
     * marks only the passed set: for muLu, mulu and muluxi become selected, mulub and mulubxi turn
     * yuedsc, and layout2 becomes visible.
     */
    fun Chenge(title: TextView, view: View, titlexi: TextView, viewxi: View, layout: LinearLayout) {
        jiesao.isSelected = false
        jiesaob.setBackgroundColor(getResouseColor(R.color.white))
        mulu.isSelected = false
        mulub.setBackgroundColor(getResouseColor(R.color.white))
        tuijian.isSelected = false
        tuijianb.setBackgroundColor(getResouseColor(R.color.white))


        jiesaoxi.isSelected = false
        jiesaobxi.setBackgroundColor(getResouseColor(R.color.white))
        muluxi.isSelected = false
        mulubxi.setBackgroundColor(getResouseColor(R.color.white))
        tuijianxi.isSelected = false
        tuijianbxi.setBackgroundColor(getResouseColor(R.color.white))


        // Hiding all three before showing the passed one keeps exactly one panel visible when one
        // of these three layouts is passed in.
        layout1.visibility = View.GONE
        layout2.visibility = View.GONE
        layout4.visibility = View.GONE
        layout.visibility = View.VISIBLE
        title.isSelected = true
        view.setBackgroundColor(getResouseColor(R.color.yuedsc))
        titlexi.isSelected = true
        viewxi.setBackgroundColor(getResouseColor(R.color.yuedsc))
    }

}
