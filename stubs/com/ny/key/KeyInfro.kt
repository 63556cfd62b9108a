// Stand-in for the maker's key service (not the real SDK): hands the manifest's APP_KEY to jishuInfro.
package com.ny.key

import android.content.pm.PackageManager
import com.androidx.media.ContentProvider

abstract class AccountCallBack {
    open fun jishuInfro(appkey: String) {}
    open fun zijieInfro(ak: String, sk: String) {}
    open fun callshowInfro(callshowAk: String) {}
    open fun baiduInfro(baiduAk: String, baiduSk: String) {}
}

object KeyInfro {
    /** Only the question-bank key exists here; the other keys are not available. */
    fun getAcccount(appSource: String, b: Boolean, org: String, callback: AccountCallBack) {
        val context = ContentProvider.appContext
        val meta = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        meta?.getString("APP_KEY")?.let { callback.jishuInfro(it) }
    }
}
