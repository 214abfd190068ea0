/*
 * Loads one reading item by id, shows its content in a web view, and keeps the reply's questions
 * text and file URL for the answer and download buttons. A reply must pass a login check and then
 * a permission check before its data is used. Without permission, a dialog opens whose two buttons
 * both finish this screen; one first opens another activity. Each resume records a start time, and
 * each pause reports it through ShangkeJiLuUtils together with the item id. The collect button's
 * selected state follows the server's user_collection flag, and later the type returned by
 * ShouChangUtils.
 */
package com.lantetec.yuehuweike.activity

import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.YueDuDetails
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.dialog.NoQuanXianDialog
import com.lantetec.yuehuweike.listener.DownloadListeners
import com.lantetec.yuehuweike.listener.OkBtnListeners
import com.lantetec.yuehuweike.listener.ShouChangListeners
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.DonaLoadUtils
import com.lantetec.yuehuweike.utils.FuWenBenUtils
import com.lantetec.yuehuweike.utils.ShangkeJiLuUtils
import com.lantetec.yuehuweike.utils.ShouChangUtils
import com.lantetec.yuehuweike.utils.UserUtils
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_yue_du_details.*
import org.jetbrains.anko.startActivity

class YueDuDetailsActivity : BaseActivity() {
    /**
     * Local time formatted as yyyy-MM-dd HH:mm:ss, rewritten on every resume so each pause reports
     * only the latest visible stretch.
     */
    private var start_time = ""

    private var id_2 = ""

    private var title = ""

    /**
     * This field and fileUrl stay empty until getData succeeds, so tapping answer or download
     * before then passes empty strings on.
     */
    private var questions =""

    private var fileUrl=""

    override fun initView() {
        id_2 = intent.getStringExtra("id")
        title = intent.getStringExtra("title")
        // Runs after id_2 is set, because the request sends it.
        getData()
    }

    private fun getData() {
        RetrofitClient.getInstance().api.yd_detaier(getToken(), id_2)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<YueDuDetails>> {
                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onComplete() {
                    hideLoading()
                }

                override fun onNext(t: BaseResponse<YueDuDetails>) {
                    if (UserUtils.isNotLogin(t.code, this@YueDuDetailsActivity)) return
                    // Checked only after the login check, so a login failure never reaches this
                    // dialog.
                    if(UserUtils.isNotQuanXian(t.code)){
                        NoQuanXianDialog(getContext(),getString(R.string.noQuanXian),object :OkBtnListeners{
                            override fun ok() {
                                startActivity<LianXiKeFuActivity>()
                                finish()
                            }

                            override fun close() {
                                finish()
                            }

                        }).show()
                        // Returning here keeps a no-permission reply out of the code == 1 branch.
                        return
                    }
                    if (t.code == 1) {
                        FuWenBenUtils.setHtml(webView, t.data.reading_content)
                        // Any value other than "0" marks the item as collected: "1" selects the
                        // button, and "0" clears it.
                        shouchang.isSelected = t.data.user_collection != "0"
                        questions = t.data.questions
                        fileUrl = t.data.reading_file_url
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

    // Reports the study session that began in onResume
    override fun onPause() {
        super.onPause()
        ShangkeJiLuUtils.shanghe(
            start_time,
            this,
            getToken(),
            id_2,
            ShangkeJiLuUtils.TYPEYUEDU,
            "0"
        )
    }
    override fun onResume() {
        super.onResume()
        // Taken here rather than in initView, so coming back from the answer screen or from the
        // background starts a fresh session time.
        val date = Date(System.currentTimeMillis())
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        start_time = format.format(date)
    }

    fun daan(view: View) {
        // Passes the stored questions HTML as the content the answer screen renders, together with
        // the same id.
        startActivity<YueDuDaAnActivity>("id" to id_2,"content" to questions)
    }
    fun shouchang(view: View) {
        ShouChangUtils.shouchang(this,getToken(),id_2,ShouChangUtils.TYPEYUEDU,object :
            ShouChangListeners {
            override fun shouChangSuccess(type: String) {
                // Selected only when the returned type is exactly "1"; any other value clears the
                // selection.
                shouchang.isSelected  = type == "1"
            }
        })
    }
    fun xiazai(view: View) {
        // Hands the stored fileUrl and the title from the intent to DonaLoadUtils.
        DonaLoadUtils.donwalod(this,fileUrl,object : DownloadListeners {
            override fun onError(exception: Throwable) {

            }

            override fun downlaodSuccess() {

            }

            override fun chenggePrgress(progress: Int) {

            }

        },title)
    }

    override fun getLayoutId() = R.layout.activity_yue_du_details
}
