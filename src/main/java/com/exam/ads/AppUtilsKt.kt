/*
 * Gathers app-wide Android helpers: resource and click extensions, ad loading, runtime permission
 * flows, device storage and memory readouts, and home-screen widget creation. The debounced click
 * keeps its last-click time and delay in tags on each view, so every view is throttled on its own.
 * Each ad loader checks BasisTask switches, asks LuckWork to show an ad, and makes sure the
 * caller's continuation runs exactly once: either when the ad closes or when a fallback timer
 * fires on that ad kind's own main-thread Handler. The permission helpers show an info dialog
 * while RxPermissions asks, and a denied dialog that can open the app's settings page. The
 * function forms at the end pass straight through to the extensions and carry @JvmName so their
 * JVM signatures stay distinct.
 */
package com.exam.ads

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.androidx.basis.BasisTask
import com.androidx.provider.callback.ResourceCallback
import com.androidx.provider.luck.LuckWork
import com.androidx.utils.PlateMmkvUtils
import com.androidx.utils.PlateStringUtils
import com.exam.base.PermissionDeniedDialog
import com.exam.base.PermissionInfoDialog
import com.exam.base.PermissionQuitDialog
import com.common.utils.SpUtils
import com.exam.utils.UiThreadUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.exam.service.NotifyService
import com.exam.widget.helper.showApWidget
import com.app.main.AppBootstrap
import com.yx.driver.qmjkbs.R

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.Random
import java.util.regex.Pattern

/**
 * Flags 0 ask for no extra package data. This is a lookup of the app's own package name.
 */
fun Context.packageInfo(): PackageInfo {
    return this.packageManager.getPackageInfo(this.packageName, 0)
}


fun Context.color(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

fun View.color(@ColorRes colorRes: Int): Int {
    return context.color(colorRes)
}

fun Context.text(@StringRes textRes: Int): String {
    return resources.getString(textRes)
}

fun View.text(@StringRes textRes: Int): String {
    return context.text(textRes)
}

/**
 * The Boolean that resolveAttribute returns is not checked. The result is whatever resourceId this
 * TypedValue holds afterwards, with references resolved because the last argument is true.
 */
fun TypedValue.resourceId(@AttrRes resId: Int, theme: Resources.Theme): Int {
    theme.resolveAttribute(resId, this, true)
    return resourceId
}

/**
 * 点击事件
 */
fun <T : View> T.click(block: (T) -> Unit) {
    // The listener receives the view it was set on, so the cast back to T matches the receiver.
    setOnClickListener {
        block(it as T)
    }
}

/**
 * 点击事件, 用于防止快速点击, 默认时间间隔 600ms
 */
fun <T : View> T.clickWithTrigger(time: Long = 600L, block: (T) -> Unit) {
    // The delay is stored on the view before the listener is set, so clickEnable reads this view's
    // own interval.
    triggerDelay = time
    setOnClickListener {
        if (clickEnable()) {
            block(it as T)
        }
    }
}

//上次点击时间
private var <T : View> T.triggerLastTime: Long
    get() {
        // With no tag stored yet, the default of -601 makes the first click always pass, because
        // now - (-601) is at least 600 for any current time.
        return if (getTag(1123460103) != null) getTag(1123460103) as Long else -601
    }
    set(value) {
        setTag(1123460103, value)
    }

//点击间隔时间
private var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else 600
    set(value) {
        setTag(1123461123, value)
    }

internal fun <T : View> T.clickEnable(): Boolean {
    val currentClickTime = System.currentTimeMillis()
    // Example with the 600 ms delay: a click at t=1000 after a last time of 0 passes, because 1000
    // is at least 600. A click at t=1300 gives 300, which is less than 600, so it is dropped.
    val flag = currentClickTime - triggerLastTime >= triggerDelay
    // The last time is updated on every click, even rejected ones. Taps repeated less than the
    // delay apart therefore keep being dropped until a gap of at least the delay occurs.
    triggerLastTime = currentClickTime
    return flag
}

fun tokenStatusInvalid(code: Int, msg: String): Boolean {
    // True only for code 501 together with exactly this message text. Any other code or message
    // counts as a valid token.
    return code == 501 && msg.isNotEmpty() && msg == "请先登录"
}

fun isMobileNO(mobiles: String?): Boolean {
    return try {
        // Matches 11 digits that start with 1 followed by 3–9. "13812345678" matches;
        // "12812345678" fails on its second digit.
        val regex = "^1[3-9]\\d{9}$"
        Pattern.compile(regex).matcher(mobiles).matches()
    } catch (e: Exception) {
        // A null number makes matcher throw, and this branch turns that into false.
        false
    }
}

fun showLongToast(str: String = "") {
    // The toast is posted to the UI thread with the app-wide context, so it can be called from any
    // thread without an Activity.
    UiThreadUtils.runOnUiThread {
        Toast.makeText(AppBootstrap.CONTEXT, str, Toast.LENGTH_LONG).show()
    }
}

/**
 * There is one Handler per ad kind, so that clearing one kind's fallback timer never removes
 * another kind's. removeCallbacksAndMessages(null) clears every pending task on that Handler,
 * including timers from earlier calls of the same kind.
 */
private val newHandlerInter = Handler(Looper.getMainLooper())
private val newHandlerFull = Handler(Looper.getMainLooper())
private val newHandlerReward = Handler(Looper.getMainLooper())

/** The continuation runs once, whichever of the fallback and the ad's close comes first. */
private fun once(then: (() -> Unit)?): () -> Unit {
    // The flag lives in the closure, so each once() call makes an independent guard that is shared
    // only by one ad's callback and its timer.
    var done = false
    return { if (!done) { done = true; then?.invoke() } }
}

fun Activity.loadNative(viewGroup: ViewGroup, type: Int = 0) {
    // When either switch is off, no native ad is requested and nothing else happens.
    if (!BasisTask.isTotalWOnoff() || !BasisTask.isInsideLOnoff()) {
        return
    }
    LuckWork.loadN(this, BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_THREE)), viewGroup, true, type)
}

fun Activity.loadInter(then: (() -> Unit)? = null) {
    // If any gate fails, no ad is loaded: pending inter timers are cleared and the continuation
    // runs at once.
    if (!BasisTask.isTotalWOnoff() || !BasisTask.isInsideLOnoff() || !BasisTask.exeTaskEventResultBoolen(null, 5)) {
        newHandlerInter.removeCallbacksAndMessages(null)
        then?.invoke()
        return
    }
    val next = once(then)
    LuckWork.loadV(this, BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_ONE)), true, object : ResourceCallback {
        override fun onClose() {
            newHandlerInter.removeCallbacksAndMessages(null)
            next()
        }

        override fun onShow() {
            // Once the ad is on screen the fallback is cancelled, so the continuation then waits
            // for onClose.
            newHandlerInter.removeCallbacksAndMessages(null)
        }
    })
    // Example: if the ad neither shows nor closes within 10000 ms, next() runs here. A later
    // onClose then finds done set and does nothing.
    newHandlerInter.postDelayed({
        next()
    }, 10000)
}

fun Activity.loadFull(then: (() -> Unit)? = null) {
    // Same flow as loadInter, without the extra exeTaskEventResultBoolen gate.
    if (!BasisTask.isTotalWOnoff() || !BasisTask.isInsideLOnoff()) {
        newHandlerFull.removeCallbacksAndMessages(null)
        then?.invoke()
        return
    }
    val next = once(then)
    LuckWork.loadV(this, BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_TWO)), true, object : ResourceCallback {
        override fun onClose() {
            newHandlerFull.removeCallbacksAndMessages(null)
            next()
        }

        override fun onShow() {
            newHandlerFull.removeCallbacksAndMessages(null)
        }
    })
    newHandlerFull.postDelayed({
        next()
    }, 10000)
}

fun Activity.loadReward(then: (() -> Unit)? = null) {
    if (!BasisTask.isTotalWOnoff() || !BasisTask.isInsideLOnoff()) {
        newHandlerReward.removeCallbacksAndMessages(null)
        then?.invoke()
        return
    }
    val next = once(then)
    LuckWork.loadV(this, BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_FOUR)), true, object : ResourceCallback {
        override fun onClose() {
            newHandlerReward.removeCallbacksAndMessages(null)
            next()
        }
        override fun onShow() {
            newHandlerReward.removeCallbacksAndMessages(null)
        }
    })
    // The reward fallback waits 5000 ms, half the 10000 ms used for inter and full ads.
    newHandlerReward.postDelayed({
        next()
    }, 5000)
}

/**
 * The result of the all-files-access settings screen comes back to the activity's onActivityResult
 * with this code.
 */
val manageExternalStorageRequestCode = 1111
val permissionExternal = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

fun FragmentActivity.checkPermisssion(
    permissions: Array<String>,
    type: Int = 1,
    then: (() -> Unit)? = null
) {
    // With type 1 on API 30 or higher, the permissions array is ignored and only all-files access
    // is checked.
    if (type == 1 && Build.VERSION.SDK_INT >= 30) {
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            val dialog = PermissionQuitDialog(this, type)
            dialog.setOnSelectButtonListener(object : PermissionQuitDialog.OnSelectQuitListener {
                override fun sure() {
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    // On this path `then` is not invoked. The caller must react to the settings
                    // result through manageExternalStorageRequestCode.
                    startActivityForResult(intent, manageExternalStorageRequestCode)
                }
            })
            dialog.show()
        } else then?.invoke()
    } else {
        when {
            isGranted(*permissions) -> {
                then?.invoke()
            }
            else -> {
                val dialog = PermissionInfoDialog(this, type)
                dialog.show()
                // requestEachCombined emits one combined result, and granted is true only when
                // every requested permission was granted.
                RxPermissions(this).requestEachCombined(*permissions).subscribe {
                    if (it.granted) {
                        dialog.dismiss()
                        then?.invoke()
                    } else {
                        // On denial `then` never runs. Dismissing the denied dialog also closes
                        // the info dialog, and "sure" opens this app's details page in system
                        // settings.
                        val deniedDialog = PermissionDeniedDialog(this, type)
                        deniedDialog.setOnSelectButtonListener(object : PermissionDeniedDialog.OnSelectQuitListener {
                            override fun sure() {
                                val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                settingsIntent.data = Uri.fromParts("package", packageName, null)
                                startActivity(settingsIntent)
                            }
                            override fun cancel() {

                            }
                        })
                        deniedDialog.show()
                        deniedDialog.setOnDismissListener {
                            dialog.dismiss()
                        }
                    }
                }
            }
        }
    }
}

fun FragmentActivity.checkNewPermisssion(
    permissions: Array<String>,
    type: Int = 1,
    then: (() -> Unit)? = null
) {
    // The same runtime request flow as the else branch of checkPermisssion, with no
    // all-files-access check for any API level.
    when {
        isGranted(*permissions) -> {
            then?.invoke()
        }
        else -> {
            val dialog = PermissionInfoDialog(this, type)
            dialog.show()
            RxPermissions(this).requestEachCombined(*permissions).subscribe {
                if (it.granted) {
                    dialog.dismiss()
                    then?.invoke()
                } else {
                    val deniedDialog = PermissionDeniedDialog(this, type)
                    deniedDialog.setOnSelectButtonListener(object : PermissionDeniedDialog.OnSelectQuitListener {
                        override fun sure() {
                            val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            settingsIntent.data = Uri.fromParts("package", packageName, null)
                            startActivity(settingsIntent)
                        }
                        override fun cancel() {

                        }
                    })
                    deniedDialog.show()
                    deniedDialog.setOnDismissListener {
                        dialog.dismiss()
                    }
                }
            }
        }
    }
}

fun isGranted(vararg permissions: String): Boolean {
    // An empty list returns true, since no permission fails the check.
    permissions.forEach {
        if (!it.isPermissionGranted()) return false
    }
    return true
}

/**
 * Below API 23 (M), permissions are granted at install, so every permission counts as granted
 * there.
 */
private fun String.isPermissionGranted() = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(
    AppBootstrap.CONTEXT,
    this
) == PackageManager.PERMISSION_GRANTED


fun showNotify(context: Context) {
    val intent = Intent(context, NotifyService::class.java)
    // From API 26 (O), a service started with startForegroundService must call startForeground
    // soon after it starts, or the system stops the app.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.startForegroundService(intent)
    } else {
        context.startService(intent)
    }
}

fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Services are matched by fully qualified class name. From API 26 this call returns only the
    // caller's own services.
    for (service in activityManager.getRunningServices(Int.MAX_VALUE)) {
        if (serviceClass.name == service.service.className) {
            return true
        }
    }
    return false
}

//外部存储可用空间大小
fun getAvailableInternalMemorySize(): Long {
    val path: File = Environment.getExternalStorageDirectory()
    val stat = StatFs(path.path)
    // Both values are widened to Long before multiplying, so free space beyond the Int range does
    // not overflow.
    val blockSize = stat.blockSize.toLong()
    val availableBlocks = stat.availableBlocks.toLong()
    return availableBlocks * blockSize
}

//获得手机总的大小
fun getToalAvailableInternalMemorySize(): String {
    val path: File = Environment.getDataDirectory()
    val stat = StatFs(path.path)
    val blockSize = stat.blockSizeLong
    val totalBlocks = stat.blockCountLong
    val totalSpace = totalBlocks * blockSize
    val kb = 1024L
    val mb = 1024 * kb
    val gb = 1024 * mb
    val space = longArrayOf(2 * gb, 4 * gb, 8 * gb, 16 * gb, 32 * gb, 64 * gb, 128 * gb, 256 * gb, 512 * gb, 1024 * gb, 2048 * gb)
    val spaceString = arrayOf("2GB", "4GB", "8GB", "16GB", "32GB", "64GB", "128GB", "256GB", "512GB", "1024GB", "2048GB")
    var i = 0
    // The loop stops at the first size that is not smaller than the total. Example: a 100 GB total
    // passes 2 through 64 GB and stops at 128 GB, so i=6 and the result is "128GB". Because i
    // stops at 10, any total above 1024 GB gives "2048GB".
    while (i < 10 && totalSpace > space[i]) {
        i++
    }
    return spaceString[i]
}

//获取系统总内存
fun getTotalRam(): String {
    var path = "/proc/meminfo"
    var firstLine: String? = null
    var totalRam = 0
    try {
        val fileReader = FileReader(path)
        val br = BufferedReader(fileReader, 4096)
        // Takes the second whitespace-separated field of the first line of /proc/meminfo, which is
        // read as a kB count.
        firstLine = br.readLine().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        br.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    if (firstLine != null) {
        // Example: 5838784 kB / 1048576 ≈ 5.57, rounded up gives "6GB". If reading failed,
        // firstLine stays null and the result is "0GB".
        totalRam = Math.ceil((firstLine.toFloat() / (1024 * 1024)).toDouble())
            .toInt()
    }
    return totalRam.toString() + "GB"
}

//获取系统可用运行内存
fun getSystemAvaialbeMemorySize(context: Context): Long { //获取android当前可用内存大小
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    val mi = ActivityManager.MemoryInfo()
    // Throws if the ActivityManager service is null. availMem is in bytes.
    am!!.getMemoryInfo(mi)
    return mi.availMem
}


/**
 * 创建插件
 */
fun createAppWidget(context: Context?) {
    // Runs only when the widget may be created and the BasisTask check with argument 5 returns
    // true.
    if (isCreateAppWidget(context) && BasisTask.exeTaskEventResultBoolen(null, 5)) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The creation time is saved before the pin request is attempted, even when context is
            // null. Exceptions from showApWidget are swallowed below.
            PlateMmkvUtils.set(PlateStringUtils.getString(R.string.widget_created_time), System.currentTimeMillis())
            if (context != null) {
                try {
                    showApWidget(context)
                } catch (e: Exception) {

                }
            }
        }
    }
}

//是否可以创建widget(未创建过且系统支持)
fun isCreateAppWidget(context: Context?): Boolean {
    // The stored "isCreateWg" flag blocks creation. Otherwise creation needs API 26 or higher and
    // a launcher that supports pinning widgets.
    if (SpUtils.getBooleanNew("isCreateWg", false)) return false
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) false else AppWidgetManager.getInstance(
        context
    )
        .isRequestPinAppWidgetSupported
}

fun getRandom(min: Int, max: Int): Int {
    // Returns a value in min..max inclusive. max must be at least min, or the bound passed to
    // nextInt is not positive and nextInt throws.
    return Random().nextInt(max - min + 1) + min
}

/**
 * 通过目前单位数据值, 取得上一个单位的值
 * @param size 要转换的大小
 * @param base 要转换的单位值
 *
 * @return 回传单位值
 */
fun getUnitValue(
    size: Float,
    base: Float
): Int {
    var size = size
    var unitCount = 0
    // Divides by base at most 4 times while size exceeds base, then truncates. Example: 1536000
    // with base 1024 gives 1500, then about 1.46, so the result is 1.
    while (size > base && unitCount < 4) {
        size /= base
        unitCount++
    }
    return size.toInt()
}

// Function forms of the ad and permission steps, as most callers write them; each hands on to the extension above.
@JvmName("loadNativeFor")
fun loadNative(activity: Activity, viewGroup: ViewGroup, type: Int = 0) = activity.loadNative(viewGroup, type)

@JvmName("loadInterFor")
fun loadInter(activity: Activity, action: (() -> Unit)? = null) = activity.loadInter(action)

@JvmName("loadFullFor")
fun loadFull(activity: Activity, action: (() -> Unit)? = null) = activity.loadFull(action)

@JvmName("loadRewardFor")
fun loadReward(activity: Activity, action: (() -> Unit)? = null) = activity.loadReward(action)

@JvmName("checkPermisssionFor")
fun checkPermisssion(activity: FragmentActivity, permissions: Array<String>, type: Int = 1, action: (() -> Unit)? = null) =
    activity.checkPermisssion(permissions, type, action)

/**
 * The property permissionExternal already produces a JVM getter named getPermissionExternal, so
 * this function needs another JVM name.
 */
@JvmName("permissionExternalArray")
fun getPermissionExternal() = permissionExternal
