/*
 * Displays a drawable whose resource id and title come from intent extras, and saves it to the
 * album on a double-click, but only through the permission check and then the full-screen ad
 * callback. It also stores true under "isFirst1" when the view is built and under "isFirst" on
 * every pause.
 */
package com.driver.quiz.practice

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.common.utils.AlbumUtils
import com.common.utils.ClickUtil
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtil
import com.driver.quiz.base.BaseActivity
import com.exam.ads.checkPermisssion
import com.exam.ads.getPermissionExternal
import com.exam.ads.loadFull
import com.yx.driver.qmjkbs.R

class ImageViewActivity : BaseActivity() {

    /**
     * Kept as a field so the save handler decodes the same resource that was shown; it is 0 when
     * the extra is absent.
     */
    var pic = 0

    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst", true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("isFirst1", true)
        val llTop = findViewById<RelativeLayout>(R.id.rqqrs)
        //动态设置顶部高度,沉浸式效果
        StatusBarUtil.setPaddingSmart(this, llTop)
        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.huswqjs_pznc).text = title
        pic = intent.getIntExtra("pic", 0)
        findViewById<ImageView>(R.id.fryja).setImageResource(pic)
        findViewById<ImageView>(R.id.vbwnw_umalg).setOnClickListener {
            finish()
        }
        ClickUtil.doubleClick(findViewById(R.id.yksvr_yzoatk), object :ClickUtil.OnEvent {
            override fun onEventClick() {
                checkPermisssion(this@ImageViewActivity, getPermissionExternal(), 1) {
                    loadFull(this@ImageViewActivity) {
                        // Decoding happens inside both callbacks, so nothing is written unless the
                        // permission step and the ad step both complete.
                        val bmp = BitmapFactory.decodeResource(resources, pic)
                        AlbumUtils.saveBitmapToAlbum(this@ImageViewActivity, bmp)
                    }
                }
            }
        })

    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.inzq_gqkfs

    }


}
