/*
 * Dialog that plays the first sound in the Assessutils singleton's musics list as soon as it is
 * constructed. It is 90% of the screen width and its content is at least 23% of the screen height.
 * The player is prepared synchronously inside the constructor, so construction can throw
 * IOException. Playback starts from the prepared listener. Cancelling releases the player and
 * clears the field.
 */
package com.lantetec.yuehuweike.dialog

import android.app.Dialog
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.Gravity
import android.view.WindowManager

import com.blankj.utilcode.util.ObjectUtils
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.utils.Assessutils
import com.lantetec.yuehuweike.utils.ScreenSizeUtils

import java.io.IOException

class TingxieOkDialog @Throws(IOException::class) constructor(context: Context ) :
    Dialog(context, R.style.NormalDialogStyle) {

    var mediaPlayer: MediaPlayer?=null
    init {
        val instance = Assessutils.getSingleton(context.applicationContext)
        // The singleton is forced non-null with !!, and musics[0] is read without a size check, so
        // the list must hold at least one entry.
        val musics = instance!!.musics
        val afd = musics[0]
        val inflate =
            layoutInflater.inflate(R.layout.dialog_tingxok, null)

        setContentView(inflate)


        setCanceledOnTouchOutside(true)
        val screenSize = ScreenSizeUtils.getInstance(inflate.context)
        inflate.minimumHeight = (screenSize.screenHeight * 0.23f).toInt()

        mediaPlayer = MediaPlayer()
        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)

        // The listener is registered before prepare, so playback begins once preparation
        // completes.
        mediaPlayer!!.setOnPreparedListener {
            mediaPlayer!!.start() // 调用该方法媒体播放器才播放音乐
        }

        // When afd is empty, no data source is set and nothing plays; the unprepared player is
        // still released on cancel.
        if (ObjectUtils.isNotEmpty(afd)) {
            mediaPlayer!!.setDataSource(
                afd.fileDescriptor, afd.startOffset, afd.length
            )
            mediaPlayer!!.prepare() // 调用该方法才阻塞
        }
        val dialogWindow = window
        dialogWindow!!.also {
            val lp = it.attributes
            val screenSize = ScreenSizeUtils.getInstance(inflate.context)
            lp.width = (screenSize.screenWidth * 0.9f).toInt() // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度
            lp.gravity = Gravity.CENTER
            it.attributes = lp
        }
    }

    /**
     * The player is released and then set to null, so a second cancel skips the release.
     */
    override fun cancel() {
        super.cancel()
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

}
