package com.lantetec.yuehuweike.view

import android.content.Context
import android.util.AttributeSet
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lantetec.yuehuweike.listener.IsQuAnPingListener
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * The video player of a tutoring chat row: playe() toggles play/pause; the IsQuAnPingListener
 * hears when full screen is entered (true) and left (false); backPlayer() leaves it.
 */
class MyVideoPlayer2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs) {

    private var quanPingListener: IsQuAnPingListener? = null

    fun playe() {
        if (isPlaying) pause() else play()
    }

    fun setQuanPingListener(listener: IsQuAnPingListener) {
        quanPingListener = listener
    }

    /**
     * Every full-screen change reaches the listener. Without a listener nothing is reported.
     */
    override fun onFullscreenChanged(fullscreen: Boolean) {
        quanPingListener?.isQuanPing(fullscreen)
    }

    fun backPlayer() {
        exitWindowFullscreen()
    }

    /** The cover: an image url, or a video url whose frame at 1 s is shown; res (-1: none) while loading or on error. */
    fun loadCoverImage(url: String, res: Int) {
        // Glide's frame() takes microseconds, so 1000000 µs is 1 s.
        var options = RequestOptions().frame(1000000)
        if (res != -1) options = options.placeholder(res).error(res)
        Glide.with(context.applicationContext).load(url).apply(options).into(mCoverImageView)
    }
}
