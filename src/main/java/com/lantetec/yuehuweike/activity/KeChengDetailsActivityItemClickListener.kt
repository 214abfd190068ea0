/*
 * Handles taps on rows of the chapter list in KeChengDetailsActivity by reading and writing that
 * activity's shared state: open, type, music, zhangjieid, mediaPlayer, preparedPlayer and the rows
 * of muluadapter. A click first checks access, then renders the row's rich-text content, then
 * picks one of three cases from muluadapter.oldpos. The cases are switching from another chapter,
 * starting the first chapter when oldpos is -1, or toggling play and pause on the same chapter.
 * Video rows go through the GSY player view. Audio rows rebuild the activity's MediaPlayer and
 * leave start-up to prepared, completion and error listeners, so sound begins only after
 * asynchronous preparation.
 */
package com.lantetec.yuehuweike.activity

import android.media.AudioManager
import android.media.MediaPlayer
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.FuWenBenUtils
import com.lantetec.yuehuweike.view.MyVideoPlayer
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * Keeps no state of its own; each click reads and mutates the fields of the activity it was built
 * with.
 */
class KeChengDetailsActivityItemClickListener(private val activity: KeChengDetailsActivity) : BaseQuickAdapter.OnItemClickListener {
    /**
     * i is used directly as an index into activity.muluadapter.data, and the adapter argument is
     * not read.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
        // open equal to "0" blocks every action, including the content load below; the clicked
        // view is force-unwrapped for noQuanXian, so it must not be null here.
        if (activity.open == "0") {
            activity.noQuanXian(view!!)
        } else {
            // j_content is rendered on every permitted click, even when the same row is tapped
            // only to pause or resume.
            FuWenBenUtils.setHtml(activity.findViewById<WebView>(R.id.webView), activity.muluadapter.data.get(i).j_content)
            //点击一个没播放过的，把旧的暂停
            if (i != activity.muluadapter.oldpos && activity.muluadapter.oldpos != -1) {
                // Chapter switch: with oldpos 2, a tap on row 5 lands here, while a tap on row 2
                // goes to the toggle case at the end.
                activity.zhangjieid = activity.muluadapter.data.get(i).id
                // type "1" takes the video path; any other value is handled as audio.
                if (activity.type == "1") {
                    activity.findViewById<TextView>(R.id.j_name).text = activity.muluadapter.data.get(i).j_name
                    // Any running GSY video is released before the player view is set up with the
                    // new URL, so the previous chapter's stream does not keep playing.
                    GSYVideoManager.releaseAllVideos()
                    activity.music = activity.muluadapter.data.get(i).j_video
                    activity.findViewById<MyVideoPlayer>(R.id.video_item_player).loadCoverImage(activity.muluadapter.data.get(i).j_video, -1)
                    activity.findViewById<MyVideoPlayer>(R.id.video_item_player).setUpLazy(
                        activity.muluadapter.data.get(i).j_video,
                        true,
                        null,
                        null,
                        activity.muluadapter.data.get(i).j_name
                    )
                    // Playback starts through the player's own start button, the same path a user
                    // tap takes.
                    activity.findViewById<MyVideoPlayer>(R.id.video_item_player).startButton.performClick()
                    // The play flag moves from the old row to the new one, and both rows are
                    // redrawn; chenge(i) runs before the new row's refresh.
                    activity.muluadapter.data.get(i).isPlay = true
                    activity.muluadapter.data.get(activity.muluadapter.oldpos).isPlay = false
                    activity.muluadapter.notifyItemChanged(activity.muluadapter.oldpos)
                    activity.muluadapter.chenge(i)
                    activity.muluadapter.notifyItemChanged(i)
                } else {
                    activity.findViewById<TextView>(R.id.j_name).text = activity.muluadapter.data.get(i).j_name
                    activity.music = activity.muluadapter.data.get(i).j_audio
                    // The play button is shown unselected while the new audio loads; nothing in
                    // this method selects it again.
                    activity.findViewById<ImageView>(R.id.player).isSelected = false
                    // A player that exists but is not playing falls through to the code below,
                    // which releases it before replacing it.
                    if (activity.mediaPlayer != null) {
                        if (activity.mediaPlayer!!.isPlaying) {
                            activity.mediaPlayer!!.release()
                            activity.mediaPlayer = null
                            activity.mediaPlayer = MediaPlayer()
                            // The data source is the audio URL just stored in music.
                            activity.mediaPlayer!!.setDataSource(activity.music)
                            // prepareAsync() loads the source off the UI thread. The prepared
                            // listener then shows the total time and starts playback; a source that
                            // cannot be loaded raises the error listener and is left unplayed.
                            activity.mediaPlayer!!.prepareAsync()
                            activity.mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                            // 设置准备播放监听事件，当活动开始播放时，就会调用该事件
                            activity.mediaPlayer!!.setOnPreparedListener(KeChengDetailsActivityChapterSwitchPreparedListener(activity, i))
                            // 播放完成的时候调用该事件
                            activity.mediaPlayer!!.setOnCompletionListener(KeChengDetailsActivityChapterCompletionListener(activity))
                            // loadErrorListener is the activity's shared error handler, reused by
                            // every player built in this method.
                            activity.mediaPlayer!!.setOnErrorListener(activity.loadErrorListener)
                            // Returning here keeps the release code below from releasing the
                            // player that was just built.
                            return
                        }
                    }
                    // The old player (paused or not started) is released and its reference dropped
                    // before the new player is assigned.
                    activity.mediaPlayer?.release()
                    activity.mediaPlayer = null
                    activity.mediaPlayer = MediaPlayer()
                    activity.mediaPlayer!!.setDataSource(activity.music)
                    activity.mediaPlayer!!.prepareAsync()
                    activity.mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    // 设置准备播放监听事件，当活动开始播放时，就会调用该事件
                    activity.mediaPlayer!!.setOnPreparedListener(KeChengDetailsActivityChapterSwitchPreparedListener(activity, i))
                    // 播放完成的时候调用该事件
                    activity.mediaPlayer!!.setOnCompletionListener(KeChengDetailsActivityChapterCompletionListener(activity))
                    activity.mediaPlayer!!.setOnErrorListener(activity.loadErrorListener)
                }
            } else if (activity.muluadapter.oldpos == -1) {
                // First play: -1 means no row is active yet, so only the tapped row is marked as
                // playing and there is no old row to clear or redraw.
                activity.zhangjieid = activity.muluadapter.data.get(i).id
                if (activity.type == "1") {
                    activity.findViewById<TextView>(R.id.j_name).text = activity.muluadapter.data.get(i).j_name
                    GSYVideoManager.releaseAllVideos()
                    activity.music = activity.muluadapter.data.get(i).j_video
                    activity.findViewById<MyVideoPlayer>(R.id.video_item_player).loadCoverImage(activity.muluadapter.data.get(i).j_video, -1)
                    activity.findViewById<MyVideoPlayer>(R.id.video_item_player).setUpLazy(
                        activity.muluadapter.data.get(i).j_video,
                        true,
                        null,
                        null,
                        activity.muluadapter.data.get(i).j_name
                    )
                    activity.findViewById<MyVideoPlayer>(R.id.video_item_player).startButton.performClick()
                    activity.muluadapter.data.get(i).isPlay = true
                    activity.muluadapter.chenge(i)
                    activity.muluadapter.notifyItemChanged(i)
                } else {
                    activity.findViewById<TextView>(R.id.j_name).text = activity.muluadapter.data.get(i).j_name
                    activity.music = activity.muluadapter.data.get(i).j_audio
                    activity.findViewById<ImageView>(R.id.player).isSelected = false
                    if (activity.mediaPlayer != null) {
                        if (activity.mediaPlayer!!.isPlaying) {
                            activity.mediaPlayer!!.release()
                            activity.mediaPlayer = null
                            activity.mediaPlayer = MediaPlayer()
                            activity.mediaPlayer!!.setDataSource(activity.music)
                            activity.mediaPlayer!!.prepareAsync()
                            activity.mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                            // The same setup as the first branch, but with the listeners for a
                            // first chapter.
                            // 设置准备播放监听事件，当活动开始播放时，就会调用该事件
                            activity.mediaPlayer!!.setOnPreparedListener(KeChengDetailsActivityFirstChapterPreparedListener(activity, i))
                            // 播放完成的时候调用该事件
                            activity.mediaPlayer!!.setOnCompletionListener(KeChengDetailsActivityChapterCompletionListener(activity))
                            activity.mediaPlayer!!.setOnErrorListener(activity.loadErrorListener)
                            return
                        }
                    }
                    // A paused or never-started player is released here as well before the first
                    // chapter's player replaces it.
                    activity.mediaPlayer?.release()
                    activity.mediaPlayer = null
                    activity.mediaPlayer = MediaPlayer()
                    activity.mediaPlayer!!.setDataSource(activity.music)
                    activity.mediaPlayer!!.prepareAsync()
                    activity.mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    // 设置准备播放监听事件，当活动开始播放时，就会调用该事件
                    activity.mediaPlayer!!.setOnPreparedListener(KeChengDetailsActivityFirstChapterPreparedListener(activity, i))
                    // 播放完成的时候调用该事件
                    activity.mediaPlayer!!.setOnCompletionListener(KeChengDetailsActivityChapterCompletionListener(activity))
                    activity.mediaPlayer!!.setOnErrorListener(activity.loadErrorListener)
                }
            } else if (i == activity.muluadapter.oldpos && activity.muluadapter.oldpos != -1) {
                //点击当前章节，在播放与暂停之间切换
                if (activity.muluadapter.data.get(i).isPlay) {
                    if (activity.type == "1") {
                        // For video, the GSY manager pauses playback while the view stays set up,
                        // so the start button can later resume it.
                        GSYVideoManager.onPause()
                    } else {
                        // For audio, a null player, or one still loading, leaves the sound
                        // untouched, but isPlay is still flipped below.
                        if (activity.mediaPlayer != null && activity.mediaPlayer === activity.preparedPlayer) {
                            // === is a reference check, so pausing happens only when the current
                            // player is the same instance stored in preparedPlayer, and the play
                            // button is deselected to match.
                            activity.mediaPlayer!!.pause()
                            activity.findViewById<ImageView>(R.id.player).isSelected = false
                        }
                    }
                    // isPlay and the row view are updated after the pause attempt, whichever path
                    // ran.
                    activity.muluadapter.data.get(i).isPlay = false
                    activity.muluadapter.notifyItemChanged(i)
                } else {
                    if (activity.type == "1") {
                        // Resuming video clicks the start button again on the player that is
                        // already set up for this row.
                        activity.findViewById<MyVideoPlayer>(R.id.video_item_player).startButton.performClick()
                    } else {
                        if (activity.mediaPlayer != null && activity.mediaPlayer === activity.preparedPlayer) {
                            // Audio resumes only on the prepared instance, and the play button is
                            // selected to match.
                            activity.mediaPlayer!!.start()
                            activity.findViewById<ImageView>(R.id.player).isSelected = true
                        }
                    }
                    // The row is marked as playing and redrawn even when no audio player could be
                    // resumed.
                    activity.muluadapter.data.get(i).isPlay = true
                    activity.muluadapter.notifyItemChanged(i)
                }
            }
        }
    }
}
