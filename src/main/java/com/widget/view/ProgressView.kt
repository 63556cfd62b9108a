/*
 * Text view that animates a whole number counting between two values and draws it with a suffix.
 * setNumberString cancels any running animation, shows the start value at once, then updates the
 * text on each frame; detaching cancels the animation.
 */
package com.widget.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var animDuration = 1000L
    private var postfix = ""
    private var current = 0L
    private var animator: ValueAnimator? = null

    /**
     * Applies only to animations started afterwards.
     */
    fun setDuration(duration: Long) {
        animDuration = duration
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
        show()
    }

    // Counts from start to number over the duration; the postfix is read at every step.
    fun setNumberString(number: String, start: String) {
        // Non-numeric input counts as 0, e.g. "abc" to "50" counts from 0 to 50.
        val from = start.toLongOrNull() ?: 0L
        val to = number.toLongOrNull() ?: 0L
        animator?.cancel()
        current = from
        show()
        // The value is animated as a float and truncated each frame, so intermediate frames show
        // whole numbers only.
        val anim = ValueAnimator.ofFloat(from.toFloat(), to.toFloat())
        anim.setDuration(animDuration)
        anim.addUpdateListener {
            current = (it.animatedValue as Float).toLong()
            show()
        }
        animator = anim
        anim.start()
    }

    private fun show() {
        text = "$current$postfix"
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
