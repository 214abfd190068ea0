/*
 * Runs the sign-in screen. On start it either jumps to MainActivity when a token is already
 * stored, or asks the server whether guest entry is open and shows either the guest panel or the
 * WeChat panel. WeChat sign-in goes through the Umeng authListener, whose profile fields feed
 * login(); login() then either stores the returned token or hands off to BindPhoneActivity with
 * request code 123, and onActivityResult closes this screen when that returns OK. Both sign-in
 * buttons require the agreement image checkb to be selected, and initView selects it by default.
 * Every subscription is added to the inherited disposable.
 */
package com.lantetec.yuehuweike.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.data.BanBen
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.BaseResponseLog
import com.lantetec.coteya.data.YouKeDengLu
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.PackageUtils
import com.lantetec.yuehuweike.utils.UmenShare
import com.lantetec.yuehuweike.utils.UserUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class LoginActivity : BaseActivity() {
    override fun initView() {
        // When the launcher icon starts this activity inside a task that already has activities
        // below it, it finishes at once, so the existing task shows instead of a second login
        // screen on top.
        if (!isTaskRoot()) {
            val intent = getIntent();
            if (intent != null) {
                val action = intent.action;
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish();
                    return;
                }
            }
        }
        val checkb = findViewById<ImageView>(R.id.checkb);
        checkb.isSelected = true;
        // Any stored token other than null or empty skips the login screen, and isYouKe is only
        // reached when no such token exists.
        if (SPUtils.getInstance().getString("token") != null && SPUtils.getInstance().getString("token") != "") {
            startActivity<MainActivity>();
            finish();
            return;
        }
        isYouKe();

    }


    /**
     * Sends the platform "android" and this app's version name. Only a response code of 1 changes
     * the layout: an is_open of exactly "1" shows youkep and hides weixp, and any other value does
     * the reverse. With another code or a request error, both panels keep the visibility set in
     * the layout.
     */
    fun isYouKe() {
        val versionName: String = PackageUtils.getVersionName(this)
        RetrofitClient.getInstance().api.edition("android",versionName)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<BanBen>> {
                override fun onNext(t: BaseResponse<BanBen>) {


                    if (t.code == 1) {

                        if (t.data.is_open == "1") {
                            val youkep = findViewById<LinearLayout>(R.id.youkep);
                            youkep.visibility = View.VISIBLE;
                            val weixp = findViewById<LinearLayout>(R.id.weixp);
                            weixp.visibility = View.GONE;
                        } else {
                            val youkep = findViewById<LinearLayout>(R.id.youkep);
                            youkep.visibility = View.GONE;
                            val weixp = findViewById<LinearLayout>(R.id.weixp);
                            weixp.visibility = View.VISIBLE;

                        }

                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }
            })
    }

    /**
     * Only onComplete continues the sign-in, passing the profile map's uid, name and iconurl on to
     * login. Start, error and cancel are only logged.
     */
    internal var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {

            LogUtils.e("开始登陆")
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, map: Map<String, String>) {
            login(map.get("uid")!!, map.get("name")!!, map.get("iconurl")!!)
            LogUtils.e("登陆成功")
            RxToast.normal("授权成功")
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            LogUtils.e("登陆失败")
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            LogUtils.e("取消登陆")
        }
    }

    /**
     * The share config is applied to UMShareAPI before getPlatformInfo is called, so the WeChat
     * profile request runs with isNeedAuthOnGetUserInfo set. The result arrives in authListener.
     */
    fun denglu(view: View) {
        val checkb = findViewById<ImageView>(R.id.checkb);
        if (checkb.isSelected) {
            val mShareConfig = UMShareConfig()
            mShareConfig.isNeedAuthOnGetUserInfo(true)
            UMShareAPI.get(this).setShareConfig(mShareConfig)
            UmenShare.getInstance().getShare(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener)
        } else {
            RxToast.normal("请阅读并同意服务协议和隐私协议")
        }
    }

    /**
     * UserUtils.isNotLogin is checked first, and a true result stops all further handling. A code
     * of 1 with a non-empty token stores it and moves to MainActivity. A code of 1 without a token
     * opens BindPhoneActivity, passing nickname as "username", uid as "openid" and headimgurl as
     * "img", and keeps this screen open for its result. Any other code shows the server's msg.
     */
    fun login(uid: String, nickname: String, headimgurl: String) {
        RetrofitClient.getInstance().api.login(uid, nickname, headimgurl)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponseLog<String>> {
                // showLoading runs on subscribe, so the loader is hidden on both completion and
                // error, the two ways the stream ends.
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponseLog<String>) {

                    if (UserUtils.isNotLogin(t.code, this@LoginActivity)) {
                        return;
                    }
                    if (t.code == 1) {
                        if (t.token != null && t.token != "") {
                            SPUtils.getInstance().put("token", t.token)
                            LogUtils.e("token")
                            startActivity<MainActivity>()
                            finish()
                        } else {
                            startActivityForResult<BindPhoneActivity>(123, "username" to nickname, "openid" to uid, "img" to headimgurl);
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
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 123 must match the request code that login passes to BindPhoneActivity; any other result
        // leaves this screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 123) {
            finish();
        }
    }

    /**
     * The status bar is made translucent instead of coloured for this screen.
     */
    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this);

    }

    override fun getLayoutId() = R.layout.activity_login

    /**
     * Flips the clicked view's selected state. denglu and youkdenglu read checkb's isSelected as
     * the agreement flag.
     */
    fun chencChenge(view: View) {
        view.isSelected = !view.isSelected
    }

    /**
     * Opens XieYiActivity with type "0"; ysxyc passes "1", and that value is all that separates
     * the two agreement pages.
     */
    fun yhfuxyc(view: View) {
        startActivity<XieYiActivity>("type" to "0")

    }

    fun ysxyc(view: View) {
        startActivity<XieYiActivity>("type" to "1");

    }

    /**
     * Uses the same agreement gate as denglu. On code 1 it stores whatever token the response
     * carries, with none of login's empty-token check or phone binding, then moves to
     * MainActivity. Other codes show msg.
     */
    fun youkdenglu(view: View) {
        val checkb = findViewById<ImageView>(R.id.checkb);
        if (checkb.isSelected) {
            // guest login with a fixed shared account
            RetrofitClient.getInstance().api.phone_login("13800000000", "YOUR_GUEST_PASSWORD")
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<YouKeDengLu> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        disposable.add(d)
                    }

                    override fun onNext(t: YouKeDengLu) {
                        if (t.code == 1) {
                            SPUtils.getInstance().put("token", t.token)
                            LogUtils.e("token")
                            startActivity<MainActivity>()
                            finish()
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
        } else {
            RxToast.normal("请阅读并同意服务协议和隐私协议")
        }
    }
}
