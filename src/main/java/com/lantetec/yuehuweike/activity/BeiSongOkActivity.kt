/*
 * Plays back the recording whose path arrives in the "mFileName" extra and shows the passed
 * BeiSongDetail's recite_content in webView, so the user can compare the two. The user then either
 * passes, which shows a dialog for 4000 ms before finishing with RESULT_OK, or files the item
 * through the tx_ct request, which finishes with RESULT_OK only when the server answers code 1.
 * mediaPlayer is shared: initView creates it, the completion listener releases it and sets it to
 * null, player rebuilds it when needed, and onDestroy frees whatever is left.
 */
package com.lantetec.yuehuweike.activity

import android.app.Activity
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.BeiSongDetail
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.dialog.TingxieOkDialog
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.FuWenBenUtils
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.MyTimeUtils
import com.lantetec.yuehuweike.utils.UserUtils
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_bei_song_ok.*
import java.io.IOException
import kotlin.concurrent.thread

class BeiSongOkActivity : BaseActivity() {

    private var mFileName = ""
    private var data:BeiSongDetail?=null
    override fun getLayoutId(): Int {
        return R.layout.activity_bei_song_ok
    }
    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }

    override fun initView() {
        toolbarTitle.text = "背诵对比"
        // Reading the extra into a non-null String means a missing "mFileName" fails right here.
        mFileName=intent.getStringExtra("mFileName")
        data=intent.getSerializableExtra("data") as BeiSongDetail

        mediaPlayer = MediaPlayer()
        mediaPlayer!!.setDataSource(mFileName)
        // prepare() runs synchronously, so the duration read for mytime below is already known.
        mediaPlayer!!.prepare()
        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // Releasing the player and setting it to null when playback ends makes the next tap on
        // bplayer build a fresh player, and the button goes back to its idle state.
        mediaPlayer!!.setOnCompletionListener {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer=null
            bplayer.isSelected = false
        }

        // The duration comes from the prepared player in milliseconds and is formatted by
        // MyTimeUtils.
        mytime.text= MyTimeUtils.getTime(mediaPlayer!!.duration)
        FuWenBenUtils.setHtml(webView,data!!.recite_content)
    }


    @Throws(IOException::class)
    fun PASS(view: View) {

        val tongguan=TingxieOkDialog(context!!)
        tongguan.show()
        // The dialog stays up for 4000 ms on a background thread; an activity destroyed before
        // runOnUiThread fires has already lost the dialog's window, and is left alone.
        thread {
            Thread.sleep(4000)
            runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                tongguan.cancel()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    @Throws(IOException::class)
    fun player(view: View) {
        // A selected bplayer means audio is playing, so this tap pauses it and keeps the player
        // for resuming.
        if (bplayer.isSelected) {
            if (mediaPlayer != null) {
                mediaPlayer!!.pause()
            }
            bplayer.isSelected = false
        } else {
            if (mediaPlayer != null) {
                mediaPlayer!!.start()
            } else {
                // The player is null here only after the completion listener released it, so it is
                // rebuilt from the same file.
                mediaPlayer = MediaPlayer()
                mediaPlayer!!.setDataSource(mFileName)
                mediaPlayer!!.prepare()
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mediaPlayer!!.setOnCompletionListener {
                    mediaPlayer!!.stop()
                    mediaPlayer!!.release()
                    mediaPlayer=null
                    bplayer.isSelected = false
                }
            }
            mediaPlayer!!.start()
            bplayer.isSelected = true
        }
    }

    fun cuoti(view: View) {
        // The item's id is sent with "1"; a reply code of 1 counts as success.
        RetrofitClient.getInstance().api.tx_ct(getToken(),data!!.id,"1").compose(RxScheduler.Obs_io_main()).subscribe(object :
            Observer<BaseResponse<String>> {
            override fun onComplete() {
                hideLoading()
            }

            override fun onSubscribe(d: Disposable) {
                showLoading()
                disposable.add(d)
            }

            override fun onNext(t: BaseResponse<String>) {
                // When UserUtils.isNotLogin reports true for the reply code, nothing else is done
                // with the reply.
                if (UserUtils.isNotLogin(t.code, this@BeiSongOkActivity)) return
                if (t.code==1)
                {
                    RxToast.normal(t.msg)
                    setResult(Activity.RESULT_OK)
                    finish()
                }else{
                    RxToast.normal(t.msg)
                }
            }

            // The loading view is hidden on errors too, since onComplete does not follow an error.
            override fun onError(e: Throwable) {
                hideLoading()
                LogUtils.e(e.localizedMessage)
                RxToast.normal(e.localizedMessage)
            }
        })
    }

    private var mediaPlayer: MediaPlayer? = null

    override fun onDestroy() {
        super.onDestroy()
        // The player may already be null once playback has completed.
        if (mediaPlayer!=null){
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer=null
        }
    }

}
