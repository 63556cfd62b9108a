/*
 * Asks the user to grant a permission, with a native ad and a body text picked by permissionType.
 * The constructor's type reaches permissionType through the init block at the end; init then loads
 * the ad into its container and sets the text. Confirming calls sure on the listener and then
 * dismisses, while the other button only dismisses.
 */
package com.exam.base

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.exam.ads.loadNative
import com.yx.driver.qmjkbs.R

class PermissionQuitDialog(context: Context, type: Int) :
    BaseDialog(context

    ) {

    var permissionType = 1
    override fun init() {

        loadNative(
            mcontext as Activity,
            findViewById<FrameLayout>(R.id.wbey),
            1
        )

        // Types 1 to 4 each set a body text, with 3 and 4 both about location but for weather and
        // for the check-in watermark; any other value leaves the layout's own text.
        when (permissionType) {
            1 -> {
                findViewById<TextView>(R.id.pghnmw)
                    .setText("需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限")
            }

            2 -> {
                findViewById<TextView>(R.id.pghnmw)
                    .setText("需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能")

            }

            3 -> {
                findViewById<TextView>(R.id.pghnmw)
                    .setText("需要访问您的“定位权限”，基于您的位置信息提供当地天气信息，请开启权限")
            }

            4 -> {
                findViewById<TextView>(R.id.pghnmw)
                    .setText("需要访问您的“定位权限”，基于您的位置信息提供打卡水印设置，请开启权限")
            }

        }

        // The listener is read at click time, so with none set, confirming only closes the dialog.
        findViewById<TextView>(R.id.eolgrxg_wgjc).setOnClickListener {
            listener?.sure()
            dismiss()
        }

        findViewById<TextView>(R.id.ewygyh).setOnClickListener {
            dismiss()
        }


    }

    private val contentViewId: Int = R.layout.cnjksra_sribzas

    override fun getContentViewId(): Int {
        return contentViewId
    }

    interface OnSelectQuitListener {
        fun sure()
    }

    var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    /**
     * Declared after the property initializers, so it runs after permissionType = 1 and its value wins.
     */
    init {
        permissionType = type
    }

}
