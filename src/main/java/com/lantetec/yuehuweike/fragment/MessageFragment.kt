package com.lantetec.yuehuweike.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.XiaoXi
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.activity.ZaiXianFuDaoWenDaActivity
import com.lantetec.yuehuweike.activity.ZuoWenJingPingActivity
import com.lantetec.yuehuweike.adapter.DaoShiMSGAdapter
import com.lantetec.yuehuweike.adapter.XiTongMSGAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.base.BaseFragment
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.MessageNum
import com.lantetec.yuehuweike.utils.UserUtils
import com.quaranix.baselibrary.ext.click
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_message.*

import org.jetbrains.anko.startActivity

class MessageFragment : BaseFragment(), OnRefreshLoadMoreListener {

    private var isonce = true
    private var iskekan = true
    private var page1 = 1
    private var page2 = 1
    private var page3 = 1

    private val adapter1 by lazy {
        XiTongMSGAdapter()
    }
    private val adapter2 by lazy {
        DaoShiMSGAdapter()
    }
    private val adapter3 by lazy {
        DaoShiMSGAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message

    }

    override fun initView(view: View) {
        recyclerView1.layoutManager = LinearLayoutManager(context)
        recyclerView1.adapter = adapter1
        recyclerView2.layoutManager = LinearLayoutManager(context)
        recyclerView2.adapter = adapter2
        recyclerView3.layoutManager = LinearLayoutManager(context)
        recyclerView3.adapter = adapter3

        smart_refresh1.setOnRefreshLoadMoreListener(this)
        smart_refresh2.setOnRefreshLoadMoreListener(this)
        smart_refresh3.setOnRefreshLoadMoreListener(this)

        adapter2.setOnItemClickListener { adapter, view, position ->
            if (adapter2.data[position].is_read == "1") {
                weiduGai(adapter2.data[position].id)
            }
            context!!.startActivity<ZaiXianFuDaoWenDaActivity>("id" to adapter2.data[position].zaixianfudao_list_id)
        }
        adapter3.setOnItemClickListener { adapter, view, position ->
            if (adapter3.data[position].is_read == "1") {
                weiduGai2(adapter3.data[position].id)
            }
            context!!.startActivity<ZuoWenJingPingActivity>("id" to adapter3.data[position].teacher_id)
        }

        xitong.isSelected = true
        daoshi.isSelected = false
        zuowen.isSelected = false
        xitongb.setBackgroundColor((activity as BaseActivity).getResouseColor(R.color.yuedsc))
        daoshib.setBackgroundColor((activity as BaseActivity).getResouseColor(R.color.white))
        zuowenb.setBackgroundColor((activity as BaseActivity).getResouseColor(R.color.white))
        smart_refresh1.visibility = View.VISIBLE
        initClick()
        //打开刷新
        smart_refresh1.autoRefresh()
        smart_refresh2.autoRefresh()
        smart_refresh3.autoRefresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            MessageNum.chengeNum(context!!, token)

            page1 = 1
            page2 = 1
            page3 = 1
            getXItongData(false)
            getDaoShiData(false)
            getZuoWenData(false)
            StatusBarUtil.setColor(activity, (activity as BaseActivity).getResouseColor(R.color.white), 0)
            StatusBarUtil.setLightMode(activity)
            iskekan = true
        } else {
            iskekan = false
        }
    }

    override fun fetchData() {
    }


    override fun onResume() {
        super.onResume()
        if (!isonce) {
            page1 = 1
            page2 = 1
            page3 = 1
            getXItongData(false)
            getDaoShiData(false)
            getZuoWenData(false)
        }
        isonce = false

        if (iskekan) {
            StatusBarUtil.setColor(activity, (activity as BaseActivity).getResouseColor(R.color.white), 0)
            StatusBarUtil.setLightMode(activity)
        }

        MessageNum.chengeNum(context!!, token)
    }


    private fun getDaoShiData(pagecanjia: Boolean) {
        RetrofitClient.getInstance().api.app_mem_information(token, "1", page2)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<XiaoXi>> {
                    override fun onNext(t: BaseResponse<XiaoXi>) {
                        if (UserUtils.isNotLogin(t.code, context)) {
                            return
                        }
                        if (t.code == 1) {
                            //有未读消息
                            if (t.data.msg_counts == "" || t.data.msg_counts == "0") {
                                mesgP.visibility = View.GONE
                            } else {
                                mesgP.visibility = View.VISIBLE
                                msgNum.text = t.data.msg_counts
                            }

                            if (pagecanjia) {
                                if (page2 == 1) {
                                    adapter2.setNewData(t.data.data)
                                } else {
                                    adapter2.addData(t.data.data)
                                }
                                if (t.data.data.size > 0) {
                                    page2++
                                } else {
                                    smart_refresh2.finishLoadMoreWithNoMoreData()
                                }
                            } else {
                                adapter2.setNewData(t.data.data)
                                page2 = 2
                            }
                        } else {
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

                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }
                })
    }

    fun weiduGai(id: String) {
        RetrofitClient.getInstance().api.app_read_save(token, id)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<String>> {
                    override fun onNext(t: BaseResponse<String>) {
                        if (UserUtils.isNotLogin(t.code, context)) {
                            return
                        }
                        if (t.code == 1) {

                        } else {
                            LogUtils.e(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        LogUtils.e(e.localizedMessage)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    fun weiduGai2(id: String) {
        RetrofitClient.getInstance().api.app_read_save(token, id, "1")
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<String>> {
                    override fun onNext(t: BaseResponse<String>) {
                        if (UserUtils.isNotLogin(t.code, context)) {
                            return
                        }
                        if (t.code == 1) {

                        } else {
                            LogUtils.e(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        LogUtils.e(e.localizedMessage)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    private fun getXItongData(canjia: Boolean) {
        RetrofitClient.getInstance().api.app_mem_information(token, "0", page1)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<XiaoXi>> {
                    override fun onNext(t: BaseResponse<XiaoXi>) {
                        if (UserUtils.isNotLogin(t.code, context)) {
                            return
                        }
                        if (t.code == 1) {
                            if (canjia) {
                                if (page1 == 1) {
                                    adapter1.setNewData(t.data.data)
                                } else {
                                    adapter1.addData(t.data.data)
                                }
                                if (t.data.data.size > 0) {
                                    page1++
                                } else {
                                    smart_refresh1.finishLoadMoreWithNoMoreData()
                                }
                            } else {
                                adapter1.setNewData(t.data.data)
                                page1 = 2
                            }
                        } else {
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

                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }
                })
    }

    private fun getZuoWenData(pagecanjia: Boolean) {
        RetrofitClient.getInstance().api.app_mem_information(token, "2", page3)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<XiaoXi>> {
                    override fun onNext(t: BaseResponse<XiaoXi>) {
                        if (UserUtils.isNotLogin(t.code, context)) {
                            return
                        }
                        if (t.code == 1) {
                            //有未读消息
                            if (t.data.msg_counts == "" || t.data.msg_counts == "0") {
                                zuowenmesgP.visibility = View.GONE
                            } else {
                                zuowenmesgP.visibility = View.VISIBLE
                                zuowenmsgNum.text = t.data.msg_counts
                            }

                            if (pagecanjia) {
                                if (page3 == 1) {
                                    adapter3.setNewData(t.data.data)
                                } else {
                                    adapter3.addData(t.data.data)
                                }
                                if (t.data.data.size > 0) {
                                    page3 += 1
                                } else {
                                    smart_refresh3.finishLoadMoreWithNoMoreData()
                                }
                            } else {
                                adapter3.setNewData(t.data.data)
                                page3 = 2
                            }
                        } else {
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

                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }
                })
    }

    fun showLoading() {
        (activity as BaseActivity).showLoading()
    }

    fun hideLoading() {
        (activity as BaseActivity).hideLoading()
        smart_refresh1.finishRefresh()
        smart_refresh1.finishLoadMore()
        smart_refresh2.finishRefresh()
        smart_refresh2.finishLoadMore()
        smart_refresh3.finishRefresh()
        smart_refresh3.finishLoadMore()
    }

    private fun initClick() {
        xitongp.click {
            xitong.isSelected = true
            daoshi.isSelected = false
            zuowen.isSelected = false
            xitongb.setBackgroundColor((activity as BaseActivity).getResouseColor(R.color.yuedsc))
            daoshib.setBackgroundColor((activity as BaseActivity).getResouseColor(R.color.white))
            zuowenb.setBackgroundColor((activity as BaseActivity).getResouseColor(R.color.white))
            smart_refresh1.visibility = View.VISIBLE
            smart_refresh2.visibility = View.GONE
            smart_refresh3.visibility = View.GONE
        }
        daoship.click {
            xitong.isSelected = false
            daoshi.isSelected = true
            zuowen.isSelected = false
            xitongb.setBackgroundColor((activity as BaseActivity).getResouseColor(R.color.white))
            daoshib.setBackgroundColor((activity as BaseActivity).getResouseColor(R.color.yuedsc))
            zuowenb.setBackgroundColor((activity as BaseActivity).getResouseColor(R.color.white))
            smart_refresh2.visibility = View.VISIBLE
            smart_refresh1.visibility = View.GONE
            smart_refresh3.visibility = View.GONE
        }
        zuowenp.click {
            xitong.isSelected = false
            daoshi.isSelected = false
            zuowen.isSelected = true
            xitongb.setBackgroundColor((activity as BaseActivity).getResouseColor(R.color.white))
            daoshib.setBackgroundColor((activity as BaseActivity).getResouseColor(R.color.white))
            zuowenb.setBackgroundColor((activity as BaseActivity).getResouseColor(R.color.yuedsc))
            smart_refresh3.visibility = View.VISIBLE
            smart_refresh1.visibility = View.GONE
            smart_refresh2.visibility = View.GONE
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        //上拉加载
        if (refreshLayout == smart_refresh1) {
            getXItongData(true)
        } else if (refreshLayout == smart_refresh2) {
            getDaoShiData(true)
        } else {
            getZuoWenData(true)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        //下拉刷新
        if (refreshLayout == smart_refresh1) {
            page1 = 1
            getXItongData(false)
        } else if (refreshLayout == smart_refresh2) {
            page2 = 1
            getDaoShiData(false)
        } else {
            page3 = 1
            getZuoWenData(false)
        }
    }
}
