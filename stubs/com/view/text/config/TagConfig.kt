// Stand-in for the TextView tag library's config (com.view.text.config, not served): the tag image and its right margin.
package com.view.text.config

enum class Type { IMAGE }

class TagConfig(val type: Type) {
    internal var resId = 0
    internal var margin = 0

    fun setImageResource(resId: Int) {
        this.resId = resId
    }

    fun setMarginRight(px: Int) {
        margin = px
    }
}
