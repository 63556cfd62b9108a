// Stand-in for the ad/config SDK's BasisTask (not the real SDK): ad switches, agreement flag and entry ids, kept locally.
package com.androidx.basis

import android.os.Handler
import android.os.Looper
import com.androidx.basis.fore.linser.NetListener
import com.androidx.media.ContentProvider

object BasisTask {
    const val BASIS_ZERO = "basis_0"
    const val BASIS_ONE = "basis_1"
    const val BASIS_TWO = "basis_2"
    const val BASIS_THREE = "basis_3"
    const val BASIS_FOUR = "basis_4"
    const val BASIS_TEN = "basis_10"

    private var total = false
    private var inside = false

    /** The server's ad switches; off unless a test turns them on. */
    fun setSwitches(total: Boolean, inside: Boolean) {
        this.total = total
        this.inside = inside
    }

    fun isTotalWOnoff(): Boolean = total

    fun isInsideLOnoff(): Boolean = inside

    fun setAgree(agree: Boolean) {
        ContentProvider.prefs().edit().putBoolean("agree", agree).apply()
    }

    /** Answers whether the user agreed (setAgree(true) stored). */
    fun exeTaskEventResultBoolen(any: Any?, event: Int): Boolean = ContentProvider.prefs().getBoolean("agree", false)

    /** A host has no OAID. */
    fun getOaid(callback: (String?) -> Unit) = callback("")

    fun getConfAll(listener: NetListener) {
        Handler(Looper.getMainLooper()).post { listener.onFinish() }
    }

    fun getBasisEntryByPID(id: String?): String? = id

    /** No working decoder: the value is handed on unchanged. */
    fun decryption(value: String?): String? = value

    /** Nothing is sent. */
    fun uploadClickPriAgree() {}

    fun uploadLaunchAndBj() {}
}
