// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): one combined runtime-permission request.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

/**
 * Unlike the RxPermissions class, this Permission has no shouldShowRequestPermissionRationale
 * flag, so callers only learn the joined names and whether all were granted.
 */
class Permission(val name: String, val granted: Boolean)

class RxPermissions(private val activity: FragmentActivity?) {
    /** Emits one result: granted only when every permission is granted. */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> {
        val act = activity ?: return Observable.empty()
        val name = permissions.joinToString(", ")
        if (permissions.all { ContextCompat.checkSelfPermission(act, it) == PackageManager.PERMISSION_GRANTED }) {
            return Observable.just(Permission(name, true))
        }
        return Observable.create { emitter ->
            val fragment = PermissionRequestFragment()
            fragment.permissions = arrayOf(*permissions)
            fragment.onResult = { granted ->
                emitter.onNext(Permission(name, granted))
                emitter.onComplete()
            }
            act.supportFragmentManager.beginTransaction().add(fragment, "rx_permissions").commitAllowingStateLoss()
        }
    }
}

/** Headless fragment that asks the system and removes itself when answered. */
class PermissionRequestFragment : Fragment() {
    internal var permissions = emptyArray<String>()
    internal var onResult: ((Boolean) -> Unit)? = null

    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        onResult?.invoke(result.isNotEmpty() && result.values.all { it })
        onResult = null
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (onResult != null) launcher.launch(permissions)
    }
}
