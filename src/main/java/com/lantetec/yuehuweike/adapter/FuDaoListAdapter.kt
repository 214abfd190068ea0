/*
 * Shows a chat-style list of tutoring messages and plays voice messages in turn. Each row shows
 * one of four kinds chosen by item.type: voice ("1"), image ("2"), text ("3") or video ("4").
 * Every row also shows the teacher's avatar and name. All rows share one voice player through the
 * adapter fields playerPos, mediaPlayerMain, anmation and LastImag. Tapping a voice bar sets
 * playerPos and calls inntPlayer, and on completion jiancha moves on to the next voice row until
 * data runs out. The attach and detach hooks keep the icon animation in step with scrolling,
 * clearAll releases the audio and video players, and playBack goes to the video player last opened
 * full screen.
 */
package com.lantetec.yuehuweike.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.data.FuDaoLiaotList
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.listener.IsQuAnPingListener
import com.lantetec.yuehuweike.utils.ImageUtils
import com.lantetec.yuehuweike.view.MyVideoPlayer2
import com.shuyu.gsyvideoplayer.GSYVideoManager

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException

import kotlin.concurrent.thread

import org.jetbrains.anko.runOnUiThread

/**
 * listener receives every full-screen change raised by the video rows, both from the start button
 * and from the player's own callback.
 */
class FuDaoListAdapter(val context: Context,private val listener: IsQuAnPingListener):
    BaseQuickAdapter<FuDaoLiaotList, BaseViewHolder>
    (R.layout.layout_fudaolist_item) {
    /**
     * The icon that last received the voice animation background; runRow is called on it to stop
     * the previous animation.
     */
    var LastImag: ImageView?=null
    /**
     * Taken from the yuyindonghu background of the current icon and toggled by runRow; it stays
     * set after playback moves on.
     */
    var anmation: AnimationDrawable?=null
    /**
     * -1 means nothing has been tapped yet; onViewAttachedToWindow and onViewDetachedFromWindow
     * compare holder positions against it.
     */
    var playerPos=-1 //正在播放的哪一个
    var mediaPlayerMain: MediaPlayer?=null //播放器
    /**
     * Set only by a video start-button tap; playBack does nothing while it is null.
     */
    private var nowPiayer : MyVideoPlayer2 ?=null

    override fun convert(helper: BaseViewHolder, item: FuDaoLiaotList) {
        val imgTeac = helper.getView<CircleImageView>(R.id.teacherImg)
        val conentImg = helper.getView<ImageView>(R.id.imgcontent)
        val l1Img = helper.getView<ImageView>(R.id.l1img)
        val l2Img = helper.getView<ImageView>(R.id.l2img)
        val options = RequestOptions()
        val layout1=helper.getView<LinearLayout>(R.id.layout1)
        val layout2=helper.getView<LinearLayout>(R.id.layout2)
        val layout3=helper.getView<RelativeLayout>(R.id.layout3)
        val layout4=helper.getView<RelativeLayout>(R.id.layout4)
        val layout5=helper.getView<RelativeLayout>(R.id.layout5)
        val layout6=helper.getView<MyVideoPlayer2>(R.id.layout6_s)
        // Holders are reused across rows of different types, so all five content layouts are
        // hidden before the one for this item is shown.
        layout1.visibility=View.GONE
        layout2.visibility=View.GONE
        layout3.visibility=View.GONE
        layout4.visibility=View.GONE
        layout5.visibility=View.GONE

        // Over 30 seconds uses the long bar (layout2, l2img), otherwise the short one (layout1,
        // l1img); e.g. 45 gives layout2 "45", 30 gives layout1 because the test is strictly
        // greater.
        if (item.type=="1"){ //音频
            val time = item.time

            // When time is 0 the duration is read on a worker thread, because prepare() blocks on
            // the network. The result is written back to item.time so later binds and jiancha()
            // can pick the long or short layout. A file that cannot be loaded frees the player and
            // leaves the row without a voice bar.
            if (time==0){ //没有传时间，后台程序获取时长
                thread {
                    val mediaPlayer=MediaPlayer()
                    try {
                        mediaPlayer.setDataSource(item.path)
                        mediaPlayer.prepare()
                    } catch (e: IOException) {
                        mediaPlayer.release()
                        return@thread
                    }
                    // Integer division truncates milliseconds, so a 30999 ms clip gives 30 and
                    // takes the short bar.
                    val seconds=mediaPlayer.duration/1000
                    item.time=seconds
                    mediaPlayer.release()
                    // This runs after convert has returned. If the holder has been recycled for
                    // another item by then, it is left alone: that item's own bind set it up.
                    context.runOnUiThread {
                        // getOrNull also covers a detached holder whose layoutPosition is -1: it
                        // yields null, which never equals item.
                        if (data.getOrNull(helper.layoutPosition) != item) return@runOnUiThread
                        if(seconds>30){
                            layout2.visibility=View.VISIBLE
                            helper.setText(R.id.l2time,java.lang.String.valueOf(seconds))
                            layout2.setOnClickListener{//点击语音，播放录音
                                // The tapped row's position is saved so inntPlayer can find its
                                // icon and the completion callback can step forward from it.
                                playerPos=helper.layoutPosition
                                inntPlayer(item.path,"2")
                            }
                        }else{
                            layout1.visibility=View.VISIBLE
                            helper.setText(R.id.l1time,java.lang.String.valueOf(seconds))
                            layout1.setOnClickListener{//点击语音，播放录音
                                playerPos=helper.layoutPosition
                                inntPlayer(item.path,"1")
                            }
                        }
                    }
                }
            }else if (time >30){
                layout2.visibility=View.VISIBLE
                helper.setText(R.id.l2time,java.lang.String.valueOf(time))
                layout2.setOnClickListener{//点击语音，播放录音
                    playerPos=helper.layoutPosition
                    inntPlayer(item.path,"2")
                }
            }else{
                layout1.visibility=View.VISIBLE
                helper.setText(R.id.l1time,java.lang.String.valueOf(time))
                layout1.setOnClickListener{//点击语音，播放录音
                    playerPos=helper.layoutPosition
                    inntPlayer(item.path,"1")
                }
            }
        }else if(item.type=="2"){//图片消息
            layout3.visibility=View.VISIBLE

            ImageUtils.loadImage(conentImg.context,item.path,conentImg, options)
        }else if (item.type=="3"){//文本消息
            layout4.visibility=View.VISIBLE
            helper.setText(R.id.content,item.name)
        }else if (item.type=="4"){//视频消息
            layout5.visibility=View.VISIBLE
            // The player is configured again on every bind because the holder may have shown
            // another video before.
            initPlayer(layout6)
            layout6.loadCoverImage(item.path, -1)
            layout6.setUpLazy(item.path, true, null, null,  "")

        }

        // The error image is added just before the avatar load, so that load uses it.
        options.error(R.mipmap.ic_launcher)
        ImageUtils.loadImage(imgTeac.context,item.img,imgTeac, options)
        // addOnClickListener routes taps on imgcontent to the item-child click callback, where the
        // host enlarges the image.
        helper.setText(R.id.teacher,java.lang.String.valueOf(item.teacherName))
                .addOnClickListener(R.id.imgcontent)//点击图片放大图片
    }

    //语音播放
    fun inntPlayer(path: String,type:String) {
        // The running animation is stopped here, so at most one icon is animating when the new one
        // starts.
        if (anmation!=null && anmation!!.isRunning){//如果有最后一次播放，停止最后一次播放动画
            runRow(LastImag!!)
        }
        var imag:ImageView?=null
        if (type=="1"){
            // getViewByPosition gives null for a row that is off screen; then imag stays null,
            // audio still plays without an animated icon, and anmation keeps its old value.
            val view = getViewByPosition(playerPos, R.id.l1img) //滚动后，重新获得播放的那个
            view?.let {
                imag= view as ImageView
                imag!!.setBackgroundResource(R.drawable.yuyindonghu)
                anmation = imag!!.background as AnimationDrawable        //开始播放
                LastImag = imag!!
            }
        }else{
            val view = getViewByPosition(playerPos, R.id.l2img) //滚动后，重新获得播放的那个
            view?.let {
                imag= view as ImageView
                imag!!.setBackgroundResource(R.drawable.yuyindonghu)
                anmation = imag!!.background as AnimationDrawable        //开始播放
                LastImag = imag!!
            }
        }
        //再从头开始播放
        if (mediaPlayerMain!=null){
            mediaPlayerMain!!.release()
            mediaPlayerMain=null
        }

        mediaPlayerMain= MediaPlayer()
        mediaPlayerMain!!.setDataSource(path)
        // prepareAsync() loads off the UI thread; the prepared listener registered below starts
        // playback once it is ready. Nothing in this method calls start() before that.
        mediaPlayerMain!!.prepareAsync()
        mediaPlayerMain!!.setAudioStreamType(AudioManager.STREAM_MUSIC)  //设置音频播放模式
        mediaPlayerMain!!.setOnPreparedListener {//准备监听
            // The new drawable is not running yet, so runRow starts it.
            imag?.let { runRow(it) }
            mediaPlayerMain!!.start()
        }
        //播放完成
        mediaPlayerMain!!.setOnCompletionListener {
            // Advancing the index and calling jiancha plays the following messages one after
            // another without further taps.
            playerPos+=1
            jiancha()
        }
    }

    /**
     * Scans forward from playerPos to the next voice row. E.g. with types [1,3,2,1], finishing row
     * 0 moves to 1 (text) and 2 (image), then plays row 3. Going past the end stops the last
     * icon's animation. Each skipped non-voice row adds one level of recursion.
     */
    fun jiancha() {
        if (playerPos< data.size){//排除图片和文字消息
            if (data[playerPos].type=="1"){
                // time is still 0 here if the background fetch has not finished, and that picks
                // the short icon.
                if (data[playerPos].time >30){
                    inntPlayer(data[playerPos].path,"2")
                }else{
                    inntPlayer(data[playerPos].path,"1")
                }
            }else{
                playerPos+=1
                jiancha()
            }
        }else{//没有数据了，播放到了最后一条，停止
            runRow(LastImag!!)
        }
    }
    //切换语音动画的播放状态
    fun  runRow(img: ImageView){
        anmation!!.setOneShot(false)
        if(anmation!!.isRunning){//说明在播放,则停止
            anmation!!.stop()
            img.setBackgroundResource(R.mipmap.liaotian3)
        }else{//停止状态，则播放
            anmation!!.start()
        }
    }


    /**
     * A newly bound view of the playing row gets a fresh animation, which is started and recorded,
     * so the icon keeps moving after scrolling. Every other row gets the static icon, long or
     * short as decided by time.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.layoutPosition ==playerPos){
            if (data[holder.layoutPosition].time >30){
                val view = holder.getView<ImageView>(R.id.l2img)
                view.setBackgroundResource(R.drawable.yuyindonghu)
                anmation = view.background as AnimationDrawable        //开始播放
                LastImag = view
                runRow(view)
            }else{
                val view = holder.getView<ImageView>(R.id.l1img)
                view.setBackgroundResource(R.drawable.yuyindonghu)
                anmation = view.background as AnimationDrawable        //开始播放
                LastImag = view
                runRow(view)
            }
        }else{
            if (data[holder.layoutPosition].time >30){
                val img= holder.getView<ImageView>(R.id.l2img)
                img.setBackgroundResource(R.mipmap.liaotian3)
            }else{
                val img= holder.getView<ImageView>(R.id.l1img)
                img.setBackgroundResource(R.mipmap.liaotian3)
            }

        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Only the animation stops when the playing row scrolls away; the audio keeps playing.
        if (holder.layoutPosition ==playerPos){
            if (anmation!=null){//一进去的时候，可能是空的。在会话里自动播放的时候，
                anmation!!.stop()
                holder.getView<ImageView>(R.id.l1img).setBackgroundResource(R.mipmap.liaotian3)
            }
        }
    }
    fun clearAll() {
        // After this mediaPlayerMain is null, so the next inntPlayer builds a new player;
        // GSYVideoManager then releases every video player.
        if (mediaPlayerMain !=null){
            mediaPlayerMain!!.stop()
            mediaPlayerMain!!.release()
            mediaPlayerMain=null
        }
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * 初始化播放器
     */
    fun initPlayer(video_item_player: MyVideoPlayer2) {

        //隐藏title
        video_item_player.titleTextView.visibility = View.GONE
        //隐藏返回键
        video_item_player.backButton.visibility = View.GONE
        //隐藏全屏按键
        val fullscreenButton = video_item_player.fullscreenButton
        fullscreenButton.visibility=View.GONE
        // Playback starts and the view enters full screen; the player is kept for playBack and the
        // host is told full screen is on.
        video_item_player.startButton.setOnClickListener {
            video_item_player.playe()
            video_item_player.startWindowFullscreen(context, false, true)
            nowPiayer=video_item_player
            listener.isQuanPing(true)
        }
        // Full-screen changes reported by the player are passed on to the adapter's listener
        // unchanged.
        video_item_player.setQuanPingListener(object : IsQuAnPingListener {
            override fun isQuanPing(isq: Boolean) {
                listener.isQuanPing(isq)
            }
        })

        //设置非全屏，按播放时的比例显示
        video_item_player.setAutoFullWithSize(false)
        //音频焦点冲突时是否释放
        video_item_player.setReleaseWhenLossAudio(false)
        //全屏动画
        video_item_player.setShowFullAnimation(true)

        // Turns off the touch gestures on the inline player.
        video_item_player.setIsTouchWiget(false)
    }

    /**
     * Safe call: does nothing if no video has been started from a row.
     */
    fun playBack() {
            nowPiayer?.backPlayer();
    }


}
