/*
 * MainActivity shows three fragment tabs, switched by show and hide, plus a message badge fed by
 * the RxBus "number" event, and it checks the server for a newer app version. initView builds the
 * fragments, selects tab 0, wires the tab clicks, subscribes to the badge event and starts the
 * first version check. A successful check stores the install url and calls showNoticeDialog, whose
 * update button runs download; download dismisses noticeDialog and drives downloadDialog. Once the
 * first check completes, each onResume rechecks but only shows forced updates.
 */
package com.lantetec.yuehuweike.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BanBenS
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.dialog.DownloadDialog
import com.lantetec.yuehuweike.fragment.HomeFragment
import com.lantetec.yuehuweike.fragment.MessageFragment
import com.lantetec.yuehuweike.fragment.MineFragment
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.InstallUtils
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.PackageUtils
import com.lantetec.yuehuweike.utils.UmenShare
import com.quaranix.baselibrary.ext.click
import com.vondear.rxtool.RxActivityTool
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {


    // The list order sets the tab indices: 0 is home, 1 is messages and 2 is mine, matching the
    // clicks wired in onViewClick.
    private val mFragments = ArrayList<Fragment>()
    // -1 means no tab is shown yet, so the first tab(0) call has nothing to hide.
    private var currentTabIndex = -1
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        mFragments.add(HomeFragment())

        mFragments.add(MessageFragment())
        mFragments.add(MineFragment())
        tab(0)
        onViewClick()
        initPermission()
        RxBus.getDefault()
            .subscribe(this, "number", object : RxBus.Callback<String>() {
                override fun onEvent(s: String?) {
                    // The badge appears only for a non-null, non-empty value other than "0"; for
                    // example "3" shows the badge with text 3, while null, "" or "0" hides it.
                    if (s != "" && s != null && s != "0") {
                        rxnumP.visibility = View.VISIBLE
                        msgNum.text = s
                    } else {
                        rxnumP.visibility = View.GONE

                    }

                }
            })
        // When this first check completes it sets isQidong, which turns on the rechecks in
        // onResume.
        UpDateJianCha()

    }


    private fun initPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        }
    }

    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 123) {
            if (grantResults.size > 0) {
                //权限被同意
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }

    private fun onViewClick() {

        home.click {
            tab(0)
        }
        message.click {
            tab(1)
        }
        mine.click {
            tab(2)
        }


    }

    private fun tab(index: Int) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()

        // An out-of-range index is ignored and nothing is committed.
        if (index < 0 || index >= mFragments.size) {
            return
        }

        // Tapping the tab that is already shown does nothing.
        if (currentTabIndex == index) {
            return
        }

        // Each fragment is added to the container only on its first selection; later switches only
        // show and hide, so fragments are not recreated.
        if (!mFragments[index].isAdded) {
            transaction.add(R.id.home_container, mFragments[index])
        }
        transaction.show(mFragments[index])
        if (currentTabIndex >= 0) {
            transaction.hide(mFragments[currentTabIndex])
        }
        transaction.commit()

        // This index is recorded after the commit so the next switch knows which fragment to hide.
        currentTabIndex = index


    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregisters the "number" subscription made with this activity in initView.
        RxBus.getDefault().unregister(this)
    }

    private var time: Long = 0
    override fun onBackPressed() {
        val cut = System.currentTimeMillis()
        // A press more than 2000 ms after the last recorded press only shows a toast and records
        // the time. A press at 11500 after one at 10000 differs by 1500 and finishes every
        // activity.
        if (cut - time > 2000) {
            RxToast.normal("再按一次退出")
            time = cut
        } else {
            RxActivityTool.finishAllActivity()
        }
    }


    private var noticeDialog: AlertDialog? = null
    private var downloadDialog: DownloadDialog? = null
    // Filled from the version response before the notice dialog appears; download reads it.
    private var url: String = ""

    // This runs only from the notice dialog's update button, so onStart can assume noticeDialog is
    // set. downloadDialog is created in onStart, and onLoading, onComplete and onFail rely on
    // onStart having run first.
    fun download() {
        InstallUtils(this@MainActivity,
            url,
            "gege",
            object : InstallUtils.DownloadCallBack() {
                override fun onStart() {
                    noticeDialog!!.dismiss()
                    //准备下载，初始化进度条
                    downloadDialog = DownloadDialog(this@MainActivity)
                    downloadDialog!!.show()
                }

                override fun onComplete(path: String) {
                    downloadDialog!!.cancel()

                    // The downloaded file at path is handed to the installer; only an install
                    // failure gives feedback, as a toast.
                    InstallUtils.installAPK(this@MainActivity,
                        path,
                        object : InstallUtils.InstallCallBack {
                            override fun onSuccess() {
                            }

                            override fun onFail(e: Exception) {
                                RxToast.normal("安装失败")
                            }
                        })
                }

                override fun onLoading(total: Long, current: Long) {
                    //更新进度条
                    downloadDialog!!.UpDataProgress(total, current)
                }

                override fun onFail(e: Exception) {
                    RxToast.normal("下载失败")
                    downloadDialog!!.cancel()

                }
            }).downloadAPK()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the share helper so its share flows receive their callbacks.
        UmenShare.getInstance().getShare(this).onActivityResult(requestCode, resultCode, data)
    }

    private var updateDescription: String = ""
    // Type "0" shows nothing; "2" is a forced update with only the update button; "1" adds a later
    // button. Any other value gets the normal message and no later button.
    fun showNoticeDialog(type: String, context: Activity) {
        if (type == "0") {
            return
        }
        val builder = AlertDialog.Builder(context)
        if (type == "2") {
            updateDescription = "重大更新，请务必更新再使用"
        } else {
            updateDescription = "有新的版本可以使用"
        }
        builder.setTitle("发现新版本 ：")
        builder.setMessage(updateDescription)
        //更新
        builder.setPositiveButton("现在更新") { dialog, which -> download() }
        if (type == "1") {
            //稍后更新
            builder.setNegativeButton("待会更新") { di, which -> di.dismiss() }
        }
        //设置不可取消
        noticeDialog = builder.create()
        // Not cancelable, so a forced update cannot be dismissed with back or an outside touch.
        noticeDialog!!.setCancelable(false)
        noticeDialog!!.show()
        val dialogWindow = noticeDialog!!.window
        val m = context.windowManager
        val d = m.defaultDisplay // 获取屏幕宽、高度
        if (dialogWindow != null) {
            val p = dialogWindow.attributes // 获取对话框当前的参数值
            // For example, a 1080 px wide display gives a dialog width of 1026 px.
            p.width = (d.width * 0.95).toInt() // 宽度设置为屏幕的0.95
            p.gravity = Gravity.CENTER
            dialogWindow.attributes = p
        }
    }

    fun UpDateJianCha() {
        val banben = PackageUtils.getVersionName(this)

        // The subscription is added to disposable, like the one in UpDateJianChaRes.
        RetrofitClient.getInstance().api.replace("android", banben).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<BanBenS>> {
                override fun onComplete() {
                    // Set only on completion; after an error isQidong stays false, so onResume
                    // never rechecks.
                    isQidong = true
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<BanBenS>) {
                    // Only code 1 counts as a usable answer; the url is stored before the dialog
                    // so download can use it.
                    if (t.code == 1) {
                        url = t.data.install
                        showNoticeDialog(t.data.t_model, this@MainActivity)
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                }
            })
    }

    private var isQidong = false
    override fun onRestart() {
        super.onRestart()

    }

    override fun onResume() {
        super.onResume()

        // The first onResume runs before the initial check completes, so it does not repeat that
        // check.
        if (isQidong) {
            UpDateJianChaRes()
        }
    }

    fun UpDateJianChaRes() {
        val banben = PackageUtils.getVersionName(this)

        RetrofitClient.getInstance().api.replace("android", banben).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<BanBenS>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<BanBenS>) {
                    if (t.code == 1) {
                        url = t.data.install
                        // A recheck shows only forced updates, so an optional update the user put
                        // off is not offered again on every resume.
                        if (t.data.t_model == "2") {
                            showNoticeDialog(t.data.t_model, this@MainActivity)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                }
            })
    }


}
