package com.lantetec.yuehuweike.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lantetec.yuehuweike.listener.TouPingListener
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * The course video player: playe() toggles play/pause, and a cast button in the control bar
 * (also on the full-screen copy) calls the TouPingListener.
 */
class MyVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs) {

    /**
     * The cast button is built in code and placed in the control bar by init.
     */
    private val mTouPing = TextView(context)
    private var touPingListener: TouPingListener? = null

    val isPlay: Boolean
        get() = isPlaying

    init {
        mTouPing.text = "投屏"
        mTouPing.setTextColor(Color.WHITE)
        mTouPing.setPadding(16, 0, 16, 0)
        // With no listener set, a click does nothing.
        mTouPing.setOnClickListener { touPingListener?.toupingClick() }
        addToControlBar(mTouPing)
    }

    fun playe() {
        if (isPlaying) pause() else play()
    }

    fun getmTouPing(): View = mTouPing

    fun setTouPingListener(listener: TouPingListener) {
        touPingListener = listener
    }

    override fun startWindowFullscreen(context: Context, actionBar: Boolean, statusBar: Boolean): StandardGSYVideoPlayer {
        // The full-screen player is a separate instance and gets this listener, or its cast button
        // would do nothing. The cast assumes that player is a MyVideoPlayer.
        val full = super.startWindowFullscreen(context, actionBar, statusBar)
        (full as MyVideoPlayer).touPingListener = touPingListener
        return full
    }

    /** The cover: an image url, or a video url whose frame at 1 s is shown; res (-1: none) while loading or on error. */
    fun loadCoverImage(url: String, res: Int) {
        // Glide's frame() takes microseconds, so 1000000 µs is the frame at 1 s.
        var options = RequestOptions().frame(1000000)
        if (res != -1) options = options.placeholder(res).error(res)
        // The request is tied to the application context, not to the activity showing the player.
        Glide.with(context.applicationContext).load(url).apply(options).into(mCoverImageView)
    }
}
