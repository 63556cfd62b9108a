/*
 * Drives the app under Robolectric through its own stack of activity controllers. Time moves only
 * through step, which advances the paused main looper, sleeps briefly so background threads can
 * post results, runs what they posted, and then calls follow. follow records new toast texts,
 * starts each in-app activity the app launched, and keeps intents for other packages. It also
 * tears down finishing activities and resumes the one beneath. run, until, tap, back and tapWidget
 * all end in step, so the app has reacted before a test asserts. The constructor starts a
 * StubServer, and close must be called to stop it.
 */
package com.yx.driver.qmjkbs

import android.app.Activity
import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.common.utils.SpUtils
import com.exam.ads.createAppWidget
import com.exam.widget.helper.CleanWidgetProvider
import com.stub.server.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Runs the app from its launcher activity the way a user would: started activities are brought up,
 * finished ones give the screen back, the main looper's clock runs, and the stub server answers the app.
 */
class AppDriver(channel: String? = null) {
    val app = RuntimeEnvironment.getApplication()
    /**
     * Controllers in start order, with the shown screen last. Only start adds entries and only
     * follow removes them.
     */
    private val stack = ArrayList<ActivityController<out Activity>>()
    /**
     * Intents whose component is null or belongs to another package, in the order they were
     * started. Tests read the last one.
     */
    val outside = ArrayList<Intent>()
    val toasts = ArrayList<String>()
    private var server: StubServer? = null

    init {
        // A phone has external storage, and its animations take their time.
        ShadowEnvironment.addExternalDir("sdcard")
        // Choreographer frames now advance only as the looper clock is moved by step.
        ShadowChoreographer.setPaused(true)
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
        // The channel is written into the manifest metadata before any activity starts, so the app
        // already sees it at launch.
        if (channel != null) info.metaData.putString("CHANNEL", channel)
        val port = Uri.parse(app.getString(R.string.question_base_url)).port
        // The port comes from question_base_url, so the app's requests reach this server. The
        // APP_KEY metadata must exist, or the !! throws.
        server = StubServer(port, info.metaData.getString("APP_KEY")!!, File("stubs/data/bank.json")).also { it.start() }
    }

    val activity: Activity? get() = stack.lastOrNull()?.get()

    /**
     * Only the most recent dialog is considered. If it is no longer showing this is null, even
     * when an older dialog is still up.
     */
    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Starts the launcher activity and lets the splash's request for the agreement links answer. */
    fun launch(): AppDriver {
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // Waits at most ten real seconds for the splash to store a non-empty user_agreement value.
        return run(1).until { SpUtils.getString("user_agreement").isNotEmpty() }
    }

    fun start(intent: Intent) {
        // An activity that is already finishing is skipped here, because follow destroys it
        // instead.
        stack.lastOrNull()?.takeIf { !it.get().isFinishing }?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        stack.add(Robolectric.buildActivity(cls, intent).setup())
    }

    /** Lets the clock run for [seconds], 100 ms at a time, giving the stub server time to answer. */
    fun run(seconds: Double): AppDriver {
        // run(1.5) gives 15 steps of 100 ms. run(0.05) rounds to 0 steps and is raised to 1, so
        // any call advances at least 100 ms.
        repeat((seconds * 10).toInt().coerceAtLeast(1)) { step(100) }
        return this
    }

    fun run(seconds: Int) = run(seconds.toDouble())

    /** Waits for background work (network, Glide) until [done], ten seconds of real time at most. */
    fun until(done: () -> Boolean): AppDriver {
        // The deadline is in real time, not looper time. When it passes, the method returns
        // without failing, and the caller's assertions report the problem.
        val end = System.nanoTime() + 10_000_000_000L
        while (!done() && System.nanoTime() < end) step(20)
        return this
    }

    private fun step(ms: Long) {
        // idleFor runs everything due within ms. After the short sleep, idle runs what background
        // threads posted in the meantime, without moving the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(15)
        shadowOf(Looper.getMainLooper()).idle()
        follow()
    }

    private fun follow() {
        // The latest toast is read on every step, so it is added only when it differs from the
        // last recorded text. The same text shown twice in a row is therefore recorded once.
        ShadowToast.getTextOfLatestToast()?.let { if (toasts.lastOrNull() != it) toasts.add(it) }
        while (true) {
            // Drains every started activity. Each in-app start also pauses and stops the current
            // top.
            val next = shadowOf(app).nextStartedActivity ?: break
            val component = next.component
            if (component != null && component.packageName == app.packageName) start(next) else outside.add(next)
        }
        var changed = false
        // Pops and destroys finishing activities from the top until a live one remains. Only that
        // one is restarted and resumed, and only once.
        while (stack.isNotEmpty() && stack.last().get().isFinishing) {
            stack.removeAt(stack.size - 1).pause().stop().destroy()
            changed = true
        }
        if (changed) stack.lastOrNull()?.restart()?.resume()
    }

    /** Taps the view with this id name, or the shown view whose text holds [target] (a link span, or its clickable parent). */
    fun tap(target: String): AppDriver {
        // A showing dialog is searched before the activity, so a dialog view wins when both match.
        val roots = listOfNotNull(dialog?.window?.decorView, activity?.window?.decorView)
        for (root in roots) {
            val id = app.resources.getIdentifier(target, "id", app.packageName)
            // getIdentifier returns 0 for an unknown id name. In that case, or when the view is
            // hidden, the lookup falls back to an exact text match, then to a contains match.
            val v = (if (id != 0) root.findViewById<View>(id)?.takeIf { it.isShown } else null) ?: findText(root, target, true) ?: findText(root, target, false)
            if (v != null) {
                click(v, target)
                return run(1)
            }
        }
        throw AssertionError("nothing to tap: $target on ${activity?.javaClass?.simpleName}\n${describe()}")
    }

    private fun click(v: View, target: String) {
        val text = (v as? TextView)?.text
        if (text is Spanned) {
            val start = text.indexOf(target)
            // performClick on a TextView does not reach its spans. So the ClickableSpan at the
            // first occurrence of target is called directly.
            text.getSpans(start, start + target.length, ClickableSpan::class.java).firstOrNull()?.let { it.onClick(v); return }
        }
        var c: View? = v
        // Climbs to the nearest ancestor with a click listener. If no ancestor has one, the
        // original view is clicked.
        while (c != null && !c.hasOnClickListeners()) c = c.parent as? View
        (c ?: v).performClick()
    }

    private fun findText(v: View, target: String, exact: Boolean): View? {
        // Hidden subtrees are skipped. The search is depth-first and returns the first match.
        if (!v.isShown) return null
        if (v is TextView && (if (exact) v.text.toString() == target else v.text.contains(target))) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), target, exact)?.let { return it }
        return null
    }

    /** The home-screen widget: pinned through the app's createAppWidget, updated as a launcher does, then tapped. */
    fun tapWidget(): AppDriver {
        val manager = AppWidgetManager.getInstance(app)
        // Pinning must be reported as supported for createAppWidget to get a widget id. The last
        // id's view is the one tapped, and an empty id array makes last() throw.
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        createAppWidget(app)
        val ids = manager.getAppWidgetIds(ComponentName(app, CleanWidgetProvider::class.java))
        CleanWidgetProvider().onUpdate(app, manager, ids)
        shadowOf(manager).getViewFor(ids.last()).findViewById<View>(R.id.widget_clean).performClick()
        return run(1)
    }

    fun back(): AppDriver {
        val d = dialog
        // A showing dialog takes the back press. Otherwise the activity receives a down and up key
        // pair, just as a real key press would deliver.
        if (d != null) d.onBackPressed() else activity?.let {
            it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        return run(1)
    }

    /** Shown texts of a view tree, in order. */
    fun texts(root: View? = dialog?.window?.decorView ?: activity?.window?.decorView): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            // Blank texts are dropped, so the list holds only readable strings.
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        root?.let { walk(it) }
        return out
    }

    fun activityTexts() = texts(activity?.window?.decorView)

    fun describe(): String {
        val sb = StringBuilder("activity: ${activity?.javaClass?.name ?: "(none: the app closed)"}\n")
        dialog?.let { sb.append("dialog: ${it.javaClass.name}: ${texts(it.window?.decorView)}\n") }
        sb.append("texts: ${activityTexts()}\n")
        if (toasts.isNotEmpty()) sb.append("toasts: $toasts\n")
        if (outside.isNotEmpty()) sb.append("intents outside the app: ${outside.map { "${it.action} ${it.data ?: ""}" }}\n")
        return sb.toString()
    }

    /** Draws the screen (and a showing dialog over it) into a PNG. */
    fun screenshot(out: File) {
        val root = activity?.window?.decorView ?: return
        // An unlaid-out root has size 0, so the image falls back to 540 by 960.
        val w = if (root.width > 0) root.width else 540
        val h = if (root.height > 0) root.height else 960
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        dialog?.window?.decorView?.let { d ->
            canvas.drawColor(Color.argb(110, 0, 0, 0))
            canvas.save()
            // Centres the dialog over a dimmed screen. With w = 540 and a 432 px dialog, x is 54.
            // A dialog taller than the screen starts at the top, because y is clamped at 0.
            canvas.translate(((w - d.width) / 2).toFloat(), ((h - d.height) / 2).toFloat().coerceAtLeast(0f))
            d.draw(canvas)
            canvas.restore()
        }
        out.parentFile?.mkdirs()
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun close() {
        server?.stop()
    }
}
