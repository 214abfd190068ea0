package com.lantetec.yuehuweike.activity

import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ZuoWenDtl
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
import com.lantetec.yuehuweike.utils.ShouChangUtils
import com.lantetec.yuehuweike.utils.UserUtils
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_zuo_wen_details.*
import org.jetbrains.anko.startActivity

/**
 * A model composition: its text, a favourite toggle and a download of its file.
 */
class ZuoWenDetailsActivity : BaseActivity() {

    private var id_2 = ""

    /** Shown in the title bar and used as the download's file name. */
    private var title = ""

    /** Remains empty until the details request succeeds. */
    private var fileUrl = ""

    override fun initView() {
        // The "id" and "title" extras are both required. A missing one throws on the non-null
        // assignment.
        id_2 = intent.getStringExtra("id")
        title = intent.getStringExtra("title")
        toolbarTitle.text = title
        getData()
    }

    private fun getData() {
        RetrofitClient.getInstance().api.zw_detaier(getToken(), id_2)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ZuoWenDtl>> {
                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    // The request is added to the screen's disposables, so it is cancelled when
                    // the screen is destroyed.
                    disposable.add(d)
                }

                override fun onComplete() {
                    hideLoading()
                }

                override fun onNext(t: BaseResponse<ZuoWenDtl>) {
                    // When isNotLogin is true, the response is dropped and the page stays empty.
                    if (UserUtils.isNotLogin(t.code, this@ZuoWenDetailsActivity)) return
                    // Without permission there is nothing to show. Either dialog button finishes
                    // the screen.
                    if (UserUtils.isNotQuanXian(t.code)) {
                        NoQuanXianDialog(getContext(), getString(R.string.noQuanXian), object : OkBtnListeners {
                            override fun ok() {
                                startActivity<LianXiKeFuActivity>()
                                finish()
                            }

                            override fun close() {
                                finish()
                            }
                        }).show()
                        return
                    }
                    if (t.code == 1) {
                        FuWenBenUtils.setHtml(webView, t.data.composition_content)
                        // Any value other than "0" shows the favourite as set.
                        shouchang.isSelected = t.data.user_collection != "0"
                        fileUrl = t.data.composition_file_url
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    // The dialog is hidden here too, because onComplete never follows onError.
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }
            })
    }

    fun shouchang(view: View) {
        ShouChangUtils.shouchang(this, getToken(), id_2, ShouChangUtils.TYPEZUOWEN, object : ShouChangListeners {
            override fun shouChangSuccess(type: String) {
                // Only "1" marks the item as collected, matching the data values from
                // ShouChangUtils.
                shouchang.isSelected = type == "1"
            }
        })
    }

    fun xiazai(view: View) {
        // DonaLoadUtils shows the loading view and the result toasts itself.
        DonaLoadUtils.donwalod(this, fileUrl, object : DownloadListeners {
            override fun onError(exception: Throwable) {
            }

            override fun downlaodSuccess() {
            }

            override fun chenggePrgress(progress: Int) {
            }
        }, title)
    }

    override fun getLayoutId() = R.layout.activity_zuo_wen_details
}
