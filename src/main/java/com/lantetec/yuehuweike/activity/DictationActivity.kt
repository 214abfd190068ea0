/*
 * Shows the dictation grade categories from the server in a three-column grid, and opens the list
 * for a category only when that category's `open` flag is "1". `initView` sets up the titles, grid
 * and click handler, then calls `getData`. `getData` sends the `tx_fl` request with the session
 * token, shows loading on subscribe and hides it on completion or error. A successful response
 * replaces the whole grid, and there is no paging.
 */
package com.lantetec.yuehuweike.activity

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.TingHome
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.TingHomeAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_dictation.*
import org.jetbrains.anko.startActivity

public class DictationActivity : BaseActivity() {
    private val adapter by lazy { TingHomeAdapter() }
    override fun initView() {
        toolbarTitle.text = "听写"
        titlet.text = "听写内容年级分类"
        recyclerView.layoutManager = GridLayoutManager(context,3)
        recyclerView.adapter = adapter
        // Inside this lambda, `adapter` is the listener's parameter, so it needs the cast.
        // `this.adapter` is the activity's typed `TingHomeAdapter` field, because `this` in a
        // lambda refers to the enclosing activity.
        adapter.setOnItemClickListener { adapter, view, position ->
            if ((adapter.data[position]as TingHome).open == "1"){
                // The category id travels under the "class_id" key, which `DictationTwoActivity`
                // reads to choose its list.
                startActivity<DictationTwoActivity>("class_id" to this.adapter.data[position].id)
            }else{
                RxToast.normal("你没有权限查看！！")
            }

        }
        getData()
    }

    private fun getData() {
        RetrofitClient.getInstance().api.tx_fl(token)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<ArrayList<TingHome>>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        // The subscription goes into the activity's shared `disposable` container
                        // along with its other requests.
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<ArrayList<TingHome>>) {
                        // The login check runs before the success-code check and ends handling
                        // early when it reports the user is not logged in.
                        if (UserUtils.isNotLogin(t.code,this@DictationActivity)) return
                        if (t.code == 1) {
                            // `setNewData` replaces any previous list instead of appending to it.
                            adapter.setNewData(t.data)

                        } else {
                            RxToast.normal(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Loading must be hidden here too, because an RxJava Observer gets either
                        // `onError` or `onComplete`, never both.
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
        return R.layout.activity_dictation
    }
}
