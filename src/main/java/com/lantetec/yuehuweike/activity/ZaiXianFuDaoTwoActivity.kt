/*
 * Shows a list loaded from the `fudao_list` request, filtered by the "id" and "t_id" intent
 * extras, and opens `ZaiXianFuDaoDetailsActivity` for a tapped row. `initView` reads the extras,
 * wires the adapter and click handler, then calls `getData` once. Each request shows the loading
 * state on subscribe and hides it on completion or error. A successful response replaces the
 * adapter's data, which the click handler indexes.
 */
package com.lantetec.yuehuweike.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ZaiXianFuDaoTwo
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.ZaiXianFuDaoTwoAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.UserUtils
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_zai_xian_fu_dao_two.*
import org.jetbrains.anko.startActivity

class ZaiXianFuDaoTwoActivity : BaseActivity() {
    private var feml_id = ""
    private var teacher_id = ""
    private val adapter by lazy { ZaiXianFuDaoTwoAdapter() }
    override fun getLayoutId(): Int {
        return R.layout.activity_zai_xian_fu_dao_two
    }

    override fun initView() {
        toolbarTitle.text = intent.getStringExtra("title")
        // A missing extra becomes an empty string, so both ids sent by `getData` are never null.
        feml_id = if (intent.getStringExtra("id") == null) "" else intent.getStringExtra("id")
        teacher_id =
            if (intent.getStringExtra("t_id") == null) "" else intent.getStringExtra("t_id")
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Position i indexes `adapter.data`, the list last set in `onNext`. The details screen
        // receives the row's id, title, t_name and t_image under the keys "id", "title", "name"
        // and "img".
        adapter.setOnItemClickListener { _, _, i ->
            startActivity<ZaiXianFuDaoDetailsActivity>(
                "id" to adapter.data[i].id,
                "title" to adapter.data[i].title,
                "name" to adapter.data[i].t_name,
                "img" to adapter.data[i].t_image
            )
        }
        getData()
    }

    private fun getData() {
        RetrofitClient.getInstance().api.fudao_list(getToken(),feml_id,teacher_id).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<ZaiXianFuDaoTwo>>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    // Adding the subscription to the inherited `disposable` container keeps it
                    // with the activity's other requests.
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<ArrayList<ZaiXianFuDaoTwo>>) {
                    // `onNext` stops here when `isNotLogin` returns true, so neither the list nor
                    // the toast is touched.
                    if (UserUtils.isNotLogin(t.code, this@ZaiXianFuDaoTwoActivity)) return
                    if (t.code == 1) {
                        // Code 1 replaces the whole list. Any other code keeps the current rows
                        // and only shows the server message.
                        adapter.setNewData(t.data)
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    // `onError` ends the stream without calling `onComplete`, so loading must also
                    // be hidden here.
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

            })
    }
}
