/*
 * Base dialog that sets the subclass's layout, makes the window background transparent and sizes
 * the window to a fraction of the screen width before calling init.
 */
package com.exam.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup

abstract class BaseDialog(val mcontext: Context) : Dialog(mcontext) {

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): Any?

    abstract fun setExitAnim(): Any?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // e.g. a 1080 px screen with scale 0.8 gives 864 px; the height wraps the content.
            val width = (mcontext.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        init()
    }
}
