/*
 * Explains why a permission is requested, in a full-width dialog pinned to the top of the screen,
 * with a title, body and icon chosen by code. onCreate sets the layout and window, and show fills
 * the views only after super.show, which runs onCreate the first time, so the views exist before
 * findViewById. code 2 means camera and 3 means location, and every other value falls back to
 * storage. Because code is a public var read on each show, changing it between shows switches the
 * content.
 */
package com.exam.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.yx.driver.qmjkbs.R

class PermissionInfoDialog(
    private val mContext: Context,
    var code: Int
) :
    Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.szaphbt_njsnul)
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window!!.setGravity(Gravity.TOP)
        // This transparent background replaces the half-transparent black one set three lines
        // above, so only the transparent one takes effect.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun show() {
        super.show()
        when (code) {
            2 -> {
                findViewById<TextView>(R.id.huswqjs_pznc)
                    .setText("相机权限使用说明")
                findViewById<TextView>(R.id.pghnmw)
                    .setText("用于拍摄图片和视频，请开启权限，方便您继续使用功能")
                findViewById<ImageView>(R.id.znzw).setImageResource(R.mipmap.ctus_etzvi)
            }
            3 -> {
                findViewById<TextView>(R.id.huswqjs_pznc)
                    .setText("位置权限使用说明")
                findViewById<TextView>(R.id.pghnmw)
                    .setText("基于您的位置信息提供当地天气信息，请开启")
                findViewById<ImageView>(R.id.znzw).setImageResource(R.mipmap.sntp_slwfmv_xeba)
            }
            else -> {
                findViewById<TextView>(R.id.huswqjs_pznc)
                    .setText("存储权限使用说明")
                findViewById<TextView>(R.id.pghnmw)
                    .setText("用于读取和写入相册内容，请开启权限")
                findViewById<ImageView>(R.id.znzw).setImageResource(R.mipmap.rpbe_chlm_gwqzxg)
            }
        }

    }
}
