/*
 * Shows essay-sample categories from the server in a three-column grid and routes each tap either
 * to that category's list or to the contact page. initView does the setup: it sets the titles,
 * attaches the lazily created adapter and its click handler, then requests the categories once.
 * While that request runs, the loading view is shown. A response with code 1 fills the grid, and
 * any other code or error shows a toast.
 */
package com.lantetec.yuehuweike.activity

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ZuoWenFHome
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.ZuoWenFAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_zuo_wen_f.*

import org.jetbrains.anko.startActivity

/**
 * 作文范本一级标签
 */
class ZuoWenFActivity : BaseActivity() {
    override fun initView() {
        toolbarTitle.text="作文范本"
        titlet.text="选择分类"
        recyclerView.layoutManager=GridLayoutManager(context, 3)
        recyclerView.adapter=adapter
        // Only an open value exactly equal to the string "1" unlocks a category, and any other
        // value leads to the contact page. The category id is passed under the key "id", which
        // ZuoWenFTwoActivity reads.
        adapter.setOnItemClickListener { adapter, view, i ->
            if ((adapter.data[i] as ZuoWenFHome).open=="1"){
                startActivity<ZuoWenFTwoActivity>("id" to (adapter.data[i] as ZuoWenFHome).id)
            }else{
                startActivity<LianXiKeFuActivity>()
                RxToast.normal(getString(R.string.noQuanXianxz))
            }
        }
       RetrofitClient.getInstance().api.zw_fl(getToken())
           .compose(RxScheduler.Obs_io_main())
           .subscribe(object :Observer<BaseResponse<ArrayList<ZuoWenFHome>>>{
               override fun onComplete() {
                   hideLoading()
               }
               override fun onSubscribe(d: Disposable) {
                   showLoading()
                   // Stores the subscription in disposable, the container inherited from
                   // BaseActivity.
                   disposable.add(d)
               }
               override fun onNext(t: BaseResponse<ArrayList<ZuoWenFHome>>) {
                   // The login check runs before the code check, so a logged-out response never
                   // reaches the grid or the message toast.
                   if (UserUtils.isNotLogin(t.code,this@ZuoWenFActivity))return
                   if (t.code==1){
                       // setNewData replaces the whole list rather than appending.
                       adapter.setNewData(t.data)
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

    override fun getLayoutId()= R.layout.activity_zuo_wen_f

    /**
     * Lazy creation means the adapter is built on first use in initView.
     */
    private val adapter by lazy { ZuoWenFAdapter() }
}
