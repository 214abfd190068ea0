/*
 * Shows the tutoring categories returned for the user's token in a single, unpaged list, loaded
 * once when the view is set up. Each response that passes the login check replaces the adapter's
 * data. Tapping an item opens ZaiXianFuDaoTwoActivity with its title and id only when the item's
 * open field is "1".
 */
package com.lantetec.yuehuweike.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ZaiXianFuDao
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.ZaiXianFuDaoAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_zai_xian_fu_dao.*

import org.jetbrains.anko.startActivity

class ZaiXianFuDaoActivity : BaseActivity() {
    private val adapter by lazy { ZaiXianFuDaoAdapter() }
    override fun getLayoutId(): Int {
        return R.layout.activity_zai_xian_fu_dao
    }

    override fun initView() {
        toolbarTitle.text = "在线辅导"
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Any other open value, including an empty one, shows a no-permission toast instead of
        // opening the item.
        adapter.setOnItemClickListener { _, _, position: Int ->
            if (adapter.data[position].open == "1") {
                startActivity<ZaiXianFuDaoTwoActivity>("title" to adapter.data[position].title, "id" to adapter.data[position].id)
            } else {
                RxToast.normal("你没有权限查看！！")
            }
        }
        getData()
    }

    private fun getData() {
        // The loading indicator is shown on subscribe and hidden by either onComplete or onError.
        RetrofitClient.getInstance().api.fudao_fl(token).compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<ArrayList<ZaiXianFuDao>>> {
            override fun onComplete() {
                hideLoading()
            }

            override fun onSubscribe(d: Disposable) {
                showLoading()
                // Registers the subscription with the base class's disposable container.
                disposable.add(d)
            }

            override fun onNext(t: BaseResponse<ArrayList<ZaiXianFuDao>>) {

                // When isNotLogin returns true for the response code, the list is left untouched.
                if (UserUtils.isNotLogin(t.code, this@ZaiXianFuDaoActivity)) {
                    return
                }

                // Only code 1 counts as success; any other code shows the server's message and
                // keeps the current list.
                if (t.code == 1) {
                    adapter.setNewData(t.data)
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
