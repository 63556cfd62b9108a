/*
 * Saves a bitmap as a PNG in the shared image collection and shows a toast with the result. On
 * Android 10 and later the entry goes under Pictures/<app name> marked pending, is written, then
 * is either published by clearing the pending flag or deleted if writing failed.
 */
package com.common.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import com.yx.driver.qmjkbs.R

object AlbumUtils {

    fun saveBitmapToAlbum(context: Context, bitmap: Bitmap) {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/" + context.getString(R.string.app_name))
                // Pending keeps the entry hidden from other apps until the write finishes.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        val saved = try {
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            // ok is true only when a URI was created, a stream opened and compress returned true;
            // a null stream yields null, which is not true.
            val ok = uri != null && resolver.openOutputStream(uri)?.use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            } == true
            if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (ok) {
                    values.clear()
                    values.put(MediaStore.Images.Media.IS_PENDING, 0)
                    resolver.update(uri, values, null, null)
                } else {
                    resolver.delete(uri, null, null)
                }
            }
            ok
        } catch (e: Exception) {
            false
        }
        Toast.makeText(context, if (saved) "已保存到相册" else "保存失败", Toast.LENGTH_SHORT).show()
    }
}
