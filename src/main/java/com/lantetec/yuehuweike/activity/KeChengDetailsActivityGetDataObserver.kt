/*
 * Handles the course-detail response for KeChengDetailsActivity and applies it to the screen.
 * Loading is shown on subscribe and hidden on completion or error. Each response is checked in
 * turn for a not-logged-in code, then a no-permission code, then the open flag. When the code is
 * 1, the result is used to set up either the video player or a fresh MediaPlayer for the audio. It
 * also fills the chapter header, the teacher fields, the favourite state, the HTML content and the
 * chapter list. The isrefh flag separates a first load, which sets up media, from a refresh, which
 * leaves the players alone and keeps the playing row highlighted.
 */
package com.lantetec.yuehuweike.activity

import android.media.AudioManager
import android.media.MediaPlayer
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.KeChengDetails
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.dialog.NoQuanXianDialog
import com.lantetec.yuehuweike.listener.OkBtnListeners
import com.lantetec.yuehuweike.utils.FuWenBenUtils
import com.lantetec.yuehuweike.utils.ImageUtils
import com.lantetec.yuehuweike.utils.UserUtils
import com.lantetec.yuehuweike.view.MyVideoPlayer
import com.vondear.rxtool.view.RxToast

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class KeChengDetailsActivityGetDataObserver(private val activity: KeChengDetailsActivity, private val isrefh: Boolean) : Observer<BaseResponse<KeChengDetails>> {

    override fun onComplete() {
        activity.hideLoading()
    }

    /**
     * The Disposable is added to the activity's container so the request can be disposed along
     * with the activity's other subscriptions.
     */
    override fun onSubscribe(d: Disposable) {
        activity.showLoading()
        activity.disposable.add(d)
    }

    override fun onNext(t: BaseResponse<KeChengDetails>) {
        // If UserUtils reports the code as not logged in, nothing else is done with this response.
        if (UserUtils.isNotLogin(t.code, activity)) return
        if (UserUtils.isNotQuanXian(t.code)) {
            // The chapter id is set to "-1" before the dialog is shown. Both dialog buttons close
            // the activity.
            activity.zhangjieid = "-1"
            NoQuanXianDialog(activity.context!!, t.msg, object : OkBtnListeners {
                override fun close() {
                    activity.finish()
                }

                override fun ok() {
                    activity.finish()
                }
            }).show()
            return
        }
        // open is read before the code check, so data must be non-null even when the code is
        // not 1.
        activity.open = t.data!!.open
        // An open value of "0" shows the noQuanx overlay. Any other value, including an empty one,
        // hides it.
        if (activity.open == "0") {
            activity.findViewById<RelativeLayout>(R.id.noQuanx).visibility = View.VISIBLE
        } else {
            activity.findViewById<RelativeLayout>(R.id.noQuanx).visibility = View.GONE
        }
        if (t.code == 1) {
            // A type of "1" means video. The cover and URL go to the video player only on a first
            // load; any other type is handled as audio.
            if (activity.type == "1") {
                if (!isrefh) {
                    activity.findViewById<MyVideoPlayer>(R.id.video_item_player).loadCoverImage(activity.img, -1)
                    activity.findViewById<MyVideoPlayer>(R.id.video_item_player).setUpLazy(t.data!!.j_video, true, null, null, t.data!!.j_name)
                    activity.music = t.data!!.j_video
                }
            } else {
                activity.music = t.data!!.j_audio
                // Audio URLs ending in .mp4 are not given to MediaPlayer here, though music still
                // holds the URL.
                if (!activity.music.endsWith(".mp4")) {
                    if (!isrefh) {
                        // An existing player is released whether or not it is playing, and a new
                        // one is built whose completion listener calls initPlay. The empty
                        // prepared listener is replaced below.
                        if (activity.mediaPlayer != null) {
                            if (activity.mediaPlayer!!.isPlaying()) {
                                // A playing player is released before being replaced; so is a
                                // paused one, below.
                                activity.mediaPlayer!!.release()
                                activity.mediaPlayer = null
                                activity.mediaPlayer = MediaPlayer()
                                activity.mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                                activity.mediaPlayer!!.setOnPreparedListener(MediaPlayer.OnPreparedListener { })
                                activity.mediaPlayer!!.setOnCompletionListener(MediaPlayer.OnCompletionListener {
                                    activity.initPlay()
                                }
                                )
                            } else {
                                activity.mediaPlayer!!.release()
                                activity.mediaPlayer = null
                                activity.mediaPlayer = MediaPlayer()
                                activity.mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                                activity.mediaPlayer!!.setOnPreparedListener(MediaPlayer.OnPreparedListener { })

                                activity.mediaPlayer!!.setOnCompletionListener(MediaPlayer.OnCompletionListener {
                                    activity.initPlay()
                                }
                                )
                            }
                        } else {
                            // With no earlier player there is nothing to release, so a new one is
                            // created directly.
                            activity.mediaPlayer = null
                            activity.mediaPlayer = MediaPlayer()
                            activity.mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                            activity.mediaPlayer!!.setOnPreparedListener { }
                            activity.mediaPlayer!!.setOnCompletionListener(MediaPlayer.OnCompletionListener {
                                activity.initPlay()
                            }
                            )
                        }
                        // prepareAsync() buffers off the UI thread, so duration is read once the
                        // player is prepared. A source that cannot be loaded is left unplayed.
                        activity.mediaPlayer!!.setDataSource(activity.music)
                        activity.mediaPlayer!!.setOnPreparedListener { mp -> activity.onPlayerPrepared(mp) }
                        activity.mediaPlayer!!.setOnErrorListener(activity.loadErrorListener)
                        activity.mediaPlayer!!.prepareAsync()//开始缓冲
                    }
                }
            }
            // The chapter id and the header fields below are refreshed on every successful
            // response, including refreshes.
            activity.zhangjieid = t.data!!.id
            activity.findViewById<TextView>(R.id.j_name).text = t.data!!.j_name
            ImageUtils.loadClircleImage(activity, t.data!!.t_image, activity.findViewById<CircleImageView>(R.id.t_img))
            activity.findViewById<TextView>(R.id.t_name).text = t.data!!.t_name
            activity.findViewById<TextView>(R.id.p_name).text = t.data!!.p_name
            // For example, a chapter_counts of 12 shows as "共  12  节".
            activity.findViewById<TextView>(R.id.jienum).text = "共  " + t.data!!.chapter_counts + "  节"
            activity.findViewById<TextView>(R.id.num).text = t.data!!.mem_counts
            activity.chapter_key = t.data!!.chapter_key

            val chapters = t.data!!.chapters

            if (isrefh) {
                // On a refresh, the row at oldpos in the new list is flagged as playing before
                // setNewData, so the highlight survives the reload. An oldpos of -1 means no row
                // was playing. The new list must be longer than oldpos.
                if (activity.muluadapter.oldpos != -1) chapters!![activity.muluadapter.oldpos].isPlay = true
            }
            // A user_collection of "0" means the course is not a favourite. Any other value
            // selects the favourite button.
            if (t.data!!.user_collection == "0") {
                activity.findViewById<TextView>(R.id.shouchang).isSelected = false
            } else {
                activity.findViewById<TextView>(R.id.shouchang).isSelected = true
            }

            FuWenBenUtils.setHtml(activity.findViewById<WebView>(R.id.webView), t.data!!.j_content)
            // The adapter gets the new chapters last, after the refresh flag has been applied to
            // them.
            activity.muluadapter.setNewData(chapters)
        } else {
            // Any other code not caught above only shows the server message. Media and views are
            // left as they were.
            RxToast.normal(t.msg)
        }
    }

    /**
     * On failure, loading is hidden and the exception message is logged and shown as a toast. No
     * player or view state is reset.
     */
    override fun onError(e: Throwable) {
        activity.hideLoading()
        LogUtils.e(e.localizedMessage)
        RxToast.normal(e.localizedMessage)
    }
}
