/*
 * Shows one teacher's profile, remaining review count and a paged list of essays, and lets the
 * user upload a Word document for review or download a reviewed essay. initView reads the teacher
 * id from the intent, wires both lists and the refresh layout, then calls getData, which fills the
 * header and either replaces or appends list items depending on page. The fields page, cishu and
 * id_2 are shared: getData advances page and sets cishu from the server, and shangchuan(view)
 * checks cishu before opening the document picker. The picker's result flows through
 * onActivityResult into the multipart upload, which resets page to 1 and reloads. A completed
 * download of a reviewed essay is followed by xiazaichengg, which reports it to the server.
 */
package com.lantetec.yuehuweike.activity

import android.content.Intent
import android.os.Build
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ZuoWenJingPing
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.TeacherBiaoAdapter
import com.lantetec.yuehuweike.adapter.ZuoWenJingPingAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.listener.DownloadListeners
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.DonaLoadUtils
import com.lantetec.yuehuweike.utils.ImageUtils
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.StringChengeUtils
import com.lantetec.yuehuweike.utils.Uri2PathUtilNew
import com.lantetec.yuehuweike.utils.UserUtils
import com.quaranix.common_base.utils.TakePhotoUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_zuo_wen_jing_ping.*

class ZuoWenJingPingActivity :BaseActivity(),OnRefreshLoadMoreListener{
    // Adapter for the teacher's title list (t_title), shown in recyclerViewTeacher and created on
    // first use in initView.
    private val adapterBiao by lazy {
        TeacherBiaoAdapter()
    }
    // Teacher id from the launching intent, sent with the list request and with each upload, so it
    // must be set before getData runs.
    private var id_2 = ""
    override fun getLayoutId(): Int {
        return  R.layout.activity_zuo_wen_jing_ping
    }
    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }
    override fun initView() {
        // The launching intent must carry the teacher id under the key "id".
        id_2 =intent.getStringExtra("id")
        recyclerView.layoutManager= LinearLayoutManager(this)
        recyclerView.adapter=adapter
        recyclerViewTeacher.layoutManager= LinearLayoutManager(this)
        recyclerViewTeacher.adapter=adapterBiao
        smart_refresh.setOnRefreshLoadMoreListener(this)
        // Child clicks on an essay row start a download only when is_ping is "1"; any other value
        // shows a toast instead.
        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
            if(adapter.data[position].is_ping=="1") {
                // The saved file is named after user_tmp_name up to its first dot. For example,
                // "essay.docx" is saved as "essay"; a name with no dot is kept whole.
                val nameEnd=adapter.data[position].user_tmp_name.indexOf(".").takeIf { it >= 0 } ?: adapter.data[position].user_tmp_name.length
                val url=adapter.data[position].teacher_path

                // Downloads teacher_path under the trimmed name; only success leads to a follow-up
                // call, while the progress and error callbacks have empty bodies.
                DonaLoadUtils.donwalod(this,url, object : DownloadListeners {
                    override fun downlaodSuccess() {
                        // Tells the server which essay was downloaded, using the item id at the
                        // clicked position.
                        xiazaichengg(adapter.data[position].id)
                    }

                    override fun chenggePrgress(progress: Int) {

                    }

                    override fun onError(exception: Throwable) {

                    }
                },adapter.data[position].user_tmp_name.substring(0,nameEnd))
            }
            else{
                RxToast.normal("老师未评价，暂时不能下载！！")
            }
        })
        getData()
    }

    // Ends both the load-more and the refresh animations, because the same getData call serves
    // pull-to-refresh and load-more.
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishLoadMore()
        smart_refresh.finishRefresh()
    }
    // Requests page number page for teacher id_2. Page 1 replaces the list and rewrites the upload
    // header, and later pages append. A non-empty page advances page, so after a first page of 10
    // items page becomes 2. An empty page marks no more data and leaves page unchanged.
    private fun getData(){
        RetrofitClient.getInstance().api.app_zuowen(token=getToken(),teacher_id = id_2,page = page).compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<ZuoWenJingPing>>{
            override fun onComplete() {
                hideLoading()
            }

            override fun onSubscribe(d: Disposable) {
                getDisposable().add(d)

            }

            override fun onNext(t: BaseResponse<ZuoWenJingPing>) {
                // When isNotLogin returns true, the rest of the response is not processed.
                if(UserUtils.isNotLogin(t.code, this@ZuoWenJingPingActivity)){
                    return
                }
                if(t.code==1){
                    ImageUtils.loadImage(img.context,t.data.t_image,img)
                    name.text=t.data.t_name
                    name2.text=t.data.p_name
                    adapterBiao.setNewData(t.data.t_title)
                    number .text="剩余 "+t.data.jp_count+" 次"
                    // Remaining review count kept for shangchuan(view), which blocks the picker
                    // when it is 0 or less; jp_count must parse as an Int.
                    cishu=t.data.jp_count.toInt()
                    // The upload header reflects the first essay of the first page only.
                    if(page==1) {
                        if (t.data.zuowen.size > 0) {
                            shangc.text = "已上传:"
                            title1.text=t.data.zuowen[0].user_tmp_name
                        }
                        else{
                            shangc.text = "未上传"
                            title1.text=""
                        }
                                adapter.setNewData(t.data.zuowen)

                    }
                     else{
                           adapter.addData(t.data.zuowen)
                    }
                    // An empty page stops further load-more until setNoMoreData(false) is called
                    // after a successful upload.
                    if(t.data.zuowen.size==0){
                        smart_refresh.finishLoadMoreWithNoMoreData();
                    }
                    else {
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
    // Reports a finished download for essay jp_id. The response is only checked for the login
    // case, and errors are only logged.
    fun xiazaichengg(jp_id:String){
                    RetrofitClient.getInstance().api.app_user_down(token=getToken(), jp_id = jp_id).compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<ArrayList<String>>> {
                        override fun onSubscribe(d: Disposable) {
                            getDisposable().add(d)
                        }

                        override fun onNext(t: BaseResponse<ArrayList<String>>) {
                            if(UserUtils.isNotLogin(t.code, this@ZuoWenJingPingActivity)){
                                return
                            }
                        }

                        override fun onError(e: Throwable) {
                            LogUtils.e(e.localizedMessage)

                        }

                        override fun onComplete() {

                        }

                    })
                }

    // Remaining review count, 0 until the first successful list response.
    private var cishu=0
    val adapter by lazy { ZuoWenJingPingAdapter() }
    // Next page number to request. It starts at 1 and is reset by refresh and by a successful
    // upload.
    private var page =1

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting page before getData makes the response replace the list rather than append to
        // it.
        page =1
        getData()
    }

    // Opens the system document picker for .docx or .doc files when reviews remain. The View
    // parameter is not read.
    fun shangchuan(view:View){
        if(cishu>0){
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // A wildcard type is set first, and EXTRA_MIME_TYPES then narrows the choice to the
            // two Word types on API 19 and above.
            intent.type = "*/*";
            //word类型：
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                    "application/msword"
                ));
            }
            startActivityForResult(intent, 2000);
        }
        else{
            RxToast.normal("点评次数不足")
        }


    }
    // Turns the picked document's uri into a file path and uploads it. If there is no data, no uri
    // or no path, nothing happens.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null) {
            val uri = data.data
            val photoPath = uri?.let { Uri2PathUtilNew.getRealPathFromUri(getContext(), it) }
            if (photoPath != null) {
                shangchuan(photoPath)
            }
        }
    }
    // Sends the token, teacher id, file name and file as multipart parts. The upload runs only
    // when a file part can be built from path.
    fun shangchuan(path:String){
        val name=StringChengeUtils.getFileName(path)
        if(TakePhotoUtils.getFilePart(path,"file")!=null) {
            RetrofitClient.getInstance().api.zw_jp_add(
                token = TakePhotoUtils.toRequestBodyOfText(getToken()),
                teacher_id = TakePhotoUtils.toRequestBodyOfText(id_2),
                file_name = TakePhotoUtils.toRequestBodyOfText(name),
                file = TakePhotoUtils.getFilePart(path,"file")!!
            ).compose(RxScheduler.Obs_io_main()).subscribe(
                object : Observer<BaseResponse<ArrayList<String>>> {
                    override fun onSubscribe(d: Disposable) {
                        // The loading indicator shown here is hidden in onComplete or onError.
                        showLoading()
                        getDisposable().add(d)
                    }

                    override fun onNext(t: BaseResponse<ArrayList<String>>) {
                        if(UserUtils.isNotLogin(t.code, this@ZuoWenJingPingActivity)){
                            return
                        }
                        if (t.code == 1) {
                            // After a successful upload the list reloads from page 1, and the
                            // no-more-data flag is cleared so load-more works again.
                            page = 1
                            smart_refresh.setNoMoreData(false)

                            getData()
                            RxToast.normal("上传成功")


                        }
                        else
                        {
                            RxToast.normal(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }


                    override fun onComplete() {
                        hideLoading()
                    }

                })

        }
    }
}
