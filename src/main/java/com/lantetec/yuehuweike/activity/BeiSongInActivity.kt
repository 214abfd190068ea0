package com.lantetec.yuehuweike.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaRecorder
import android.util.Log
import android.view.View
import android.widget.TextView
import com.lantetec.coteya.data.BeiSongDetail
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.vondear.rxtool.view.RxToast
import kotlinx.android.synthetic.main.activity_bei_song_in.*
import java.io.IOException

/**
 * Records a recitation to a file in the external cache, then hands that file and the passed
 * BeiSongDetail to BeiSongOkActivity, whose result goes back to whoever opened this screen.
 */
class BeiSongInActivity : BaseActivity() {
     var mRecorder: MediaRecorder? = null
    private var mFileName = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_bei_song_in
    }

    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }

    override fun initView() {
        toolbarTitle.text = "背诵中"

        data=intent.getSerializableExtra("data") as BeiSongDetail

        // The recorder is prepared once here, so start, pause and resume in kaisLu all reuse this
        // one file; recording again overwrites it.
        mRecorder = MediaRecorder()
        mRecorder!!.reset()
        mRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)  //设置录音的来源，这句可以在prepare之前的任何地方执行。
        mRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)  //setOutputFormat这个方法必须在prepare()之前
        // externalCacheDir can be null when external storage is unavailable, and this line then
        // throws.
        mFileName = externalCacheDir!!.absolutePath
        mFileName += "/mymusic"
        mRecorder!!.setOutputFile(mFileName) //setOutputFile这个方法必须在setOutputFormat之后，prepare()之前。
        //声音编码
        mRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB) //这行代码可以放在setOutputFile之后，prepare()之前的任何地方

        try {
            // If prepare fails, for example when the microphone is unavailable, nothing can be
            // recorded: the screen tells so and closes before kaisLu could call start().
            mRecorder!!.prepare() //prepare()方法后，这个mediaRecorder将处于就绪状态。
        } catch (e: IOException) {
            Log.e("aaaaa", e.toString())
            RxToast.normal("无法录音，请检查麦克风")
            finish()
        }
        img_bs.setImageResource(R.mipmap.beisongdonghua)
    }
    private var isluz = false

    private var data:BeiSongDetail?=null

     fun beisongok(view: View) {
        // isluz is set on the first tap of the record button, so a recording that was started and
        // then paused still counts as recorded.
        if (isluz) {
            if (mRecorder != null) {
                try {
                    // Stopping finalizes the file before BeiSongOkActivity reads it; the released
                    // recorder is left null so onDestroy does not stop it again.
                    mRecorder!!.stop()
                } catch (e: IllegalStateException) {
                    Log.e("aaaaa", e.toString())
                }
                mRecorder!!.release()
                mRecorder = null
            }

            // BeiSongOkActivity answers whoever opened this screen: RESULT_OK only once the user
            // passes or files the text there, RESULT_CANCELED when they back out.
            startActivity(Intent(this, BeiSongOkActivity::class.java).putExtra("mFileName", mFileName)
                .putExtra("data", data).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT))
            finish()
        } else {
            RxToast.normal("请录制音频")
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // beisongok forwards BeiSongOkActivity's result past this screen; a successful reply with
        // request code 123 is passed back to whoever opened this screen all the same.
        if (requestCode==123 && resultCode== Activity.RESULT_OK)
        {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


     fun kaisLu(view: View) {
        isluz = true
        // The state is read from the label text, so these strings must match the ones set below.
        if (!view.isSelected && kaislu.text == "开始") {
            mRecorder!!.start()
            view.isSelected = true
            (view as TextView).setText("暂停")
            img_bs.visibility=View.GONE
            gsimg_gif.visibility=View.VISIBLE
        } else if (!view.isSelected && kaislu.text == "继续") {
            mRecorder!!.resume()
            view.isSelected = true
            (view as TextView).setText("暂停")
            img_bs.visibility=View.GONE
            gsimg_gif.visibility=View.VISIBLE
        } else {

            mRecorder!!.pause()
            view.isSelected = false
            (view as TextView).setText("继续")
            img_bs.visibility=View.VISIBLE
            gsimg_gif.visibility=View.GONE
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (mRecorder != null) {
            // stop() is only legal on a recorder that was started; without isluz it would throw on
            // a recorder that was only prepared.
            if (isluz) {
                mRecorder!!.stop()
                mRecorder!!.release()
                mRecorder = null
            } else {
                mRecorder!!.release()
                mRecorder = null
            }
        }
    }


}
