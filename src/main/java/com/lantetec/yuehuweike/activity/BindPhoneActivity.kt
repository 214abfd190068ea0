/*
 * Binds a phone number to an account using the username, openid and image passed in the intent.
 * getCode requests an SMS code for the typed phone and, on code 1, starts a 120-second countdown
 * on the send button. sub posts phone, code and the three intent values; on success with a
 * non-empty token it stores the token, opens MainActivity and returns RESULT_OK.
 */
package com.lantetec.yuehuweike.activity

import android.app.Activity
import android.view.View
import android.widget.EditText

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.BaseResponseLog
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.UserUtils
import com.lantetec.yuehuweike.view.CountDownTextView
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.jetbrains.anko.startActivity

class BindPhoneActivity : BaseActivity() {
    /**
     * These three fields are filled in initView and passed unchanged to bindMobile in sub.
     */
    private var username =""
    private var openid =""
    private var img = ""
    override fun initView() {
        username = intent.getStringExtra("username")
        openid = intent.getStringExtra("openid")
        img = intent.getStringExtra("img")
    }

    fun sub(view: View){
        // Only the code field is checked here; the phone is sent trimmed as typed.
        if(findViewById<EditText>(R.id.code).text.trim().toString() == ""){
            RxToast.normal("验证码为空")
            return
        }
        RetrofitClient.getInstance().api.bindMobile(findViewById<EditText>(R.id.phone).text.trim().toString(),findViewById<EditText>(R.id.code).text.trim().toString()
            ,openid,username,img)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object :Observer<BaseResponseLog<String>>{
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponseLog<String>) {
                    if(UserUtils.isNotLogin(t.code,this@BindPhoneActivity))return
                    if(t.code==1){
                        // Code 1 alone is not accepted as success: without a non-empty token the
                        // message is shown and the screen stays.
                        if(t.token != null && t.token!= ""){
                            // The token is saved before MainActivity starts, so the next screen
                            // can read it from SPUtils under "token".
                            SPUtils.getInstance().put("token",t.token)
                            startActivity<MainActivity>()
                            // The result is set before finish so the activity that opened this one
                            // receives RESULT_OK.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }else{
                            RxToast.normal(t.msg)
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


    fun getCode(view: View){
        // An empty phone stops here, before any request or loading indicator.
        if(findViewById<EditText>(R.id.phone).text.trim().toString() == ""){
            RxToast.normal("手机号不能为空")
            return
        }
        RetrofitClient.getInstance().api.getCode(findViewById<EditText>(R.id.phone).text.trim().toString())
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object :Observer<BaseResponse<String>>{
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<String>) {
                    if(UserUtils.isNotLogin(t.code,this@BindPhoneActivity))return
                    if(t.code==1){
                        RxToast.normal(t.msg)
                        // 120000 ms is 120 seconds; the countdown starts only when the server
                        // answers with code 1.
                        findViewById<CountDownTextView>(R.id.smsCode).setCountDownMillis(120000L)
                        findViewById<CountDownTextView>(R.id.smsCode).start()
                        RxToast.normal(t.msg)
                    }else{
                        RxToast.normal(t.msg)
                    }
                }

                // onComplete does not run after an error, so loading is hidden here.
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

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }
}
