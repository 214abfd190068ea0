/*
 * Runs a course detail screen that plays either video (type "1", through MyVideoPlayer and
 * GSYVideoManager) or audio (any other type, through its own MediaPlayer). Four tab layouts share
 * the screen and are switched by Chenge. The course detail, the paged KechengPingJia list and the
 * recommendation list arrive through RetrofitClient observers whose onError and onComplete end in
 * hideLoading, which also stops the pull indicators. In audio mode initPlay builds one player per
 * item, onPlayerPrepared marks it ready, PlayerAndSpeed starts it once audio focus is granted, and
 * a polling thread feeds positions to the seek bar through mhandler. When open is "1", time on a
 * course is recorded through ShangkeJiLuUtils.shanghe from start_time, which onResume and every
 * recommendation tap reset.
 */
package com.lantetec.yuehuweike.activity

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.Home4
import com.lantetec.coteya.data.Home5
import com.lantetec.coteya.data.KechengPingJia
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.Home4Adapter
import com.lantetec.yuehuweike.adapter.Home5Adapter
import com.lantetec.yuehuweike.adapter.KeChengMPingJiaAdapter
import com.lantetec.yuehuweike.adapter.KeChengMuLuAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.dialog.NoQuanXianDialog
import com.lantetec.yuehuweike.listener.OkBtnListeners
import com.lantetec.yuehuweike.listener.ShouChangListeners
import com.lantetec.yuehuweike.listener.TouPingListener
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.ImageUtils
import com.lantetec.yuehuweike.utils.MyTimeUtils
import com.lantetec.yuehuweike.utils.ShangkeJiLuUtils
import com.lantetec.yuehuweike.utils.ShouChangUtils
import com.lantetec.yuehuweike.utils.UserUtils
import com.lantetec.yuehuweike.view.MyVideoPlayer
import com.lantetec.yuehuweike.view.ScaleTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.jetbrains.anko.startActivity

/**
 * Also handles refresh and load more for smart_refresh. Load more only pages the KechengPingJia
 * list, because Chenge enables it only while layout3 is shown.
 */
class KeChengDetailsActivity : BaseActivity(),
    OnRefreshLoadMoreListener {

    /**
     * Built on first use by KeChengDetailsActivityMuluadapterFactory and bound to recyclerViewMuLu
     * in initView. Its oldpos is the highlighted row index, which player, initPlayer and initPlay
     * read; the code treats -1 as no row highlighted and falls back to chapter_key.
     */
    internal val muluadapter:KeChengMuLuAdapter by lazy(KeChengDetailsActivityMuluadapterFactory)
    private val pinjiaadapter: KeChengMPingJiaAdapter by lazy(KeChengDetailsActivityPinjiaadapterFactory)
    /**
     * Both recommendation adapters get click listeners in initView, but only the one matching type
     * is attached to recyclerViewTuiJian and filled by getTuijianData: Home4Adapter for video,
     * Home5Adapter for audio.
     */
    private val tuijiansadapter: Home4Adapter by lazy { Home4Adapter(context!!) }
    private val tuijianyadapter: Home5Adapter by lazy { Home5Adapter(context!!) }
    /**
     * Audio playback speed, 1x by default. It is stored here so it can be applied at each start,
     * because changeplayerSpeed only changes a player that is already playing.
     */
    private var mspeed = 1F
    /**
     * Read once from the intent and sent with every course detail request. A recommendation tap
     * changes id_2 but leaves this value as it is.
     */
    private var chapter_id = ""
    /**
     * Id of the current chapter, sent with each session record. initPlay moves it to the next row,
     * and onPause skips recording while it is "-1".
     */
    internal var zhangjieid = ""
    /**
     * Next page of the KechengPingJia list to request. It is reset to 1 before any fresh load and
     * incremented only after a successful page.
     */
    private var page = 1
    /**
     * Size of the last page received. It starts at 15 so the first load more is allowed; any
     * smaller value stops further load-more requests.
     */
    private var limit= 15
    /**
     * Taken from the intent. "1" selects video mode and any other value selects audio mode, but
     * onDestroy checks for "2" to stop the polling thread.
     */
    internal var type = ""
    /**
     * Course id used by every request here. It comes from the intent first and is then replaced by
     * the id of any tapped recommendation.
     */
    private var id_2 = ""

    /**
     * Reads the intent extras first, because the type branch and the requests below depend on
     * them. It then opens the layout2 tab, wires the lists, sets up either the video or the audio
     * controls, and finally loads the course detail.
     */
    override fun initView() {
        id_2 = intent.getStringExtra("id")
        img = intent.getStringExtra("img")
        type = intent.getStringExtra("type")
        chapter_id = intent.getStringExtra("chapter_id")
        val mulu = findViewById<TextView>(R.id.mulu)
        val mulub = findViewById<View>(R.id.mulub)
        val muluxi = findViewById<TextView>(R.id.muluxi)
        val mulubxi = findViewById<View>(R.id.mulubxi)
        val layout2 = findViewById<LinearLayout>(R.id.layout2)
        Chenge(mulu, mulub, muluxi, mulubxi, layout2)
        findViewById<ScaleTextView>(R.id.beishutxt).text = mspeed.toString()

        findViewById<RecyclerView>(R.id.recyclerViewMuLu).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewMuLu).adapter = muluadapter
        muluadapter.bindToRecyclerView(findViewById(R.id.recyclerViewMuLu))

        findViewById<RecyclerView>(R.id.recyclerViewPj).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewPj).adapter = pinjiaadapter

        // Only the layout manager is set here; the adapter this list gets depends on type further
        // down.
        findViewById<RecyclerView>(R.id.recyclerViewTuiJian).layoutManager = LinearLayoutManager(this)

        // Switching to a recommended video course. The session on the course being left is
        // recorded with its own id_2 and zhangjieid first, then a new session starts now, and the
        // new id_2 drives fresh detail and recommendation requests.
        tuijiansadapter.setOnItemClickListener { adapter, view, position ->
            if (open == "1") {
                ShangkeJiLuUtils.shanghe(
                    start_time,
                    this,
                    token,
                    id_2, ShangkeJiLuUtils.TYPEKECHENG, zhangjieid
                )
            }

            // Same format and timing as onResume, so a recorded session always runs from the last
            // resume or course switch until the next pause or switch.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = Date(System.currentTimeMillis())
            start_time = formatter.format(date)
            page = 1
            id_2 = tuijiansadapter.data[position].id
            // Stops the current video before the new detail arrives, so the old course does not
            // keep playing under the new one.
            GSYVideoManager.releaseAllVideos()
            muluadapter.chenge(-1)
            getData(false)
            getTuijianData()
            // Emptying the list makes pingJia fetch it again for the new course the next time that
            // tab opens, since pingJia fetches only when the list is empty; page is already back
            // to 1.
            pinjiaadapter.data.clear()
            pinjiaadapter.notifyDataSetChanged()
        }

        // Shows xidingp once the scroll offset passes the height of xiding and hides it again at
        // or above that height. For example, with xiding 600 px tall, scrollY 601 shows it and 600
        // hides it. Chenge updates both sets of tab views, so both show the same tab.
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                if (scrollY > findViewById<LinearLayout>(R.id.xiding).height){
                    findViewById<LinearLayout>(R.id.xidingp).visibility = View.VISIBLE
                }else{
                    findViewById<LinearLayout>(R.id.xidingp).visibility = View.GONE
                }
            }

        })

        tuijianyadapter.setOnItemClickListener { adapter, view, position ->
            if (open == "1") {
                ShangkeJiLuUtils.shanghe(
                    start_time,
                    this,
                    token,
                    id_2, ShangkeJiLuUtils.TYPEKECHENG, zhangjieid
                )
            }
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = Date(System.currentTimeMillis())
            start_time = formatter.format(date)
            // In audio mode the running player is stopped and released, and its audio focus given
            // up, before switching courses, and the play button is reset.
            if (mediaPlayer != null){
                mediaPlayer!!.stop()
                mediaPlayer!!.release()
                mediaPlayer = null
                am!!.abandonAudioFocus(afChangeListener)
            }
            id_2 = tuijianyadapter.data[position].id
            page = 1
            muluadapter.chenge(-1)
            // The button shows not playing until a later start selects it again.
            findViewById<ImageView>(R.id.player).isSelected = false
            getData(false)
            getTuijianData()
            pinjiaadapter.data.clear()
            pinjiaadapter.notifyDataSetChanged()
        }
        // Video mode hides musicp and configures MyVideoPlayer. None of the audio setup in the
        // else branch runs: no AudioManager, polling thread or seek bar listener.
        if (type == "1") {
            findViewById<RelativeLayout>(R.id.musicp).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerViewTuiJian).adapter = tuijiansadapter
            initPlayer()
        }else{
            // am is set only here. PlayerAndSpeed, player, stopPlay and the focus listener all use
            // it with !!.
            am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

            ImageUtils.loadImage(this, img, findViewById(R.id.playueBg))
            findViewById<RecyclerView>(R.id.recyclerViewTuiJian).adapter = tuijianyadapter
            findViewById<MyVideoPlayer>(R.id.video_item_player).visibility = View.GONE
            onGroupClick()
            // Starts the position polling thread, which onDestroy interrupts.
            initThread()
            findViewById<SeekBar>(R.id.seckbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // The elapsed-time label follows a drag live. Progress is in milliseconds,
                    // like the max that onPlayerPrepared sets from the duration.
                    findViewById<ScaleTextView>(R.id.shijian).text = MyTimeUtils.getTimeNo(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    // While this flag is true, mhandler stops moving the bar, so the once-a-second
                    // polling does not fight the user's finger.
                    isTuoDong = true
                }

                // On release the player seeks to the dragged position whether it is playing or
                // paused. Nothing happens when no player exists or it is still loading.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    isTuoDong = false
                    if (mediaPlayer != null && mediaPlayer!!.isPlaying()) {
                        findViewById<ScaleTextView>(R.id.shijian).text = MyTimeUtils.getTimeNo(seekBar.progress)
                        mediaPlayer!!.seekTo(findViewById<SeekBar>(R.id.seckbar).progress)
                    }else if(mediaPlayer != null && mediaPlayer === preparedPlayer){
                        mediaPlayer!!.seekTo(findViewById<SeekBar>(R.id.seckbar).progress)
                    }

                }

            })

        }
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(this)
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).apply {
            setEnableAutoLoadMore(true)
        }
        // false marks a first load rather than a refresh that keeps the player.
        getData(false)

        // A locked course (open "0") shows the no-access dialog. Tapping the highlighted chapter
        // toggles play and pause; tapping another one plays it.
        muluadapter.setOnItemClickListener(KeChengDetailsActivityItemClickListener(this))
    }

    /**
     * Stores the chosen speed, shows it and hides the choice list. A paused or stopped player is
     * left alone, because a non-zero speed would start it. PlayerAndSpeed or player applies the
     * stored mspeed at the next start. Example: choosing 1.5 while paused only changes the label
     * until play is tapped.
     */
    private fun changeplayerSpeed(speed: Float) {
        mspeed = speed
        findViewById<ScaleTextView>(R.id.beishutxt).text = mspeed.toString()
        findViewById<RadioGroup>(R.id.radioGroup).visibility = View.GONE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(speed)
                }
            }
        }

    }

    /**
     * Configures the video player: the title and back button are hidden, and fullscreen and both
     * projection entry points are wired. The start button keeps the highlighted chapter row in
     * step with the play state.
     */
    fun initPlayer(){
        findViewById<MyVideoPlayer>(R.id.video_item_player).titleTextView.visibility = View.GONE
        findViewById<MyVideoPlayer>(R.id.video_item_player).backButton.visibility = View.GONE
        findViewById<MyVideoPlayer>(R.id.video_item_player).fullscreenButton.setOnClickListener { findViewById<MyVideoPlayer>(R.id.video_item_player).startWindowFullscreen(context, false, true) }
        findViewById<MyVideoPlayer>(R.id.video_item_player).startButton.setOnClickListener{
            //            这个判断是刚开始播放的第一次走的逻辑，后续的点击从这走
            if (muluadapter.oldpos != -1){
                // The player's isPlay is read before playe() runs, so the row shows the state
                // after this tap. A video that was playing marks its row as not playing.
                muluadapter.data[muluadapter.oldpos].isPlay = !findViewById<MyVideoPlayer>(R.id.video_item_player).isPlay
                muluadapter.notifyItemChanged(muluadapter.oldpos)
            }else{
                // With no row highlighted yet, chapter_key becomes the highlighted row.
                muluadapter.data[chapter_key].isPlay = true
                muluadapter.chenge(chapter_key)
                muluadapter.notifyItemChanged(chapter_key)
            }
            findViewById<MyVideoPlayer>(R.id.video_item_player).playe()
        }
        // The projection button and the TouPingListener both open LeBoOneActivity, passing the
        // current music value under "music".
        findViewById<MyVideoPlayer>(R.id.video_item_player).getmTouPing().setOnClickListener {
            startActivity<LeBoOneActivity>("music" to music)
        }
        findViewById<MyVideoPlayer>(R.id.video_item_player).setTouPingListener(object : TouPingListener{
            override fun toupingClick() {
                startActivity<LeBoOneActivity>("music" to music)
            }
        })
        findViewById<MyVideoPlayer>(R.id.video_item_player).setAutoFullWithSize(true)
        findViewById<MyVideoPlayer>(R.id.video_item_player).setReleaseWhenLossAudio(false)
        findViewById<MyVideoPlayer>(R.id.video_item_player).setShowFullAnimation(true)
        findViewById<MyVideoPlayer>(R.id.video_item_player).setIsTouchWiget(true)

    }

    // 音频焦点监听
    var afChangeListener: AudioManager.OnAudioFocusChangeListener =
        object : AudioManager.OnAudioFocusChangeListener {
            // Each requestAudioFocus call in this file registers this listener, and the same
            // object is passed to abandonAudioFocus to remove it.
            override fun onAudioFocusChange(focusChange: Int) {
                // Focus handling: transient loss pauses, gain resumes the player that loss paused
                // (not one the user paused) or recreates it through initPlay, and full loss pauses
                // it, so play can start it again, and gives up focus.
                when(focusChange){
                    //失去焦点  暂停播放
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ->{
                        if (mediaPlayer!!.isPlaying){
                            mediaPlayer!!.pause()
                            findViewById<ImageView>(R.id.player).isSelected = false
                            pausedByFocus = true
                        }
                    }
                    //获得焦点  继续播放
                    AudioManager.AUDIOFOCUS_GAIN ->{
                        if (mediaPlayer == null){
                            initPlay()
                        }else{
                            if (!mediaPlayer!!.isPlaying && pausedByFocus && mediaPlayer === preparedPlayer){
                                mediaPlayer!!.start()
                                findViewById<ImageView>(R.id.player).isSelected = true
                            }
                        }
                        // Cleared on every gain, so a single transient loss allows at most one
                        // automatic resume.
                        pausedByFocus = false
                    }
                    //失去焦点 停止播放
                    AudioManager.AUDIOFOCUS_LOSS ->{
                        if (mediaPlayer!!.isPlaying){
                            mediaPlayer!!.pause()
                            findViewById<ImageView>(R.id.player).isSelected = false
                        }
                        // After a full loss focus is given up, so audio only plays again after
                        // player or PlayerAndSpeed requests focus anew.
                        am!!.abandonAudioFocus(this)
                    }
                    AudioManager.AUDIOFOCUS_GAIN ->{
                        if (mediaPlayer!!.isPlaying){
                            mediaPlayer!!.stop()
                            findViewById<ImageView>(R.id.player).isSelected = false
                        }
                    }
                    AudioManager.AUDIOFOCUS_NONE ->{
                        if (mediaPlayer!!.isPlaying){
                            mediaPlayer!!.stop()
                            findViewById<ImageView>(R.id.player).isSelected = false
                        }
                    }

                }
            }

    }
    /**
     * Set only when a transient focus loss paused a player that was playing. Each gain clears it.
     */
    private var pausedByFocus = false
    /**
     * Set to true when the user pauses through player, and cleared by initPlay. It picks which
     * start branch player takes on the next tap.
     */
    private var isplay = false
        /**
         * Replaces the player with a new one for the next item. In single mode that is the same
         * music; in sequential mode it is the row after oldpos. The player's completion listener
         * calls this method again, so sequential play walks the rows one by one. A focus gain with
         * no player also calls it.
         */
        fun initPlay(){
            var canplay = true
            findViewById<ImageView>(R.id.player).isSelected = false
            isplay = false
            // The old native player is released before the new one takes its place.
            mediaPlayer?.release()
            mediaPlayer = null
            mediaPlayer = MediaPlayer() //重新创建了一个MediaPlayer
            if (playerStyle == 1){
                //单曲播放
                mediaPlayer!!.setDataSource(music)
            }else{
                val oldPos = muluadapter.oldpos
                // Example with 5 rows: oldpos 2 moves the highlight to row 3 and plays its
                // j_audio. oldpos 4, the last row, is unmarked and the same music is prepared but
                // not started, because canplay is false; play must then be tapped.
                if (oldPos >= muluadapter.data.size-1){
                    muluadapter.data[oldPos].isPlay = false
                    muluadapter.notifyItemChanged(oldPos)
                    findViewById<ImageView>(R.id.player).isSelected = false
                    mediaPlayer!!.setDataSource(music)
                    canplay = false
                }else{
                    muluadapter.data[oldPos+1].isPlay = true
                    muluadapter.data[oldPos].isPlay = false
                    muluadapter.notifyItemChanged(oldPos)
                    muluadapter.chenge(oldPos+1)
                    muluadapter.notifyItemChanged(oldPos+1)
                    // zhangjieid, music and the j_name label all follow the new row, so the next
                    // session record and the projection screen use it.
                    zhangjieid = muluadapter.data[oldPos+1].id
                    music = muluadapter.data[oldPos+1].j_audio
                    findViewById<TextView>(R.id.j_name).text = muluadapter.data[oldPos+1].j_name
                    mediaPlayer!!.setDataSource(music)
                }
            }
            // prepareAsync() loads off the UI thread; once prepared, the duration fills the
            // total-time label and the seek bar max, and playback starts if it may.
            mediaPlayer!!.prepareAsync()
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.setOnPreparedListener { mp ->
                onPlayerPrepared(mp)
                if (canplay) {
                    PlayerAndSpeed()
                }
            }
            mediaPlayer!!.setOnErrorListener(loadErrorListener)
            mediaPlayer!!.setOnCompletionListener { mp ->
                initPlay()
            }
        }
    /**
     * lateinit, and set only by initThread, which initView calls only in audio mode; onDestroy
     * touches it when type is "2".
     */
    private lateinit var thread: Thread
    /**
     * Polls once a second off the UI thread and posts the position of a playing player to
     * mhandler, since the SeekBar may only be changed on the UI thread. A paused or missing player
     * sends nothing, so the bar stays put. An interrupt ends the loop, through either the flag
     * check or an InterruptedException from sleep; other exceptions are swallowed and polling goes
     * on.
     */
    fun initThread(){
        thread = Thread(object : Runnable{
            override fun run() {
                while (!thread.isInterrupted) {
                    try {
                        if (mediaPlayer != null) {
                            if (mediaPlayer!!.isPlaying) {
                                val currentPosition = mediaPlayer!!.currentPosition
                                // Message.obtain takes a message from the shared pool instead of
                                // allocating a new one each second.
                                val message = Message.obtain()
                                val bundle = Bundle()
                                bundle.putInt("currentPosition",currentPosition)
                                message.data = bundle
                                mhandler.sendMessage(message)
                            }
                        }
                        Thread.sleep(1000)
                    } catch (e: Exception) {
                        if (e is InterruptedException) break
                    }
                }
            }

        })
        thread.start()
    }
    /**
     * The no-argument Handler constructor binds to the looper of the thread building the activity,
     * so handleMessage runs on the UI thread.
     */
    val mhandler = object : Handler(){
        override fun handleMessage(msg: Message) {
            val currentPosition = msg.data.getInt("currentPosition")
            if (!isTuoDong) {
                findViewById<SeekBar>(R.id.seckbar).progress = currentPosition
            }
        }
    }
    private var isTuoDong: Boolean = false
    private var am: AudioManager? = null
    /**
     * initPlay calls this from the prepared listener when canplay is true, so the player it starts
     * has finished preparing.
     */
    fun PlayerAndSpeed(){
        // Playback starts only when transient audio focus is granted. The speed is applied only
        // then too, on API 23+ where playbackParams exists, since a non-zero speed starts a
        // prepared player.
        val result = am!!.requestAudioFocus(
            afChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        )
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mediaPlayer!!.start()
            findViewById<ImageView>(R.id.player).isSelected = true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(mspeed)
        }
    }
    /**
     * The audio player, or null when there is none. initPlay replaces it; stopPlay and an audio
     * recommendation tap set it to null.
     */
    internal var mediaPlayer: MediaPlayer? = null
    // The last player whose prepareAsync() finished. Play, pause and seek act on mediaPlayer only
    // once it is this one, since a player still loading cannot take them.
    internal var preparedPlayer: MediaPlayer? = null
    // A source that cannot be loaded is left unplayed; an error after it was prepared ends the
    // chapter as before.
    internal val loadErrorListener = MediaPlayer.OnErrorListener { mp, _, _ -> mp !== preparedPlayer }
    // The player is ready: taps may act on it now, and its total time (milliseconds, also the
    // seek bar max) is shown.
    internal fun onPlayerPrepared(mp: MediaPlayer) {
        preparedPlayer = mp
        findViewById<ScaleTextView>(R.id.zongshijian).text = MyTimeUtils.getTimeNo(mp.duration)
        findViewById<SeekBar>(R.id.seckbar).max = mp.duration
    }
    /**
     * Source string given to setDataSource for the current item. The same value is sent to
     * LeBoOneActivity.
     */
    internal var music = ""
    /**
     * Taken from the intent; in audio mode it is loaded as the playueBg background.
     */
    internal var img = ""
    /**
     * Starts true. player sets it to true on a pause and to false after its second start branch.
     */
    private var isPause = true
    /**
     * 1 makes initPlay replay music and 2 makes it move to the next row. It starts at 2, matching
     * an unselected playerStyleBtn view.
     */
    private var playerStyle = 2
    //播放按钮
    fun player(view: View){
        // A selected button means playing, so this tap pauses and marks the highlighted row as not
        // playing. Setting isplay to true sends the next start through the else branch below.
        if (view.isSelected) {
            if (mediaPlayer != null) {

                mediaPlayer!!.pause()
                view.isSelected = false
                isPause = true
                isplay = true
                muluadapter.data[muluadapter.oldpos].isPlay = false
                muluadapter.notifyItemChanged(muluadapter.oldpos)
            }
        }else if (mediaPlayer != null && mediaPlayer === preparedPlayer) {
            // With no chapter highlighted yet (oldpos -1), chapter_key is used as the current
            // chapter and becomes the highlighted one. With no player set up yet, or one still
            // loading, there is nothing to play yet, and the tap does nothing.
            if (muluadapter.oldpos != -1) {
                muluadapter.data[muluadapter.oldpos].isPlay = true
                muluadapter.notifyItemChanged(muluadapter.oldpos)
            }else{
                muluadapter.data[chapter_key].isPlay = true
                muluadapter.chenge(chapter_key)
                muluadapter.notifyItemChanged(chapter_key)
            }
            // The first start after initPlay goes here and sets the speed after start. Later
            // starts after a user pause, with isplay true, take the else branch and set the speed
            // first. Both branches start playback only when transient focus is granted.
            if (!mediaPlayer!!.isPlaying() && isPause && !isplay) {
                val result = am!!.requestAudioFocus(
                    afChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                )
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mediaPlayer!!.start()
                    findViewById<ImageView>(R.id.player).isSelected = true
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(mspeed)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(mspeed)
                }
                val result = am!!.requestAudioFocus(
                    afChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                )
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mediaPlayer!!.start()
                    findViewById<ImageView>(R.id.player).isSelected = true
                }
                isPause = false
            }
            view.isSelected = true
        }
    }

    /**
     * Each time the screen leaves the foreground, the session that began at start_time is
     * recorded, if open is "1" and zhangjieid is not "-1". onResume then starts a new session.
     */
    override fun onPause() {
        super.onPause()
        if (type == "1")
            GSYVideoManager.onPause()
        if(open == "1"){
            if (zhangjieid != "-1") {
                ShangkeJiLuUtils.shanghe(
                    start_time,
                    this,
                    token,
                    id_2, ShangkeJiLuUtils.TYPEKECHENG, zhangjieid
                )
            }
        }
    }

    /**
     * Marks the start of a new session as yyyy-MM-dd HH:mm:ss in the default locale and time zone.
     */
    override fun onResume() {
        super.onResume()
        if (type == "1")
            GSYVideoManager.onResume()
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = Date(System.currentTimeMillis())
        start_time = formatter.format(date)
    }

    /**
     * When type is "2", the polling thread is stopped; any other type releases all GSY videos. In
     * both cases stopPlay then frees the audio player and its focus.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (type == "2") {
            thread.interrupt()
        } else {
            GSYVideoManager.releaseAllVideos()
        }
        stopPlay()
    }

    /**
     * Does nothing when there is no player. Otherwise it stops, releases and drops the player and
     * gives up focus, so later calls do nothing.
     */
    fun stopPlay(){
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
            am!!.abandonAudioFocus(afChangeListener)
        }
    }

    //存储记录开始时间
    private var start_time = ""
    /**
     * "1" lets this screen record sessions and post text; "0", the starting value, makes subBtn
     * show the no-access dialog instead.
     */
    internal var open = "0"
    /**
     * Row index used as the current chapter while no row is highlighted; -1 until set.
     */
    internal var chapter_key = -1
    /**
     * The response goes to KeChengDetailsActivityGetDataObserver, which is given this activity and
     * isrefh.
     */
    private fun getData(isrefh: Boolean) {
        // Fetches the course detail for id_2 and chapter_id. With isrefh true the player is kept
        // and the playing chapter stays marked.
        RetrofitClient.getInstance().api.app_course_detail(this.token,id_2, chapter_id)
            .compose(RxScheduler.Obs_io_main()).subscribe(KeChengDetailsActivityGetDataObserver(this, isrefh))
    }

    /**
     * Loads page number page of the KechengPingJia list for id_2: page 1 replaces the adapter data
     * and later pages are appended. limit keeps this page's size for onLoadMore. page moves on
     * only after success, so a failed page is requested again next time. This request never calls
     * showLoading, but hideLoading still ends the pull indicators.
     */
    fun getPingJiaData(){
        RetrofitClient.getInstance().api.app_course_comments(this.token,id_2,page)
            .compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<ArrayList<KechengPingJia>>>{
                override fun onNext(t: BaseResponse<ArrayList<KechengPingJia>>) {
                    // A response that UserUtils.isNotLogin flags is dropped here, and the list,
                    // page and limit stay unchanged.
                    if (UserUtils.isNotLogin(t.code, this@KeChengDetailsActivity))return
                    if (t.code == 1){
                        limit = t.data.size
                        if (page == 1){
                            pinjiaadapter.setNewData(t.data)
                        }else{
                            pinjiaadapter.addData(t.data)
                        }
                        page++
                    }else{
                        // Any other code shows the server message and leaves page and limit as
                        // they were.
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    LogUtils.e(e.localizedMessage)

                    RxToast.normal(e.localizedMessage)
                }

                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

            })
    }

    /**
     * Always requests page 1 of the recommendations for id_2, and setNewData replaces the list
     * each time. Video mode calls app_course_tui with "0" for the Home4 list; audio mode calls
     * app_course_tuiy with "1" for the Home5 list.
     */
    fun getTuijianData(){
        if (type == "1"){
            RetrofitClient.getInstance().api.app_course_tui(this.token,id_2,"0",1)
                .compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<ArrayList<Home4>>>{
                    override fun onNext(t: BaseResponse<ArrayList<Home4>>) {
                        if (UserUtils.isNotLogin(t.code, this@KeChengDetailsActivity))return
                        if (t.code == 1){
                            tuijiansadapter.setNewData(t.data)
                        }else{
                            RxToast.normal(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        LogUtils.e(e.localizedMessage)

                        RxToast.normal(e.localizedMessage)
                    }

                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        disposable.add(d)
                    }


                })
        }else{
            RetrofitClient.getInstance().api.app_course_tuiy(this.token,id_2,"1",1)
                .compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<ArrayList<Home5>>>{
                    override fun onNext(t: BaseResponse<ArrayList<Home5>>) {
                        if (UserUtils.isNotLogin(t.code, this@KeChengDetailsActivity))return
                        if (t.code == 1){
                            tuijianyadapter.setNewData(t.data)
                        }else{
                            RxToast.normal(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        LogUtils.e(e.localizedMessage)

                        RxToast.normal(e.localizedMessage)
                    }

                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        disposable.add(d)
                    }


                })
        }
    }

    /**
     * Opens layout1. Each tab handler passes its title, underline, their xi copies and its layout
     * to Chenge, which does all the switching.
     */
    fun jieShao(view: View) {
        val mulu = findViewById<TextView>(R.id.jiesao)
        val mulub = findViewById<View>(R.id.jiesaob)
        val muluxi = findViewById<TextView>(R.id.jiesaoxi)
        val mulubxi = findViewById<View>(R.id.jiesaobxi)
        val layout2 = findViewById<LinearLayout>(R.id.layout1)
        Chenge(mulu, mulub, muluxi, mulubxi, layout2)
    }

    fun muLu(view: View) {
        val mulu = findViewById<TextView>(R.id.mulu)
        val mulub = findViewById<View>(R.id.mulub)
        val muluxi = findViewById<TextView>(R.id.muluxi)
        val mulubxi = findViewById<View>(R.id.mulubxi)
        val layout2 = findViewById<LinearLayout>(R.id.layout2)
        Chenge(mulu, mulub, muluxi, mulubxi, layout2)
    }

    /**
     * Fetches only when the list is empty, so switching tabs back keeps the pages already loaded.
     * A course switch empties the list to force a new fetch.
     */
    fun pingJia(view: View) {
        if (pinjiaadapter.data.size == 0)
            getPingJiaData()
        val mulu = findViewById<TextView>(R.id.pingjia)
        val mulub = findViewById<View>(R.id.pinjiab)
        val muluxi = findViewById<TextView>(R.id.pingjiaxi)
        val mulubxi = findViewById<View>(R.id.pinjiabxi)
        val layout2 = findViewById<LinearLayout>(R.id.layout3)
        Chenge(mulu, mulub, muluxi, mulubxi, layout2)
    }

    /**
     * Fetches only when the list for the current mode is empty; pull-to-refresh and course
     * switches reload it regardless.
     */
    fun tuiJian(view: View) {
        if (type == "1"){
            if (tuijiansadapter.data.size == 0)
                getTuijianData()
        }else{
            if (tuijianyadapter.data.size == 0)
                getTuijianData()
        }
        val mulu = findViewById<TextView>(R.id.tuijian)
        val mulub = findViewById<View>(R.id.tuijianb)
        val muluxi = findViewById<TextView>(R.id.tuijianxi)
        val mulubxi = findViewById<View>(R.id.tuijianbxi)
        val layout2 = findViewById<LinearLayout>(R.id.layout4)
        Chenge(mulu, mulub, muluxi, mulubxi, layout2)
    }

    /**
     * Every request's onError and onComplete end here, so both smart_refresh indicators stop
     * whichever one started the request.
     */
    override fun hideLoading() {
        super.hideLoading()
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
    }


    /**
     * Resets all eight tab views and hides the four layouts and pjlayout, then turns on only the
     * tab passed in. pjlayout and load more come back only for layout3, the one list that pages.
     * Example: pingJia passes layout3, so pjlayout shows and swiping up calls onLoadMore; muLu
     * passes layout2 and load more stays off.
     */
    fun Chenge(title: TextView, view: View, titlexi:TextView, viewxi:View, layout:LinearLayout) {
        findViewById<TextView>(R.id.jiesao).isSelected = false
        findViewById<View>(R.id.jiesaob).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<TextView>(R.id.mulu).isSelected = false
        findViewById<View>(R.id.mulub).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<TextView>(R.id.pingjia).isSelected = false
        findViewById<View>(R.id.pinjiab).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<TextView>(R.id.tuijian).isSelected = false
        findViewById<View>(R.id.tuijianb).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<TextView>(R.id.jiesaoxi).isSelected = false
        findViewById<View>(R.id.jiesaobxi).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<TextView>(R.id.muluxi).isSelected = false
        findViewById<View>(R.id.mulubxi).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<TextView>(R.id.pingjiaxi).isSelected = false
        findViewById<View>(R.id.pinjiabxi).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<TextView>(R.id.tuijianxi).isSelected = false
        findViewById<View>(R.id.tuijianbxi).setBackgroundColor(getResouseColor(R.color.white))
        findViewById<LinearLayout>(R.id.layout1).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout3).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout4).visibility = View.GONE
        findViewById<LinearLayout>(R.id.pjlayout).visibility = View.GONE
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)
        // View does not override equals, so == here compares the view objects themselves.
        if (layout == findViewById<LinearLayout>(R.id.layout3)){
            findViewById<LinearLayout>(R.id.pjlayout).visibility = View.VISIBLE
            findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(true)
        }
        layout.visibility = View.VISIBLE
        title.isSelected = true
        view.setBackgroundColor(getResouseColor(R.color.yuedsc))
        titlexi.isSelected = true
        viewxi.setBackgroundColor(getResouseColor(R.color.yuedsc))
    }

    /**
     * Posts the trimmed text for id_2. When open is "0" the no-access dialog shows, and blank text
     * after trimming shows a prompt; in both cases no request is sent. On success the box is
     * cleared and the list reloads from page 1, replacing what was shown.
     */
    fun subBtn(view: View){
        if (open == "0"){
            noQuanXian(view)
            return
        }
        if (findViewById<EditText>(R.id.editTexts).text.trim().toString() == ""){
            RxToast.normal("请输入评价内容")
            return
        }
        RetrofitClient.getInstance().api.app_course_save(this.token,findViewById<EditText>(R.id.editTexts).text.trim().toString(),id_2)
            .compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<ArrayList<String>>>{
                override fun onNext(t: BaseResponse<ArrayList<String>>) {
                    if (UserUtils.isNotLogin(t.code, this@KeChengDetailsActivity))return
                    if (t.code == 1){
                        RxToast.normal(t.msg)
                        findViewById<EditText>(R.id.editTexts).setText("")
                        page = 1
                        getPingJiaData()
                    }else{
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    LogUtils.e(e.localizedMessage)

                    RxToast.normal(e.localizedMessage)
                }

                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }


            })
    }

    /**
     * A last page shorter than 15 means there is nothing more, so the indicator is just closed.
     * Example: pages of 15, 15 and 4 mean the third load more fetches the 4 items and the fourth
     * stops here. A final page of exactly 15 costs one more request that returns fewer items.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (limit < 15 ){
            hideLoading()
            return
        }
        getPingJiaData()
    }

    /**
     * Reloads all three sources. Resetting page makes the list replace its data rather than
     * append, and getData(true) keeps the player and the playing chapter.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getPingJiaData()
        getTuijianData()
        getData(true)
    }

    /**
     * GSYVideoManager.backFromWindowFull returns true when it has closed a fullscreen video
     * window; the back press then only leaves fullscreen rather than the screen.
     */
    override fun onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Maps each radio button to a speed from 0.5x to 2x. Checking the button that is already
     * checked fires no change, so picking it again does nothing.
     */
    private fun onGroupClick(){
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.bei0 -> changeplayerSpeed(0.5f)
                R.id.bei1 -> changeplayerSpeed(0.75f)
                R.id.bei2 -> changeplayerSpeed(1.0f)
                R.id.bei3 -> changeplayerSpeed(1.25f)
                R.id.bei4 -> changeplayerSpeed(1.5f)
                R.id.bei5 -> changeplayerSpeed(2.0f)
            }
        }
    }

    /**
     * ShouChangUtils reports the new state: "1" selects the shouchang view and anything else
     * unselects it.
     */
    fun shouchang(view: View){
        ShouChangUtils.shouchang(this,this.token,id_2,ShouChangUtils.TYPEKECHENG,object : ShouChangListeners{
            override fun shouChangSuccess(type: String) {
                findViewById<TextView>(R.id.shouchang).isSelected = type == "1"
            }
        })
    }

    /**
     * 1.单曲播放 2.顺序播放
     */
    fun playerStyleBtn(view: View){
        // The view's selected state holds the mode, with selected meaning 1, so each tap flips
        // both. The new mode takes effect at the next initPlay, when the current item ends.
        if (view.isSelected) {
            playerStyle = 2
            view.isSelected = false
            RxToast.normal("已切换到顺序播放模式")
        }else{
            playerStyle = 1
            view.isSelected = true
            RxToast.normal("已切换到单曲播放模式")
        }
    }
    /**
     * 倍数
     */
    fun beishu(view: View){
        // Toggles the speed choice list; changeplayerSpeed also hides it after a pick.
        if (findViewById<RadioGroup>(R.id.radioGroup).visibility == View.VISIBLE){
            findViewById<RadioGroup>(R.id.radioGroup).visibility = View.GONE
        }else{
            findViewById<RadioGroup>(R.id.radioGroup).visibility = View.VISIBLE
        }
    }

    /**
     * 快退15
     */
    fun kuaitui15(view: View){
        // Acts only while playing, and works from the seek bar's progress rather than the player,
        // which the bar can trail by up to one polling second. Example: progress 40000 ms seeks to
        // 25000, and 9000 seeks to 0.
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                if (findViewById<SeekBar>(R.id.seckbar).progress > 15000) {
                    mediaPlayer!!.seekTo(findViewById<SeekBar>(R.id.seckbar).progress - 15000)
                }else{
                    mediaPlayer!!.seekTo(0)
                }
            }
        }
    }
    /**
     * 快进15
     */
    fun kuaijin15(view: View){
        // Example with a max of 180000: progress 100000 seeks to 115000, while 170000 would reach
        // 185000, so it seeks to the max instead.
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                if (findViewById<SeekBar>(R.id.seckbar).progress + 15000 < findViewById<SeekBar>(R.id.seckbar).max) {
                    mediaPlayer!!.seekTo(findViewById<SeekBar>(R.id.seckbar).progress + 15000)
                }else{
                    mediaPlayer!!.seekTo(findViewById<SeekBar>(R.id.seckbar).max)
                }
            }
        }
    }
    /**
     * Confirming opens LianXiKeFuActivity; close does nothing here.
     */
    fun noQuanXian(view:View){
        NoQuanXianDialog(
            context!!,
            getString(R.string.noQuanXian),
            object : OkBtnListeners {
                override fun ok() {
                    startActivity<LianXiKeFuActivity>()
                }

                override fun close() {
                }
            }
        ).show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ke_cheng_details
    }

}
