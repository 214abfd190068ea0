/*
 * Shows the signed-in user's profile header and a server-supplied menu list inside a
 * pull-to-refresh layout. initView wires the list, refresh, logout and check-in controls, and its
 * autoRefresh call starts the first load through onRefresh. Each load fires two independent
 * requests: getMineData fills the profile views and getMenuData replaces the adapter's list. Both
 * requests end in hideLoading, which hides the host's loading view and stops the refresh spinner.
 * The iskekan flag, updated by onHiddenChanged, decides whether onResume reloads data and restyles
 * the status bar.
 */
package com.lantetec.yuehuweike.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.jaeger.library.StatusBarUtil
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.MineData
import com.lantetec.coteya.data.MineDataHome
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.activity.LianXiKeFuActivity
import com.lantetec.yuehuweike.activity.LoginActivity
import com.lantetec.yuehuweike.activity.MineChuoTiActivity
import com.lantetec.yuehuweike.activity.MineKeChengActivity
import com.lantetec.yuehuweike.activity.MineLiuYanActivity
import com.lantetec.yuehuweike.activity.MineShangKeActivity
import com.lantetec.yuehuweike.activity.MyShouChangActivity
import com.lantetec.yuehuweike.activity.QianDaoActivity
import com.lantetec.yuehuweike.adapter.MineAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.base.BaseFragment
import com.lantetec.yuehuweike.dialog.NoQuanXianDialog
import com.lantetec.yuehuweike.listener.OkBtnListeners
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.ImageUtils
import com.lantetec.yuehuweike.utils.MessageNum
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.UserUtils
import com.quaranix.baselibrary.ext.click
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.vondear.rxtool.RxActivityTool
import com.vondear.rxtool.view.RxToast

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.jetbrains.anko.startActivity

class MineFragment : BaseFragment(), OnRefreshListener {

    /**
     * Created on first use in initView; getMenuData replaces its whole list, so the order of menu
     * entries and their type codes come from the server.
     */
    private val adapter: MineAdapter by lazy {
        MineAdapter()
    }

    // Whether the fragment is currently shown (not hidden)
    private var iskekan = true

    override fun initView(view: View) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Each type string from "1" to "7" opens one screen; any other type falls through the when
        // and the tap does nothing, so a new server menu type needs its own branch here.
        adapter.setOnItemClickListener { _, _, position ->
            when (adapter.data[position].type) {
                "1" -> {//我的课程
                    context!!.startActivity<MineKeChengActivity>()
                }
                "2" -> {//我的上课
                    context!!.startActivity<MineShangKeActivity>()
                }
                "3" -> {//我的收藏
                    context!!.startActivity<MyShouChangActivity>()
                }
                "4" -> {//我的错题
                    context!!.startActivity<MineChuoTiActivity>()
                }
                "5" -> {//每日签到
                    context!!.startActivity<QianDaoActivity>()
                }
                "6" -> {//联系客服
                    context!!.startActivity<LianXiKeFuActivity>()
                }
                "7" -> {//留言
                    context!!.startActivity<MineLiuYanActivity>()
                }
            }
        }
        // The listener must be set before autoRefresh, because autoRefresh reaches the data only
        // through onRefresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshListener(this)
        // Load-more is off because the menu arrives whole in one response.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)
        // Starts the first load by calling onRefresh; fetchData stays empty because loading is
        // driven from here and from onResume.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoRefresh()
        click(requireView().findViewById<TextView>(R.id.tuichu)) {
            // On ok this clears the whole default SPUtils store, not only login keys, then opens
            // LoginActivity and finishes every activity RxActivityTool tracks; close leaves
            // everything as it was.
            NoQuanXianDialog(context!!, getString(R.string.tuiChu), object : OkBtnListeners {
                override fun ok() {
                    SPUtils.getInstance().clear()
                    RxActivityTool.skipActivity(context, LoginActivity::class.java)
                    RxActivityTool.finishAllActivity()
                }
                override fun close() {
                }
            }).show()
        }
        click(requireView().findViewById<LinearLayout>(R.id.daka)){
            context!!.startActivity<QianDaoActivity>()
        }
    }

    override fun fetchData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }


    /**
     * Builds an ACTION_CALL intent for "tel:" plus the number. If CALL_PHONE is not granted, it
     * requests the permission with request code 123 and returns without dialing, so the call has
     * to be started again after the user grants it.
     */
    private fun callPhone(phone: String) {
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:$phone")
        if (ActivityCompat.checkSelfPermission(
                context!!,
                Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val permissions = arrayOf(Manifest.permission.CALL_PHONE)
            ActivityCompat.requestPermissions(activity!!, permissions, 123)
            return
        }
        startActivity(intent)
    }

    /**
     * Runs the profile request first and the menu request second; the two run independently, and
     * neither waits for the other.
     */
    private fun getData() {
        getMineData()
        getMenuData()
    }

    /**
     * Requests the menu list with the current token. The subscription goes into the inherited
     * disposable container, so it can be cleared along with the fragment's other requests.
     */
    private fun getMenuData() {
        RetrofitClient.getInstance().api.caidan(getToken())
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object :
                Observer<BaseResponse<ArrayList<MineData>>> {
                // Both onComplete and onError call hideLoading, so the spinner stops whichever way
                // the stream ends.
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<ArrayList<MineData>>) {
                    // When UserUtils.isNotLogin reports the code as not logged in, the response is
                    // dropped before the success check, and the list and toast are both left
                    // alone.
                    if (UserUtils.isNotLogin(t.code, context)) {
                        return
                    }
                    // A code of 1 means success; any other code only shows the server's msg and
                    // keeps the list that is already shown.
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

    /**
     * Fetches the profile with the same token and the same success and not-logged-in rules as
     * getMenuData, but writes the result into the header views instead of the adapter.
     */
    private fun getMineData() {
        RetrofitClient.getInstance().api.app_mine(getToken())
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object :
                Observer<BaseResponse<MineDataHome>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<MineDataHome>) {
                    if (UserUtils.isNotLogin(t.code, context)) {
                        return
                    }
                    if (t.code == 1) {
                        requireView().findViewById<TextView>(R.id.userName).text =
                            t.data.username
                        requireView().findViewById<TextView>(R.id.phone).text =
                            t.data.mobile
                        // The registration time is shown exactly as the server sends add_time,
                        // after a fixed label.
                        requireView().findViewById<TextView>(R.id.time).text =
                            "注册时间: "+t.data.add_time
                        // The avatar is loaded from the URL in the response into the circular
                        // image view.
                        ImageUtils.loadClircleImage(
                            context!!,
                            t.data.avatar,
                            requireView().findViewById<CircleImageView>(R.id.img)
                        )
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

    /**
     * Because iskekan starts true, the first resume also reloads and restyles while autoRefresh is
     * loading too. The message count is refreshed on every resume, whether or not the fragment is
     * hidden.
     */
    override fun onResume() {
        super.onResume()
        if (iskekan) {
            MyStatusBarUtil.setTranslucentStatus(activity)
            StatusBarUtil.setDarkMode(activity)
            getMineData()
            getMenuData()
        }
        MessageNum.chengeNum(context!!, getToken())
    }

    /**
     * Showing the fragment again refreshes only the message count and the status bar; the profile
     * and menu reload waits for the next onResume, which now sees iskekan as true.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            MessageNum.chengeNum(context!!, getToken())
            MyStatusBarUtil.setTranslucentStatus(activity)
            StatusBarUtil.setDarkMode(activity)
            iskekan = true
        } else {
            iskekan = false
        }
    }

    /**
     * Casts the host to BaseActivity, so this fragment has to live inside a BaseActivity or the
     * cast throws.
     */
    fun showLoading() {
        (activity as BaseActivity).showLoading()
    }

    /**
     * Both requests call this, so the spinner stops as soon as the first of the two finishes, even
     * while the other is still running.
     */
    fun hideLoading() {
        (activity as BaseActivity).hideLoading()
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
    }

    /**
     * Called both by pull-to-refresh and by the autoRefresh in initView.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        getMineData()
        getMenuData()
    }


    /**
     * Each Umeng authorization callback only shows a toast, and onComplete also logs; the returned
     * user map is ignored.
     */
    internal var authListener: UMAuthListener = object :
        UMAuthListener {
        /**
         * @ param platform 平台名称
         */
        override fun onStart(platform: SHARE_MEDIA) {
            RxToast.normal("开始登陆")
        }

        /**
         * @ param platform 平台名称
         * @ param action 行为序号，开发者用不上
         * @ param map 用户资料返回
         */
        override fun onComplete(platform: SHARE_MEDIA, action: Int, map: Map<String, String>) {
            LogUtils.e("登陆成功")
            RxToast.normal("取消授权成功")
        }

        /**
         * @ param platform 平台名称
         * @ param action 行为序号，开发者用不上
         * @ param t 错误原因
         */
        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            RxToast.normal("登陆失败")
        }

        /**
         * @ param platform 平台名称
         * @ param action 行为序号，开发者用不上
         */
        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            RxToast.normal("取消登陆")
        }
    }

}
