// Stand-in for in.xiandan.countdowntimer (not served): a pausable countdown ticking on the main looper.
package `in`.xiandan.countdowntimer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

interface OnCountDownTimerListener {
    fun onTick(millisUntilFinished: Long)
    fun onFinish()
    fun onCancel()
}

class CountDownTimerSupport(private val millisInFuture: Long, private val countDownInterval: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnCountDownTimerListener? = null
    private var running = false
    private var paused = false
    private var remaining = millisInFuture
    private var endAt = 0L

    private val tick = object : Runnable {
        override fun run() {
            val left = endAt - SystemClock.elapsedRealtime()
            if (left <= 0) {
                running = false
                remaining = 0
                listener?.onFinish()
            } else {
                listener?.onTick(left)
                // Next tick lands on the next whole interval of the remaining time.
                handler.postDelayed(this, (left - 1) % countDownInterval + 1)
            }
        }
    }

    fun setOnCountDownTimerListener(listener: OnCountDownTimerListener?) {
        this.listener = listener
    }

    fun start() {
        handler.removeCallbacks(tick)
        paused = false
        go(millisInFuture)
    }

    fun pause() {
        if (!running) return
        handler.removeCallbacks(tick)
        remaining = maxOf(0L, endAt - SystemClock.elapsedRealtime())
        running = false
        paused = true
    }

    fun resume() {
        if (!paused) return
        paused = false
        go(remaining)
    }

    fun stop() {
        handler.removeCallbacks(tick)
        val active = running || paused
        running = false
        paused = false
        if (active) listener?.onCancel()
    }

    private fun go(millis: Long) {
        running = true
        endAt = SystemClock.elapsedRealtime() + millis
        handler.post(tick)
    }
}
