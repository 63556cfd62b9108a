/*
 * Loads a URL into an ImageView with Glide and rounded corners; does nothing while the activity is
 * finishing or destroyed.
 */
package com.core.utils

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object ImageLoader {

    fun loadImage(activity: Activity, url: String?, radius: Float, view: ImageView) {
        if (activity.isFinishing || activity.isDestroyed) return
        Glide.with(activity)
            .load(url)
            .transform(RoundedCorners(radius.toInt().coerceAtLeast(1)))
            .into(view)
    }
}
