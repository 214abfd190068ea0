/*
 * Plays one dictation track on a screen with a seek bar, 15-second skip buttons and speed choices,
 * after loading the track details from the server by d_id. initView builds the first MediaPlayer,
 * starts a polling thread and calls getData, which sets the source and prepares it asynchronously;
 * the prepared listener records preparedPlayer and sizes the seek bar. player() toggles start and
 * pause and requests transient audio focus before each start, while afChangeListener pauses and
 * resumes around focus changes. On completion initPlay swaps in a fresh prepared player, and
 * stopPlay and onDestroy release it. The poller sends positions to mhandler on the main thread,
 * which moves the bar unless the user is dragging it.
 */
package com.lantetec.yuehuweike.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.AudioManager.AUDIOFOCUS_GAIN
import android.media.AudioManager.AUDIOFOCUS_LOSS
import android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
import android.media.AudioManager.OnAudioFocusChangeListener
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.SeekBar
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.TingDetails
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.dialog.NoQuanXianDialog
import com.lantetec.yuehuweike.listener.OkBtnListeners
import com.lantetec.yuehuweike.listener.ShouChangListeners
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.MyTimeUtils
import com.lantetec.yuehuweike.utils.ShangkeJiLuUtils
import com.lantetec.yuehuweike.utils.ShouChangUtils
import com.lantetec.yuehuweike.utils.UserUtils
import com.quaranix.baselibrary.ext.click
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_dication_details.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class DicationDetailsActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_dication_details


    /**
     * Created in initThread and interrupted in onDestroy; initThread must have run before
     * onDestroy reads it, because reading an unset lateinit property throws.
     */
    private lateinit var thread: Thread
    /**
     * Read from the launching intent in initView and sent with the details request, the onPause
     * record call, ShouChangUtils.shouchang and the extras for DicationOkActivity.
     */
    private var d_id = ""
    /**
     * Both are filled from a successful response in getData: correct is only passed on to
     * DicationOkActivity, and music is the url that every player here loads.
     */
    var correct = ""
    var music = ""
    /**
     * True while the user drags the seek bar, so mhandler stops overwriting the thumb during the
     * drag.
     */
    private var isTuoDong = false

    /**
     * Rate applied each time player() starts playback; changeplayerSpeed updates it.
     */
    private var mspeed = 1.0f

    /**
     * isPause and isplay together choose the start branch in player(): a player that has never
     * been paused has isPause true and isplay false and takes the first branch, a pause sets both
     * to true so the next tap takes the resume branch, and initPlay resets isplay to false.
     */
    private var isPause = true

    private var isplay = false
    /**
     * Checked and then cleared on every AUDIOFOCUS_GAIN, so it covers only the most recent
     * transient loss.
     */
    private var pausedByFocus = false
    /**
     * Stamped in onResume and sent by onPause, so each time the screen is in the foreground that
     * span is reported with its start.
     */
    private var start_time = ""
    /**
     * Stays "0" until a successful response sets it; while it is "0", tingxOk and share show the
     * no-permission dialog instead of acting.
     */
    var open = "0"

    /**
     * Replaced in initPlay and in player(), and set to null by stopPlay; taps act on it only once
     * it equals preparedPlayer.
     */
    var mediaPlayer: MediaPlayer? = null

    // The last player whose prepareAsync() finished. Taps act on mediaPlayer only once it is this
    // one, since a player still loading cannot take them.
    private var preparedPlayer: MediaPlayer? = null
    // A source that cannot be loaded is left unplayed; an error after it was prepared ends the
    // track as before.
    private val loadErrorListener = MediaPlayer.OnErrorListener { mp, _, _ -> mp !== preparedPlayer }

    /**
     * Set in initView and used for every focus request and abandon, so the focus code needs
     * initView to have run first.
     */
    private var am: AudioManager? = null

    /**
     * The first player gets no source here; getData attaches it once the server answers. Until
     * that player is prepared, preparedPlayer is null, so player() ignores taps.
     */
    override fun initView() {
        toolbarTitle.text = "听写"
        d_id = intent.getStringExtra("d_id")
        am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mediaPlayer = MediaPlayer()

        // Shows the float as a string, e.g. 1.0 or 0.75.
        beishutxt.text = mspeed.toString()


        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // getData replaces this listener with one that records the prepared player and sets the
        // durations.
        mediaPlayer!!.setOnPreparedListener {

        }

        // A finished player is rebuilt by initPlay rather than rewound.
        mediaPlayer!!.setOnCompletionListener {
            initPlay()
        }

        // The poller starts before any player is prepared, but it sends nothing until mediaPlayer
        // is playing.
        initThread()
        getData()
        onViewClick()


        // onProgressChanged ignores fromUser, so the elapsed-time label follows both drags and the
        // poller's updates.
        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                shijian.text = MyTimeUtils.getTimeNo(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isTuoDong = true
            }

            // The seek bar max is the duration in milliseconds (set in getData), so progress can
            // be passed to seekTo unchanged. Seeking happens whether or not audio is playing, once
            // the player has loaded, so a paused player resumes from the new spot.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isTuoDong = false
                if (mediaPlayer != null && mediaPlayer!!.isPlaying()) {
                    shijian.text = MyTimeUtils.getTimeNo(seekBar.progress)
                    mediaPlayer!!.seekTo(progressBar!!.progress)
                } else if (mediaPlayer != null && !mediaPlayer!!.isPlaying() && mediaPlayer === preparedPlayer) {
                    mediaPlayer!!.seekTo(progressBar!!.progress)
                }
            }
        })

    }

    /**
     * Runs on playback completion. It throws the finished player away and builds a fresh, unstarted
     * one from the same url, prepared in the background, so the next tap on the play button starts
     * from the beginning. The play button, animation and isplay are reset first so the UI shows
     * "stopped".
     */
    fun initPlay() {
        player.isSelected = false
        playergif.visibility = View.GONE
        isplay = false
        // The finished player is released before the field is replaced. preparedPlayer still
        // points at the released one until the new player is prepared, so taps are refused in
        // between because mediaPlayer no longer matches it.
        mediaPlayer!!.release()
        this.mediaPlayer = null
        this.mediaPlayer = MediaPlayer()
        mediaPlayer!!.setDataSource(music)
        // prepareAsync() loads off the UI thread; the prepared listener marks the player ready for
        // the next tap. A source that cannot be loaded is left unplayed.
        mediaPlayer!!.prepareAsync()
        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mediaPlayer!!.setOnPreparedListener {
            preparedPlayer = it
        }
        // For a player that is not yet prepared the listener returns true, so MediaPlayer treats
        // the error as handled and fires no completion, and initPlay does not rebuild again and
        // again on a bad url. Once the player is prepared it returns false, so MediaPlayer calls
        // the completion listener, which rebuilds the player.
        mediaPlayer!!.setOnErrorListener(loadErrorListener)

        mediaPlayer!!.setOnCompletionListener {
            initPlay()
        }

    }

    /**
     * Once a second, reads the position of a playing player and hands it to mhandler, because the
     * seek bar is updated only on the main thread. The loop ends on interrupt, either through the
     * flag check or through an interrupt during sleep. Any other exception is swallowed and
     * polling goes on.
     */
    fun initThread() {
        thread = Thread(object : Runnable {
            override fun run() {
                while (!thread.isInterrupted()) {
                    try {
                        if (mediaPlayer != null && mediaPlayer!!.isPlaying()) {
                            val currentPosition = mediaPlayer!!.currentPosition
                            // A pooled message that carries the position in milliseconds under the
                            // key that mhandler reads.
                            val message = Message.obtain()
                            val bundle = Bundle()
                            bundle.putInt("currentPosition", currentPosition)
                            message.data = bundle
                            mhandler.sendMessage(message)
                        }
                        // With this period the bar moves in steps of about 1000 ms while playing.
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                        // 中断发生在 sleep 时会清除中断标记，这里直接结束轮询
                        break
                    } catch (e: Exception) {

                    }

                }
            }
        })
        thread.start()
    }

    /**
     * Each of the five buttons picks a fixed rate from 0.75 to 2.0 and, through changeplayerSpeed,
     * also hides the rate list.
     */
    private fun onViewClick() {


        bei1.click {
            changeplayerSpeed(0.75f)
        }
        bei2.click {
            changeplayerSpeed(1.0f)
        }
        bei3.click {
            changeplayerSpeed(1.25f)
        }
        bei4.click {
            changeplayerSpeed(1.5f)
        }
        bei5.click {
            changeplayerSpeed(2.0f)
        }
    }

    /**
     * Fetches the track details on the io scheduler and handles them on the main thread; the
     * subscription is added to the shared disposable. A not-logged-in code stops here, and a
     * no-permission code shows a dialog whose two buttons both finish the screen. Only code 1
     * fills the page and prepares the audio, and any other code shows its message.
     */
    private fun getData() {
        RetrofitClient.getInstance().api.tx_detaier(token, d_id)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<TingDetails>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<TingDetails>) {

                    if (UserUtils.isNotLogin(t.code, this@DicationDetailsActivity)) {
                        return
                    }
                    if (UserUtils.isNotQuanXian(t.code)) {
                        NoQuanXianDialog(context!!, t.msg, object : OkBtnListeners {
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
                        open = t.data.open
                        if (open == "0") {
                            noQuanxian.visibility = View.VISIBLE
                        } else {
                            noQuanxian.visibility = View.GONE
                        }

                        title1.text = t.data.title

                        // Selected only when the value is exactly the string "1".
                        shouchang.isSelected = t.data.user_collection == "1"
                        correct = t.data.correct
                        music = t.data.dictation_video_url

                        if(music != ""){
                            // prepareAsync() buffers off the UI thread, and the duration is read
                            // once the player is prepared. The bar's max is set to it, e.g. a 95 s
                            // track gives max 95000, and the poller then writes positions in the
                            // same unit. A source that cannot be loaded is left unplayed.
                            mediaPlayer!!.setDataSource(music)
                            mediaPlayer!!.setOnPreparedListener {
                                preparedPlayer = it
                                zongshijian.text = MyTimeUtils.getTimeNo(it.duration)
                                time.text = MyTimeUtils.getTime(it.duration)
                                progressBar.max = it.duration
                            }
                            mediaPlayer!!.setOnErrorListener(loadErrorListener)
                            mediaPlayer!!.prepareAsync()
                        }else{
                            // With no url the first player is never prepared, so the guard in
                            // player() ignores every play tap.
                            RxToast.normal("听写文件出错")
                        }



                    } else {
                        RxToast.normal(t.msg)
                    }
                }


                // After an error onComplete is not called, so the loading view is hidden here as
                // well.
                override fun onError(e: Throwable) {
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }


            })
    }


    /**
     * Releases the player before opening DicationOkActivity with request code 123;
     * onActivityResult finishes this screen only when that activity returns RESULT_OK.
     */
    fun tingxOk(view: View) {
        if (open == "0") {
            noQuanXian(view)
        } else {
            // After this call mediaPlayer is null, so a later play tap takes the branch that
            // builds and prepares a new player.
            stopPlay()
            startActivityForResult<DicationOkActivity>(123,
                "correct" to correct,
                "d_id" to d_id)
        }
    }

    /**
     * Handles the play button. A selected button means playing, so the tap pauses. Otherwise the
     * tap starts playback in one of three ways: a player that has never been paused takes the
     * first branch, a paused one takes the resume branch, and when stopPlay has cleared
     * mediaPlayer a new player is built that starts itself in its prepared listener.
     */
    @Throws(IOException::class)
    fun player(view: View) {
        // A player still loading takes no tap; once it is prepared the next tap acts.
        if (mediaPlayer != null && mediaPlayer !== preparedPlayer) return
        if (view.isSelected) {
            if (mediaPlayer != null) {
                mediaPlayer!!.pause()
                view.isSelected = false
                isPause = true
                isplay = true

            } else {
                view.isSelected = false
                isPause = true
                isplay = true
            }
            playergif.visibility = View.GONE
        } else {

            if (mediaPlayer != null) {
                // Taken when this player has not been paused since it was built.
                if (!mediaPlayer!!.isPlaying() && isPause && !isplay) {
                    val result = am!!.requestAudioFocus(
                        afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                    )
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        playergif.visibility = View.VISIBLE
                        mediaPlayer!!.start()
                    }
                    // Playback speed is only adjustable from API 23. Below that, mspeed is shown
                    // in the UI but has no effect on the player. It is set only with the focus,
                    // since a non-zero speed starts a prepared player.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(mspeed);
                    }


                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(mspeed);
                    }
                    val result = am!!.requestAudioFocus(
                        afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                    )
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        playergif.visibility = View.VISIBLE
                        mediaPlayer!!.start()
                    }
                    // From here on isPause is false, so a later tap that finds the player stopped
                    // takes the resume branch again.
                    isPause = false
                }
                view.isSelected = true

            } else {
                // With no url there is nothing to build, and the button stays unselected.
                if (music == "") {
                    return
                }
                // This player is not yet prepared, so the guard at the top refuses further taps.
                // Its prepared listener applies mspeed, asks for focus and starts playback without
                // another tap.
                this.mediaPlayer = MediaPlayer()
                mediaPlayer!!.setDataSource(music)

                mediaPlayer!!.prepareAsync()
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mediaPlayer!!.setOnPreparedListener {
                    preparedPlayer = it
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(mspeed);
                    }
                    val result = am!!.requestAudioFocus(
                        afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                    )
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        playergif.visibility = View.VISIBLE
                        mediaPlayer!!.start()
                    }

                }

                mediaPlayer!!.setOnErrorListener(loadErrorListener)
                mediaPlayer!!.setOnCompletionListener {
                    initPlay()
                }

                // The button is selected now, before playback starts, so it shows playing while
                // the source loads.
                isPause = false
                view.isSelected = true

            }
        }
    }

    /**
     * The interrupt ends the poller at its next flag check or sleep; stopPlay releases the player
     * and gives up focus.
     */
    override fun onDestroy() {
        super.onDestroy()
        thread.interrupt()
        stopPlay()
    }

    /**
     * Resets the bar, stops and releases the player, then clears the field so later code sees
     * null. It does nothing when mediaPlayer is already null.
     */
    fun stopPlay() {
        if (mediaPlayer != null) {
            progressBar.progress = 0
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            this.mediaPlayer = null
            am!!.abandonAudioFocus(afChangeListener)
            player.isSelected = false
            playergif.visibility = View.GONE
        }

    }

    /**
     * Reports the span since start_time each time the screen leaves the foreground, with d_id and
     * the TYPETING type.
     */
    override fun onPause() {
        super.onPause()
        ShangkeJiLuUtils.shanghe(start_time, this, token, d_id, ShangkeJiLuUtils.TYPETING, "0")
    }

    /**
     * Starts a new span with the current time formatted as yyyy-MM-dd HH:mm:ss in the device's
     * default time zone.
     */
    override fun onResume() {
        super.onResume()
        val now = System.currentTimeMillis()
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = Date(now)
        start_time = df.format(date)

    }
    //音频焦点变化时控制播放的代码
    var afChangeListener: OnAudioFocusChangeListener = object : OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            // A transient loss only pauses; the button is deselected so the next tap resumes. The
            // gain that ends it resumes only what the loss paused, not audio the user paused.
            if (focusChange == AUDIOFOCUS_LOSS_TRANSIENT) {// 短暂性丢失焦点
                if (mediaPlayer!!.isPlaying()) { //判断是否正在播放
                    mediaPlayer!!.pause()
                    player.isSelected = false
                    pausedByFocus = true
                }
            } else if (focusChange == AUDIOFOCUS_GAIN) {// 获得焦点
                // With no player, a focus gain rebuilds one through initPlay, which prepares it
                // but does not start it.
                if (mediaPlayer == null) {
                    initPlay()
                } else {
                    if (!mediaPlayer!!.isPlaying() && pausedByFocus) {
                        mediaPlayer!!.start()
                        player.isSelected = true
                    }
                }
                pausedByFocus = false
            } else if (focusChange == AUDIOFOCUS_LOSS) {// 焦点完全丢失
                // A permanent loss pauses the player, which keeps it startable, and gives up
                // focus, so the next play tap has to request focus again.
                if (mediaPlayer!!.isPlaying()) { //判断是否正在播放
                    mediaPlayer!!.pause()
                    player.isSelected = false
                }
                am!!.abandonAudioFocus(this) // 释放焦点
            } else if (focusChange == AUDIOFOCUS_GAIN) {// 其他应用已经释放焦点
                if (mediaPlayer!!.isPlaying()) { //判断是否正在播放
                    mediaPlayer!!.stop()
                    player.isSelected = false
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_NONE) {
                if (mediaPlayer!!.isPlaying()) { //判断是否正在播放
                    mediaPlayer!!.stop()
                    player.isSelected = false
                }
            }

        }
    }
    //mediaplayer播放 seekbar会移动的代码
    val mhandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val currentPosition = msg.data.getInt("currentPosition")
            if (!isTuoDong) {
                progressBar.progress = currentPosition
            }
        }
    }
    //mediaplayer播放 seekbar会移动的代码

    private fun changeplayerSpeed(speed: Float) {
        mspeed = speed
        beishutxt.text = mspeed.toString()
        radioGroup.visibility = View.GONE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying()) {
                    mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(speed);
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    /**
     * The button is selected only when the callback reports type "1", the same test that getData
     * uses.
     */
    fun shouchang(view: View) {
        ShouChangUtils.shouchang(this, token, d_id, ShouChangUtils.TYPETING, object : ShouChangListeners {
            override fun shouChangSuccess(type: String) {
                shouchang.isSelected = type == "1"
            }
        })
    }

    /**
     * Shows or hides the rate list; choosing a rate also hides it.
     */
    fun beishu(view: View) {
        if (radioGroup.visibility == View.VISIBLE) {
            radioGroup.visibility = View.GONE
        } else {
            radioGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Skips 15000 ms ahead from the bar's progress, which can trail the player by up to one poll
     * period, and clamps the target to the bar max, which is the duration. For example, at 90000
     * of 95000 the target 105000 is past the max, so it seeks to 95000. It acts only while
     * playing.
     */
    fun kuaijin15(view: View) {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying()) {
                if (progressBar.progress + 15 * 1000 < progressBar.max) {
                    mediaPlayer!!.seekTo(progressBar.progress + 15 * 1000)
                } else {
                    mediaPlayer!!.seekTo(progressBar.max)
                }
            }
        }
    }

    /**
     * For example, at 40000 it seeks to 25000; at 10000, which is not above 15000, it seeks to 0.
     * It acts only while playing.
     */
    fun kuaitui15(view: View) {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying()) {
                if (progressBar.progress > 15 * 1000) {
                    mediaPlayer!!.seekTo(progressBar.progress - 15 * 1000)
                } else {
                    mediaPlayer!!.seekTo(0)
                }
            }
        }
    }

    /**
     * Unlike the dialog in getData, closing this one keeps the screen open, and ok only opens
     * LianXiKeFuActivity.
     */
    fun noQuanXian(view: View) {
        NoQuanXianDialog(context!!, getString(R.string.noQuanXian), object : OkBtnListeners {
            override fun ok() {
                startActivity<LianXiKeFuActivity>()
            }

            override fun close() {
            }

        }).show()
    }
    /**
     * Only the no-permission case is handled; when open is not "0" the tap does nothing.
     */
    fun share(view: View) {
        if (open == "0") {
            noQuanXian(view)
        }
    }
}
