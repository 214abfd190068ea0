/*
 * Casting control screen that takes a media URL and a target device from its intent, registers
 * connect and play listeners on the LelinkSourceSDK singleton, and starts playback one second
 * after setup. SDK callbacks become Handler messages or posted runnables, so toasts, the play
 * button and the seek bar change through UIHandler or runOnUiThread, and UIHandler holds the
 * activity only weakly. Four fields are shared between callbacks and buttons: isPause decides
 * between resume and a new play request, isPlayMirror decides what a screen code retries,
 * mScreencode is added to later requests, and mSelectInfo is the device every request targets.
 * Buttons call the SDK directly, and a device picked in LeBoThreeActivity is played at once.
 */
package com.lantetec.yuehuweike.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast

import com.blankj.utilcode.util.LogUtils
import com.hpplay.common.utils.LeLog
import com.hpplay.sdk.source.api.IConnectListener
import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.hpplay.sdk.source.api.LelinkPlayerInfo
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.vondear.rxtool.view.RxToast

import java.lang.ref.WeakReference

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_le_bo_two.*

import org.jetbrains.anko.startActivityForResult

class LeBoTwoActivity : BaseActivity() {
    /**
     * URL from the "music" extra, passed unchanged as the play URL by every call to
     * startPlayMedia.
     */
    private var music = ""
    /**
     * Device that play and mirror requests target; set from the intent, then replaced by a
     * successful connect or by the device picker. While it is null startPlayMedia only shows a
     * toast.
     */
    private var mSelectInfo: LelinkServiceInfo? = null
    /**
     * Built in initView before any SDK callback can need it; the listeners skip their messages
     * while it is still null.
     */
    internal var mUiHandler: UIHandler? = null

    /**
     * Set by startMirror and cleared by onStop; a confirmed screen code restarts mirroring when
     * true and media playback when false.
     */
    internal var isPlayMirror: Boolean = false
    /**
     * Screen code typed into the dialog; kept for all later play and mirror requests from this
     * screen.
     */
    private var mScreencode: String? = null
    /**
     * Set by the SDK's onStart and onPause callbacks; players and startPlayMedia read it to choose
     * resume over pause or over a new request.
     */
    internal var isPause = false

    override fun initView() {
        //获取传递过来的实体
        music = intent.getStringExtra("music");
        mSelectInfo = intent.getParcelableExtra("info")
        mUiHandler = UIHandler(this)
        // Listeners are registered here, before the delayed start, so the first onStart or onError
        // already reaches this screen.
        initListener()

        //开一条新的线程
        thread(name = null,
                priority = -1) {
            Thread.sleep(1000)
            // On the main thread, where its toast can show, and only while the screen is still
            // there: a screen closed within the second has already stopped casting in onDestroy.
            runOnUiThread { if (!isDestroyed) startPlayMedia() }

        }
        // Only the end of a drag seeks; progress set in code by MSG_UPDATE_PROGRESS does not
        // trigger a seek.
        seekbar_progress.setOnSeekBarChangeListener(mProgressChangeListener)


    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds it; the weak reference
     * keeps queued messages from holding the activity alive.
     */
    internal class UIHandler(activity: LeBoTwoActivity) : Handler() {

        private val mReference: WeakReference<LeBoTwoActivity>

        init {
            mReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            // Messages that arrive after the activity has been collected are dropped.
            val activity = mReference.get() ?: return
            if (msg.what == MSG_CONNECT_SUCCESS) {
                try {
                    if (msg.obj != null) {
                        val info = msg.obj as LelinkServiceInfo
                        var type: String? = null
                        // arg1 carries the what value from onConnect: 1, 3 and 5 get their own
                        // labels and every other value is shown as "IM".
                        if (msg.arg1 == 1) {
                            type = "Lelink"
                        } else if (msg.arg1 == 3) {
                            type = "DLNA"
                        } else if (msg.arg1 == 5) {
                            type = "NEW_LELINK"
                        } else {
                            type = "IM"
                        }
                        Toast.makeText(activity, type + "  " + info.getName() + "连接成功", Toast.LENGTH_SHORT).show()
                        // After this, later play requests go to the device that just connected.
                        activity.mSelectInfo = info
                    }
                } catch (e: Exception) {
                    LeLog.w(TAG, e)
                }

            } else if (msg.what == MSG_CONNECT_FAILURE) {
                if (msg.obj != null) {
                    // A null obj, which onDisconnect sends for code pairs it does not match, shows
                    // nothing.
                    Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show()
                }
            } else if (msg.what == MSG_UPDATE_PROGRESS) {
                // Both values arrive narrowed to Int by onPositionUpdate; for example, duration
                // 240 and position 30 give max 240 and progress 30.
                activity.seekbar_progress.max = msg.arg1
                activity.seekbar_progress.progress = msg.arg2
            }
            super.handleMessage(msg)
        }

    }

    private fun initListener() {
        LelinkSourceSDK.getInstance().setConnectListener(iConnectListener)
        LelinkSourceSDK.getInstance().setPlayListener(lelinkPlayerListener)
    }


    /**
     * Turns SDK connection events into MSG_CONNECT_SUCCESS and MSG_CONNECT_FAILURE messages, so
     * every toast is shown by UIHandler.
     */
    var iConnectListener: IConnectListener = object : IConnectListener {
        override fun onConnect(targetInfo: LelinkServiceInfo, what: Int) {
            LogUtils.e(TAG, "onConnect:" + targetInfo.name)
            if (mUiHandler != null) {
                mUiHandler!!.sendMessage(Message.obtain(null, MSG_CONNECT_SUCCESS, what, 0, targetInfo))
            }

        }

        override fun onDisconnect(targetInfo: LelinkServiceInfo, disConnectType: Int, what: Int) {
            LogUtils.e(TAG, "onDisconnect:" + targetInfo.name + " disConnectType:" + disConnectType + " extra:" + what)
            var msgStr: String? = null
            // For 212000 the text uses the device name, or a fixed text if the name is empty; for
            // 212010 the what value picks the text. Other pairs leave msgStr null.
            if (disConnectType == 212000) {
                if (mUiHandler != null) {
                    msgStr = if (TextUtils.isEmpty(targetInfo.name)) "pin码连接断开" else targetInfo.name + "连接断开"
                }
            } else if (disConnectType == 212010) {
                if (what == 212011) {
                    msgStr = targetInfo.name + "连接失败"
                } else if (what == 212012) {
                    msgStr = targetInfo.name + "等待确认"
                } else if (what == 212013) {
                    msgStr = targetInfo.name + "连接拒绝"
                } else if (what == 212014) {
                    msgStr = targetInfo.name + "连接超时"
                } else if (what == 212015) {
                    msgStr = targetInfo.name + "连接黑名单"
                }
            }
            if (mUiHandler != null) {
                mUiHandler!!.sendMessage(Message.obtain(null, MSG_CONNECT_FAILURE, msgStr))
            }
        }

    }

    /**
     * Play callbacks update isPause and isPlayMirror at once, but all toasts and view changes are
     * posted to the handler or to runOnUiThread.
     */
    var lelinkPlayerListener: ILelinkPlayerListener = object : ILelinkPlayerListener {
        // Lives on the listener, not in onError, so a code pair that matches no branch keeps the
        // text from an earlier error, and that text is what the toast shows.
        var text: String = ""
        override fun onStart() {
            isPause = false
            mUiHandler!!.post { Toast.makeText(applicationContext, "开始播放", Toast.LENGTH_SHORT).show() }
            // The button's selected state follows the SDK, so it shows playing only after the
            // receiver reports start.
            runOnUiThread {
                var playerBtn = this@LeBoTwoActivity.findViewById(R.id.playerBtn) as ImageView
                playerBtn.isSelected = true
            }

        }

        override fun onPause() {
            isPause = true
            mUiHandler!!.post { Toast.makeText(applicationContext, "暂停播放", Toast.LENGTH_SHORT).show() }
            runOnUiThread {
                var playerBtn = this@LeBoTwoActivity.findViewById(R.id.playerBtn) as ImageView
                playerBtn.isSelected = false
            }
        }

        override fun onStop() {
            // Cleared so that a screen code entered after a stop restarts media playback, not
            // mirroring.
            isPlayMirror = false
            mUiHandler!!.post {
                Toast.makeText(applicationContext, "播放停止", Toast.LENGTH_SHORT).show()
                mirrorSwitchChange()
            }
        }

        override fun onLoading() {

            mUiHandler!!.post { Toast.makeText(applicationContext, "开始加载", Toast.LENGTH_SHORT).show() }
        }

        override fun onCompletion() {
            mUiHandler!!.post {
                Toast.makeText(applicationContext, "播放完成", Toast.LENGTH_SHORT).show()
                // Closing the screen also runs onDestroy, which sends stopPlay.
                finish()
            }
        }

        override fun onSeekComplete(position: Int) {

        }

        override fun onVolumeChanged(percent: Float) {

        }

        override fun onInfo(type: Int, extra: Int) {

        }

        override fun onError(what: Int, extra: Int) {
            LogUtils.e(TAG, "onError what:" + what + " extra:" + extra)
            if (what == 210000) {
                if (extra == 210001) {
                    text = "文件不存在"
                } else if (extra == 210004) {
                    text = "IM TV不在线"
                } else if (extra == 210002) {

                } else if (extra == 210003) {
                    text = "IM不支持的媒体类型"
                } else {
                    text = "未知"
                }
            }
            //镜像
            else if (what == 211000) {
                if (extra == 211001) {
                    text = "不支持镜像"
                } else if (extra == 211002) {
                    text = "镜像权限拒绝"
                } else if (extra == 211026) {
                    text = "请输入投屏码"
                } else if (extra == 211004) {
                    text = "设备不支持镜像"
                }
            }
            //获取端口的错误
            else if (what == 211010) {
                if (extra == 211012) {
                    text = "获取镜像信息出错"
                } else if (extra == 211011) {
                    text = "获取镜像端口出错"
                } else if (extra == 211026) {
                    text = "请输入投屏码"
                    // For 211026 the dialog is posted because this callback is not known to run on
                    // the handler's thread; a confirmed code retries the current mode.
                    mUiHandler!!.post {
                        showScreenCodeDialog();
                    }
                } else if (extra == 211027) {
                    text = "投屏码模式不支持抢占"
                }
            } else if (what == 210010) {
                if (extra == 210012) {
                    text = "播放无响应"
                } else if (extra == 211026) {
                    text = "请输入投屏码"
                    mUiHandler!!.post {
                        showScreenCodeDialog();
                    }
                } else if (extra == 22100) {
                    text = "老乐联不支持数据透传,请升级接收端的版本！"
                } else if (extra == 211027) {
                    text = "投屏码模式不支持抢占"
                }
            } else if (what == 210030) {
                if (extra == 210012) {
                    text = "退出 播放无响应"
                }
            } else if (what == 210020) {
                if (extra == 210012) {
                    text = "暂停无响应"
                }
            } else if (what == 210040) {
                if (extra == 210012) {
                    text = "恢复无响应"
                }
            }
            //镜像断开连接
            else if (what == 211005) {
                if (extra == 211031) {
                    text = "接收端断开"
                } else if (extra == 211030) {
                    text = "镜像被抢占"
                }
            } else if (what == 211020) {
                if (extra == 211036) {
                    text = "镜像网络断开"
                }
            }
            // The toast is posted even when no branch matched.
            if (mUiHandler != null) {
                mUiHandler!!.post {
                    mirrorSwitchChange()
                    RxToast.normal(text)
                }

            }
        }

        override fun onPositionUpdate(duration: Long, position: Long) {
            if (mUiHandler != null) {
                val message = Message()
                message.what = MSG_UPDATE_PROGRESS
                // Long values are narrowed to Int to fit the message arguments; the seek bar uses
                // the same units, so seekTo gets back the values reported here.
                message.arg1 = duration.toInt()
                message.arg2 = position.toInt()
                mUiHandler!!.sendMessage(message)
            }


        }

        fun mirrorSwitchChange() {

        }

    }


    /**
     * Shown after a 211026 error; a blank entry only shows a toast and leaves the dialog's result
     * unused.
     */
    fun showScreenCodeDialog() {
        val editText = EditText(this)
        val builder = AlertDialog.Builder(this).setTitle("请输入投屏码").setView(editText)
        builder.setPositiveButton("确定") { dialogInterface, i ->
            if (TextUtils.isEmpty(editText.text.toString())) {
                Toast.makeText(applicationContext, "请输入屏幕码", Toast.LENGTH_SHORT).show()
                return@setPositiveButton
            }
            // Stored before the retry so the request built next carries the code.
            mScreencode = editText.text.toString()
            if (isPlayMirror) {
                startMirror()
            } else {
                startPlayMedia()
            }
        }
        builder.setNegativeButton("取消", null)
        builder.show()
    }

    /**
     * Also runs on the main thread one second after initView, posted by the start-up thread, so
     * that the SDK listeners are already set and the device info has been read.
     */
    fun startPlayMedia() {
        if (mSelectInfo == null) {
            Toast.makeText(applicationContext, "请选择接设备", Toast.LENGTH_SHORT).show()
            return
        }
        // A paused session is resumed, not restarted, and the flag is cleared at once, so a second
        // call builds a new request.
        if (isPause) {
            isPause = false
            LelinkSourceSDK.getInstance().resume()
            return
        }
        var mediaUrl = music;


        LogUtils.e(TAG, "start play url:$mediaUrl type:NetVideo")

        var mLelinkPlayerInfo = LelinkPlayerInfo()
        mLelinkPlayerInfo.setUrl(mediaUrl)
        mLelinkPlayerInfo.setType(102)
        // The option is added only when a code has been entered, so a first request goes out
        // without it.
        if (!TextUtils.isEmpty(mScreencode)) {
            mLelinkPlayerInfo.setOption(65542, mScreencode)
        }
        mLelinkPlayerInfo.setLelinkServiceInfo(mSelectInfo)

        LelinkSourceSDK.getInstance().startPlayMedia(mLelinkPlayerInfo)
    }


    /**
     * Sets isPlayMirror before sending, so onStop or a screen-code retry can tell mirroring from
     * media playback.
     */
    fun startMirror() {
        isPlayMirror = true
        var mLelinkPlayerInfo = LelinkPlayerInfo()
        mLelinkPlayerInfo.setOption(1048625, true)
        mLelinkPlayerInfo.setLelinkServiceInfo(mSelectInfo)
        mLelinkPlayerInfo.setBitRateLevel(5) //播放的质量等级
        mLelinkPlayerInfo.setResolutionLevel(3)//设置镜像待投放的显示视频的清晰度等级
        // Unlike startPlayMedia, this passes mScreencode even when it is null or empty.
        mLelinkPlayerInfo.setOption(65542, mScreencode);
        mLelinkPlayerInfo.setMirrorAudioEnable(true); // 设置mirror是否发送音频数据
        LelinkSourceSDK.getInstance().startMirror(mLelinkPlayerInfo);
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_le_bo_two;
    }

    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends casting on the receiver when this screen closes, including after onCompletion or a
        // press of the back button.
        LelinkSourceSDK.getInstance().stopPlay();
    }

    //退出键
    fun tuichu(view: View) {
        this.finish();
    }

    //播放键
    fun players(view: View) {
        // isPause comes from the SDK's callbacks, so a tap made before onStart or onPause arrives
        // sends the request chosen by the last reported state.
        if (isPause) {
            LelinkSourceSDK.getInstance().resume();
        } else {
            LelinkSourceSDK.getInstance().pause();
        }
    }

    //加音量
    fun jiayinyue(view: View) {
        LelinkSourceSDK.getInstance().addVolume();
    }

    //减音量
    fun jianyin(view: View) {
        LelinkSourceSDK.getInstance().subVolume();
    }

    //快进
    fun kuaijin(view: View) {
        val seekBar: SeekBar = this@LeBoTwoActivity.findViewById(R.id.seekbar_progress) as SeekBar
        // Steps 8 units in the seek bar's scale and only moves if the result stays below max: at
        // progress 230 and max 240 it seeks to 238; at 235 the target 243 is ignored.
        var progress = seekBar.progress + 8

        if (progress < this@LeBoTwoActivity.findViewById<SeekBar>(R.id.seekbar_progress).max) {
            this@LeBoTwoActivity.findViewById<SeekBar>(R.id.seekbar_progress).progress = progress
            LelinkSourceSDK.getInstance().seekTo(progress);
        }
    }

    //快退
    fun kuaitui(view: View) {
        val seekBar: SeekBar = this@LeBoTwoActivity.findViewById(R.id.seekbar_progress) as SeekBar
        // Only moves if the result stays above zero: from 20 it seeks to 12, from 8 the target 0
        // is ignored.
        var progress = seekBar.progress - 8

        if (progress > 0) {
            this@LeBoTwoActivity.findViewById<SeekBar>(R.id.seekbar_progress).progress = progress
            LelinkSourceSDK.getInstance().seekTo(progress);
        }
    }
    /**
     * Code 123 is the device picker opened by genghuansheb; the chosen device is played at once,
     * from the start even when the previous device was paused.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 123) {
                mSelectInfo = data!!.getParcelableExtra("info")
                isPause = false
                startPlayMedia()
            }
        }
    }
    //切换设备
    fun genghuansheb(view: View) {
        startActivityForResult<LeBoThreeActivity>(123);
    }

    /**
     * Seeks only when a drag ends, so dragging sends one seek instead of one per progress step,
     * and progress set in code never seeks.
     */
    private val mProgressChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        /**
         * 滑动结束后，seek到进度点
         */
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            val progress = seekBar.progress
            when (seekBar.id) {
            //视频播放进度
                R.id.seekbar_progress -> {
                    LelinkSourceSDK.getInstance().seekTo(progress)
                }

            }
        }
    }

    /**
     * Message codes that UIHandler switches on; they must stay distinct for the branches in
     * handleMessage to tell messages apart.
     */
    companion object {

        private val TAG = "LeBoTwoActivity"
        private val MSG_SEARCH_RESULT = 100
        private var MSG_CONNECT_FAILURE = 101
        private var MSG_CONNECT_SUCCESS = 102
        internal var MSG_UPDATE_PROGRESS = 103
    }


}
