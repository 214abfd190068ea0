/*
 * Shows the message list of one tutoring session, named by the "id" intent extra, and runs the
 * actions on it: two fudao_td buttons, homework download and upload, a questions screen and
 * collecting the session. initView reads the extras and wires the list, and getData then loads
 * pages into FuDaoListAdapter. Between pull-to-refresh and load-more, page and limit carry the
 * paging state. When "type" is "1", a background thread calls refrsData every three seconds;
 * refrsData appends only unseen messages and refreshes the counters, and onDestroy interrupts that
 * thread. Each request adds its Disposable to getDisposable(), and hideLoading also ends the
 * refresh layout's animations.
 */
package com.lantetec.yuehuweike.activity

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.FuDaoLiaoTian
import com.lantetec.coteya.data.FuDaoLiaotList
import com.lantetec.coteya.data.TingDong
import com.lantetec.coteya.data.XiaZaiZuoYe
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.FuDaoListAdapter
import com.lantetec.yuehuweike.android10.HttpDownFileUtils
import com.lantetec.yuehuweike.android10.OnFileDownListener
import com.lantetec.yuehuweike.app.BaseApplication
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.listener.IsQuAnPingListener
import com.lantetec.yuehuweike.listener.ShouChangListeners
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.ShouChangUtils
import com.lantetec.yuehuweike.utils.UserUtils
import com.quaranix.common_base.utils.TakePhotoUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast
import com.wanglu.photoviewerlibrary.OnLongClickListener
import com.wanglu.photoviewerlibrary.PhotoViewer
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import kotlinx.android.synthetic.main.activity_fu_dao_list.*
import org.jetbrains.anko.startActivity

class ZaiXianFuDaoListActivity:BaseActivity(),OnRefreshLoadMoreListener {
    /**
     * Set through the adapter's IsQuAnPingListener callback. onBackPressed reads it to decide
     * between adapter.playBack() and closing the screen.
     */
    private var isquan = false;
    /**
     * Polling thread, created and started only when type is "1". It stays null otherwise, which
     * onDestroy checks before interrupting.
     */
    private var thread: Thread?=null
    private val adapter: FuDaoListAdapter by lazy {  FuDaoListAdapter(this,object : IsQuAnPingListener {
        override fun isQuanPing(isq: Boolean) {
            isquan = isq;
        }
    }) }
    /**
     * Session id from the intent. It is sent with every request and passed on to the questions
     * screen.
     */
    private var id_2=""
    private var img=""
     private var t_name=""
    /**
     * Next page to request in the paged view. onRefresh resets it to 1 and each successful getData
     * increments it, so page 1 replaces the list and later pages append.
     */
    private var page=1;
    /**
     * Size of the last fudao_hg response. onLoadMore treats fewer than 15 items as the last page,
     * and starting at 15 lets the first load-more through.
     */
    private var limit=15;
    /**
     * Intent extra. "1" selects live polling mode; any other value selects the paged view with
     * load-more.
     */
    var type = "";
    override fun getLayoutId(): Int {
        return R.layout.activity_fu_dao_list ;
    }

    override fun initView() {
        toolbarTitle.text="辅导详情";
        id_2=intent.getStringExtra("id");
        img=intent.getStringExtra("img");
        t_name=intent.getStringExtra("name");
        type = intent.getStringExtra("type");
        // In live mode the list grows through refrsData polling, so load-more is turned off and
        // only pull-to-refresh remains.
        if (type == "1"){
            // polls the live session every 3 seconds until interrupted
            thread = Thread{
                try {
                    while (true){
                        // The flag is checked before each sleep. An interrupt that arrives during
                        // the sleep throws InterruptedException instead, and the catch below ends
                        // the thread.
                        if (thread!!.isInterrupted) return@Thread
                        Thread.sleep(3000);
                        refrsData();
                    }
                } catch (e: InterruptedException) {
                    // interrupted in onDestroy
                }
            }
            thread!!.start();
            smart_refresh.setEnableLoadMore(false);
            fudaozhongp.visibility=View.VISIBLE
        }else{
            huigu.visibility = View.VISIBLE
        }
        smart_refresh  .setOnRefreshLoadMoreListener(this);
        val mLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager=mLayoutManager
        recyclerView.adapter=adapter
             // stackFromEnd anchors the list to the bottom, so items appended by addData appear in
             // view at the end.
             mLayoutManager.stackFromEnd = true
        adapter.setOnItemChildClickListener (object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when(view.id){
                    R.id.imgcontent -> {
                                // Only items of type "2" go to the viewer, and the clicked item's
                                // id is looked up among them to find its index. For example, types
                                // [1,2,1,2,2] with position 3 clicked give viewer page 1. If no id
                                // matches, the viewer opens at page 0.
                                val imgLists = ArrayList<FuDaoLiaotList>()
                        for (list in this@ZaiXianFuDaoListActivity.adapter.data) {
                            if (list.type=="2")
                            imgLists.add(list)
                        }
                        val id = this@ZaiXianFuDaoListActivity.adapter.data[position].id
                        val imgUrls = ArrayList<String>()
                        var postion:Int = 0
                        var index=0;
                        for (imgItem in imgLists) {
                            imgUrls.add(imgItem.path)
                            if (imgItem.id == id)
                                postion = index
                            index++;
                        }
                        PhotoViewer.setData(imgUrls)
                            .setImgContainer(recyclerView)
                            .setOnPhotoViewerCreatedListener {
                            }
                            .setOnLongClickListener(object : OnLongClickListener {
                                override fun onLongClick(view: View) {
                                }
                            })
                            .setCurrentPage(postion)
                            .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
                                override fun show(iv: ImageView, url: String) {
                                    Glide.with(iv.context).load(url).into(iv)

                                }
                            })
                            .start(this@ZaiXianFuDaoListActivity)
                    }
                }
            }

        })
        adapter.bindToRecyclerView(recyclerView);
        // First load. In live mode this fetches page -1, and the polling thread only adds to it
        // afterwards.
        getData();
    }
    /**
     * Silent update used by the polling thread and after the fudao_td buttons. It fetches page -1
     * plus the counters from ting_save without a loading state, and failures are only logged, so a
     * failing poll shows nothing on screen.
     */
    fun refrsData(){
        RetrofitClient.getInstance().api.fudao_hg(getToken(),id_2,-1).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<FuDaoLiaoTian>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    getDisposable().add(d)
                }

                override fun onNext(t: BaseResponse<FuDaoLiaoTian>) {
                    if (UserUtils.isNotLogin(t.code, this@ZaiXianFuDaoListActivity)) {
                        return
                    }
                    if (t.code==1){
                        limit = t.data.data.size;
                        t.data.data.forEach {
                            it.img  = t.data.t_image;
                            it.teacherName = t.data.t_name
                        }
                        val lists = java.util.ArrayList<FuDaoLiaotList>();
                        // Appends only messages whose id is not already in the adapter. With ids
                        // 5,6,7 shown and 6,7,8 returned, only 8 is added; on an empty adapter
                        // all() is true, so every item is added.
                        t.data.data.forEach { newLiao ->
                            if (adapter.data.all {it.id != newLiao.id})
                                lists.add(newLiao)
                        }
                        adapter.addData(lists)

                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                }
            });

        RetrofitClient.getInstance().api.ting_save(getToken(),id_2).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<TingDong>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    getDisposable().add(d)
                }

                override fun onNext(t: BaseResponse<TingDong>) {
                    if (UserUtils.isNotLogin(t.code, this@ZaiXianFuDaoListActivity)) {
                        return
                    }
                    if (t.code==1){
                        xihuan.text = t.data.tingdong
                        buxih.text = t.data.w_dong
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                }
            });
    }

    /**
     * Loads the list with the loading state: page -1 in live mode, otherwise the current page. On
     * code 1 it also sets the collection state and the two counters; any other code shows the
     * server message as a toast.
     */
    private fun getData() {
        val requestPage = if (type == "1") -1 else page;
        RetrofitClient.getInstance().api.fudao_hg(getToken(),id_2,requestPage).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<FuDaoLiaoTian>> {
                override fun onComplete() {
                    hideLoading();
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading();
                    getDisposable().add(d)
                }

                override fun onNext(t: BaseResponse<FuDaoLiaoTian>) {
                    if (UserUtils.isNotLogin(t.code, this@ZaiXianFuDaoListActivity)) {
                        return
                    }
                    if (t.code==1){
                        limit = t.data.data.size;
                       // Copies the teacher image and name from the response wrapper onto every
                       // message before the list is handed to the adapter.
                       t.data.data.forEach {
                           it.img  = t.data.t_image;
                           it.teacherName = t.data.t_name
                       }
                        shouchang.isSelected = t.data.user_collection=="1"
                        xihuan.text = t.data.tindong
                        buxih.text = t.data.weitindong

                        // Page 1 (first load or pull-to-refresh) replaces the adapter data, and
                        // later pages append. page advances even in live mode, where it is not
                        // sent.
                        if (page==1) {
                            adapter.setNewData(t.data.data)
                        }
                        else
                            adapter.addData(t.data.data)
                        page++;
                    }else{
                        RxToast.normal(t.msg) ;
                    }

                }

                override fun onError(e: Throwable) {
                    hideLoading();
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage) ;
                }
            });
    }
    /**
     * Each request ends in hideLoading, so a finished or failed request also stops the
     * pull-to-refresh or load-more gesture.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishLoadMore();
        smart_refresh.finishRefresh();
    }
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, a last response of 8 items marks the end and sends no request, while 15
        // items triggers another page.
        if (limit <15)
            smart_refresh.finishLoadMoreWithNoMoreData();
        else
        getData();
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting page makes getData replace the list instead of appending to it.
        page=1;
        getData();
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.clearAll();
        // Interrupting stops the polling loop at its next flag check or sleep, so refrsData is no
        // longer called after the current iteration.
        if (thread!=null){
            thread!!.interrupt()
        }
     }




    /**
     * Sends fudao_td with 1; weitingdong sends 2 and is otherwise the same. On success refrsData
     * reloads the counters and any new messages.
     */
    fun tingdong(view: View){
        RetrofitClient.getInstance().api.fudao_td(getToken(),id_2,1).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<String>> {
                override fun onComplete() {
                    hideLoading();
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading();
                    getDisposable().add(d)
                }

                override fun onNext(t: BaseResponse<String>) {
                    if (UserUtils.isNotLogin(t.code, this@ZaiXianFuDaoListActivity)) {
                        return
                    }
                    if (t.code==1){
                        refrsData()
                    }else{
                        RxToast.normal(t.msg) ;
                    }

                }

                override fun onError(e: Throwable) {
                    hideLoading();
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage) ;
                }
            });
    }

    /**
     * Same flow as tingdong but sends 2 to fudao_td.
     */
    fun weitingdong(view: View){
        RetrofitClient.getInstance().api.fudao_td(getToken(),id_2,2).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<String>> {
                override fun onComplete() {
                    hideLoading();
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading();
                    getDisposable().add(d)
                }

                override fun onNext(t: BaseResponse<String>) {
                    if (UserUtils.isNotLogin(t.code, this@ZaiXianFuDaoListActivity)) {
                        return
                    }
                    if (t.code==1){
                        refrsData()
                    }else{
                        RxToast.normal(t.msg) ;
                    }

                }

                override fun onError(e: Throwable) {
                    hideLoading();
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage) ;
                }
            });
    }
    /**
     * Fetches the homework address with fudao_look_zy, then downloads it on a new thread into the
     * public Downloads directory through HttpDownFileUtils.
     */
    fun xiazaizuoye(view: View){
        RetrofitClient.getInstance().api.fudao_look_zy(getToken(),id_2).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<XiaZaiZuoYe>> {
                override fun onComplete() {
                    hideLoading();
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading();
                    getDisposable().add(d)
                }

                override fun onNext(t: BaseResponse<XiaZaiZuoYe>) {
                    if (UserUtils.isNotLogin(t.code, this@ZaiXianFuDaoListActivity)) {
                        return
                    }
                    if (t.code==1){

                        // showLoading is posted to the UI thread because this block runs on the
                        // new thread. Status 1 or onFileDownError hides it again.
                        Thread {
                            runOnUiThread {
                                showLoading() ;
                            }
                            HttpDownFileUtils.getInstance().downFileFromServiceToPublicDir(
                                t.data.zuoye, BaseApplication.getInstance(),
                                Environment.DIRECTORY_DOWNLOADS,
                                object : OnFileDownListener {
                                    override fun onFileDownStatus(
                                        status: Int,
                                        fileObj: Any?,
                                        progress: Int,
                                        total: Long,
                                        fileSize: Long
                                    ) {
                                        // Only status 1 ends the download with a success toast and
                                        // hides the loading state. Every callback, whatever its
                                        // status, logs the progress value.
                                        if (status == 1) {
                                            RxToast.normal("下载成功") ;
                                                runOnUiThread {hideLoading()}
                                            if (fileObj is File) {
                                            } else if (fileObj is Uri ) {
                                            }
                                        }
                                        LogUtils.e(
                                            "aaaa",
                                            "progress =$progress"
                                        )
                                    }

                                    // A failed download hides the loading state on the UI thread
                                    // and shows a failure toast.
                                    override fun onFileDownError(e: Throwable) {
                                        runOnUiThread { hideLoading() }
                                        RxToast.normal("下载失败") ;
                                        Log.e(
                                            "aaa",
                                            "错误信息:" + e.message
                                        )
                                    }
                                })
                        }.start()


                    }else{
                        RxToast.normal(t.msg) ;
                    }

                }

                override fun onError(e: Throwable) {
                    hideLoading();
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage) ;
                }
            });
    }


    /**
     * Opens the questions screen for this session, passing the same id.
     */
    fun chakanwenda(view: View){
        startActivity<ZaiXianFuDaoWenDaActivity>("id" to id_2);
    }

    fun shangchuan(view: View){
        // Opens the picture picker dialog. Its result arrives in onActivityResult under
        // PictureConfig.CHOOSE_REQUEST.
        TakePhotoUtils.takePhotoDialog(this,selectList,1,2)
    }
    /**
     * Last picker result. It is passed to the dialog and replaced with each new selection.
     */
    private var selectList = ArrayList<LocalMedia>();
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful picker result is handled. The first selected item is uploaded with
        // insert_zy as a multipart "file" part, with the token and id sent as text parts.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>;
        RetrofitClient.getInstance().api.insert_zy(TakePhotoUtils.toRequestBodyOfText(getToken()),TakePhotoUtils.toRequestBodyOfText(id_2)
            ,TakePhotoUtils.getImgPart(selectList[0].path
                , "file")).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<String>> {
                override fun onComplete() {
                    hideLoading();
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading();
                    getDisposable().add(d)
                }

                override fun onNext(t: BaseResponse<String>) {
                    if (UserUtils.isNotLogin(t.code, this@ZaiXianFuDaoListActivity)) {
                        return
                    }
                    if (t.code==1){
                        RxToast.normal("上传成功") ;
                    }else{
                        RxToast.normal(t.msg) ;
                    }

                }

                override fun onError(e: Throwable) {
                    hideLoading();
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage) ;
                }
            });
        }
    }



    override fun onBackPressed() {
        // While the adapter reports isquan true, back calls adapter.playBack() instead of closing
        // the activity.
        if (isquan){
            adapter.playBack();
        }else{
            super.onBackPressed()
        }

    }

    fun shouchang(view: View) {
     // Toggles the collection of this session through ShouChangUtils. The callback's type "1"
     // selects the shouchang view, matching how getData reads user_collection "1".
     ShouChangUtils.shouchang(this,getToken(),id_2, ShouChangUtils.TYPEZAIXIAN,object : ShouChangListeners{
         override fun shouChangSuccess(type: String) {
            shouchang.isSelected = type=="1"
         }

     })
    }
}
