package com.lantetec.yuehuweike.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.TextView

/**
 * A "get code" button: start() disables it and shows the seconds left, then gives back its
 * own text and enables it again.
 */
class CountDownTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    private var countDownMillis = 60000L
    private var timer: CountDownTimer? = null

    fun setCountDownMillis(millis: Long) {
        countDownMillis = millis
    }

    fun start() {
        // The label is captured before the countdown overwrites the text, so onFinish can restore
        // it.
        val label = text
        // The old timer is cancelled so that two timers never write the text at once.
        timer?.cancel()
        isEnabled = false
        timer = object : CountDownTimer(countDownMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Seconds round up, so a 120000 ms countdown first shows "120s" rather than
                // "119s".
                text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() {
                text = label
                isEnabled = true
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        // The timer is cancelled so onFinish never touches a detached view.
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
