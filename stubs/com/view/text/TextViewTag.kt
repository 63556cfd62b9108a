// Stand-in for the TextView tag library (com.view.text, not served): puts an image tag in front of the text.
package com.view.text

import android.graphics.drawable.InsetDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.view.text.config.TagConfig

fun TextView.addTag(config: TagConfig) {
    val image = ContextCompat.getDrawable(context, config.resId) ?: return
    val height = if (lineHeight > 0) lineHeight else textSize.toInt()
    val width = if (image.intrinsicHeight > 0) image.intrinsicWidth * height / image.intrinsicHeight else height
    // The right inset is the space between the tag and the text.
    val tag = InsetDrawable(image, 0, 0, config.margin, 0)
    tag.setBounds(0, 0, width + config.margin, height)
    val spanned = SpannableStringBuilder(" ").append(text)
    spanned.setSpan(ImageSpan(tag, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = spanned
}
