/*
 * Shows the recitation grade categories in a three-column grid and opens the next-level list for a
 * tapped category. initView sets both titles, attaches the layout manager and the lazily built
 * adapter, installs the click handler, then requests the category list with the inherited token. A
 * response with code 1 fills the adapter. The inherited loader is shown on subscribe and hidden on
 * completion or error, and each subscription is added to the inherited disposable container.
 */
package com.lantetec.yuehuweike.activity

import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.BeiSongHome
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.BeiSongAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import org.jetbrains.anko.startActivity

class BeiSongActivity :BaseActivity(){
    /**
     * Created on first use inside initView, so the RecyclerView and the click listener share the
     * same instance.
     */
    private  val adapter: BeiSongAdapter by lazy { BeiSongAdapter() }
    override fun initView() {
        findViewById<TextView>(R.id.toolbarTitle).text="背诵"
        findViewById<TextView>(R.id.titlet).text="选择年级分类"
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager= GridLayoutManager(this@BeiSongActivity.context,3)
        }
        findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter=this@BeiSongActivity.adapter
        }
        // The lambda's adapter parameter shadows the field, so the body reaches the BeiSongAdapter
        // through this.adapter. Only items whose open equals the string "1" navigate, passing
        // c_name as title and id as class_id; every other value shows the no-permission toast.
        adapter.setOnItemClickListener { adapter, view, position ->
         if(  (adapter.data[position]as BeiSongHome).open=="1"){
             startActivity<BeiSongTwoActivity>("title" to  this.adapter.data[position].c_name,
                 "class_id" to this.adapter.data[position].id)
         }else{
             RxToast.normal("你没有权限查看！！")
         }
        }
        RetrofitClient.instance.api.bs_fl(token)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object :Observer<BaseResponse<ArrayList<BeiSongHome>>>{
                override fun onComplete() {hideLoading() }
                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<ArrayList<BeiSongHome>>) {
                    // A code that isNotLogin flags stops here, before either the success branch or
                    // the message toast.
                    if( UserUtils.isNotLogin(t.code,this@BeiSongActivity)) return
                      if(t.code==1){
                          adapter.setNewData(t.data)
                      }else RxToast.normal(t.msg)
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }
            })
    }

    override fun setStatusBar() {
         MyStatusBarUtil.setTranslucentStatus(this )
    }

    override fun getLayoutId(): Int=R.layout.activity_bei_song


    override fun onRestart() {
        super.onRestart()
    }
    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
