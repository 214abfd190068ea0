/*
 * Shows a teacher's detail screen with three tabs. On start it selects the first tab, then loads
 * the teacher record and the first page of comments through RetrofitClient. Each request adds its
 * subscription to the shared `disposable` and clears the indicators through `hideLoading`. Comment
 * paging is kept in `page`: page 1 replaces the list, later pages append, and an empty page stops
 * load-more. After a comment is posted with `subBtn`, the comment list reloads. The `id` from the
 * intent and the `tname` from the detail response are passed on to two other screens.
 */
package com.lantetec.yuehuweike.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.TeacherDetail
import com.lantetec.coteya.data.TeacherPingLun
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.TeacherBiaoAdapter
import com.lantetec.yuehuweike.adapter.TeacherPingJiaAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.FuWenBenUtils
import com.lantetec.yuehuweike.utils.ImageUtils
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_teacher_details.*
import org.jetbrains.anko.startActivity

class TeacherDetailsActivity:BaseActivity(), OnRefreshLoadMoreListener {

    /**
     * Holds the `t_title` list from the detail response, which is replaced in full on each
     * successful `getData`.
     */
    private val adapterBiao by lazy {
        TeacherBiaoAdapter()
    }
    /**
     * Requests the current `page`, which was already moved past the last non-empty page that
     * loaded.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
       getPinglunData()
    }

    /**
     * Setting `page` to 1 makes `onNext` call `setNewData`, so the list is replaced instead of
     * extended.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page=1
        getPinglunData()
    }

    /**
     * Read from the intent extra "id" in `initView`. It is sent with every request and passed to
     * both follow-on screens.
     */
    private var id:String=""
    private val adapterPingJia by lazy {
        TeacherPingJiaAdapter()
    }
    /**
     * Number of the next comment page to request. It starts at 1 and only moves forward after a
     * non-empty page.
     */
    private var page=1
    /**
     * Empty until a successful detail response sets it to `t_name`. `zaixianClick` passes it on as
     * "title".
     */
    private var tname=""

    /**
     * `id` must be set before `getData` and `getPinglunData`, because both send it.
     */
    override fun initView() {
        id=intent.getStringExtra("id")
        recyclerViewTeacher.layoutManager=LinearLayoutManager(this)
        recyclerViewTeacher.adapter=adapterBiao
        recyclerViewPingJia.layoutManager=LinearLayoutManager(this)
        recyclerViewPingJia.adapter=adapterPingJia
        smart_refresh.setOnRefreshLoadMoreListener(this)
        Chenge(jiesao,jiesaob,layout1)
        getData()
        getPinglunData()
    }
    /**
     * Worked example: `page`=1 returns 10 items, so `setNewData` runs and `page` becomes 2.
     * Load-more then asks for page 2, which returns 0 items. `addData` gets an empty list, the
     * layout is marked as having no more data, and `page` stays 2.
     */
    fun  getPinglunData(){
        //获取讲师评论
        RetrofitClient.getInstance().api.app_teacher_comments(getToken(),id,page).compose(RxScheduler.Obs_io_main())
            .subscribe(object: Observer<BaseResponse<ArrayList<TeacherPingLun>>> {
                // `onComplete` and `onError` both end in `hideLoading`, which also stops the
                // refresh layout's refresh and load-more animations.
                override fun onComplete() {

                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<ArrayList<TeacherPingLun>>) {
                    // If `isNotLogin` returns true for this code, the callback stops and neither
                    // the list nor `page` changes.
                    if (UserUtils.isNotLogin(t.code,this@TeacherDetailsActivity)){
                        return
                    }
                    if (t.code==1){
                        if (page==1){
                            adapterPingJia.setNewData(t.data)
                        }else{
                            adapterPingJia.addData(t.data)
                        }
                        if (t.data.size==0){
                            smart_refresh.finishLoadMoreWithNoMoreData()
                        }else{
                            page++
                        }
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

    /**
     * Ends both the refresh and the load-more indicator, whichever one started. Every request
     * calls this on completion or error.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishLoadMore()
        smart_refresh.finishRefresh()
    }
    private fun getData()
    {
        RetrofitClient.getInstance().api.app_teacher_detail(getToken(),id).compose(RxScheduler.Obs_io_main())
            .subscribe(object: Observer<BaseResponse<TeacherDetail>> {
                override fun onComplete() {

                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<TeacherDetail>) {
                    if (UserUtils.isNotLogin(t.code,this@TeacherDetailsActivity)){
                        return
                    }
                    // A code of 1 means success: the image, title list, both names and the HTML
                    // content are filled, and `tname` is stored for `zaixianClick`. Any other code
                    // only shows `msg`.
                    if (t.code==1){
                        ImageUtils.loadImage(img.context,t.data.t_image,img)
                        adapterBiao.setNewData(t.data.t_title)
                        name.text=t.data.t_name
                        name2.text=t.data.p_name
                        tname=t.data.t_name
                        FuWenBenUtils.setHtml(webView,t.data.t_content)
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

    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_teacher_details
    }
    /**
     * The three tab handlers differ only in which title, indicator view and layout they pass to
     * `Chenge`.
     */
    fun jieShaoClick(view: View)
    {
        Chenge(jiesao,jiesaob,layout1)
    }
    fun pingJiaClick(view: View)
    {
        Chenge(pingjia,pingjiab,layout2)
    }
    fun xueXiClick(view: View)
    {
        Chenge(xuexi,xuexib,layout3)

    }
    /**
     * Text that is empty after trimming shows a toast and sends no request. Otherwise the trimmed
     * text is posted together with `id`.
     */
    fun subBtn(view: View)
    {
        if (editTexts.text.toString().trim()==""){
            RxToast.normal("请输入评价内容")
            return
        }
        RetrofitClient.getInstance().api.app_commonts_save(getToken(),editTexts.text.toString().trim(),id)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object: Observer<BaseResponse<ArrayList<String>>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<ArrayList<String>>) {
                    if (UserUtils.isNotLogin(t.code,this@TeacherDetailsActivity)){
                        return
                    }
                    // After a successful save, the list reloads from page 1 so the new comment
                    // shows in the server's order, and its later pages can load again.
                    if (t.code==1){
                        RxToast.normal(t.msg)
                        editTexts.setText("")
                        page=1
                        smart_refresh.setNoMoreData(false)
                        getPinglunData()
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

    /**
     * This screen gets the teacher id under "id", while `zaixianClick` sends it under "t_id" with
     * `tname` as "title".
     */
    fun zuowenClick(view: View){
        startActivity<ZuoWenJingPingActivity>("id" to id)
    }
    fun zaixianClick(view: View)
    {
        startActivity<ZaiXianFuDaoTwoActivity>("title" to tname,"t_id" to id)
    }
    /**
     * First resets all three tabs: titles unselected, indicators white, layouts gone. Then it
     * highlights only the arguments. For example, `pingJiaClick` leaves only `layout2` visible,
     * selects `pingjia`, and colours `pingjiab` with `R.color.yuedsc`.
     */
    fun Chenge(title: TextView, view: View, layout: LinearLayout){
        jiesao.isSelected = false
        jiesaob.setBackgroundColor(getResouseColor(R.color.white))
        pingjia.isSelected = false
        pingjiab.setBackgroundColor(getResouseColor(R.color.white))
        xuexi.isSelected = false
        xuexib.setBackgroundColor(getResouseColor(R.color.white))

        layout1.visibility=View.GONE
        layout2.visibility=View.GONE
        layout3.visibility=View.GONE

        layout.visibility=View.VISIBLE
        title.isSelected = true
        view.setBackgroundColor(getResouseColor(R.color.yuedsc))
    }
}
