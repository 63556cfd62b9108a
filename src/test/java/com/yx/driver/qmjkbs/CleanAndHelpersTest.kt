/*
 * Checks the widget cleaning flow, ad hand-offs, the ad dismiss dialog and the notification
 * service through AppDriver, after the agreement has been accepted. It also checks a set of
 * top-level helpers: storage and RAM figures, click throttling, random draws, unit scaling, phone
 * numbers and token errors. BasisTask switches and LuckWork.showAfter are process-wide, so stop
 * resets both after every test before closing the driver's server.
 */
package com.yx.driver.qmjkbs

import android.app.ActivityManager
import android.os.Environment
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.androidx.basis.BasisTask
import com.androidx.media.ContentProvider
import com.androidx.provider.luck.LuckWork
import com.app.ui.clean.CleanDoneActivity
import com.app.ui.clean.SplashActivity
import com.exam.ads.*
import com.exam.base.AdDismissDialog
import com.exam.service.NotifyService
import com.home.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = SCREEN)
class CleanAndHelpersTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own driver and server.
     */
    private val d = AppDriver()

    @After
    fun stop() {
        BasisTask.setSwitches(false, false)
        LuckWork.showAfter = 0
        d.close()
    }

    /**
     * Launches, accepts the agreement, and lets 6 s pass so the splash can move on. Returns the
     * screen that is then on top.
     */
    private fun home() = d.launch().tap("同意").run(6).activity!!

    @Test
    fun pinnedWidgetOpensCleanScreenThatCountsUpThenHandsOnToDone() {
        home()
        BasisTask.setSwitches(true, true)
        d.tapWidget()
        // Pinning through createAppWidget stores a positive widget_created_time.
        assertTrue(ContentProvider.prefs().getLong("widget_created_time", 0) > 0)
        assertEquals(SplashActivity::class.java, d.activity!!.javaClass)
        val figure = { d.activity!!.findViewById<TextView>(R.id.xazpvfi).text.toString() }
        // While cleaning, the figure reads 1 to 399 MB. Three seconds later it reads 400 to 600
        // MB, and one more second hands on to CleanDoneActivity.
        assertTrue(figure(), figure().removeSuffix("MB").toInt() in 1..399)
        d.run(3)
        assertTrue(figure(), figure().matches(Regex("\\d+MB")) && figure().removeSuffix("MB").toInt() in 400..600)
        d.run(1)
        assertEquals(CleanDoneActivity::class.java, d.activity!!.javaClass)
        // Texts exactly equal to 广告 are dropped before the first three are compared.
        assertEquals(listOf("清理垃圾完成", "清理完成", "养成清理习惯，可以让手机使用更久！"), d.activityTexts().filter { it != "广告" }.take(3))
        d.tap("vjuem")
        assertEquals(MainActivity::class.java, d.activity!!.javaClass)
    }

    @Test
    fun adStepsHandOnOnceWithSwitchesOffAndOn() {
        val act = home()
        for (on in listOf(false, true)) {
            BasisTask.setSwitches(on, on)
            var n = 0
            act.loadInter { n++ }
            act.loadFull { n++ }
            act.loadReward { n++ }
            // With switches off, all three callbacks run at once. With them on, none has run yet,
            // all three run within 1.5 s, and the extra 11 s proves none runs twice.
            assertEquals(if (on) 0 else 3, n)
            d.run(1.5)
            assertEquals(3, n)
            d.run(11)
            assertEquals(3, n)
        }
        // Even with showAfter at 11_000, each of the three callbacks still runs once within 13 s.
        LuckWork.showAfter = 11_000
        var late = 0
        act.loadInter { late++ }
        act.loadFull { late++ }
        act.loadReward { late++ }
        d.run(13)
        assertEquals(3, late)
    }

    @Test
    fun adDismissDialogClosesItselfWithSwitchesOff() {
        val act = home()
        var closed = 0
        val listener = object : AdDismissDialog.DismissListener {
            override fun onDismiss() { closed++ }
        }
        // With switches off, the dialog closes itself within 1 s and the listener fires once. With
        // switches on, it stays up showing 广告 until asjc is tapped, which brings closed to 2.
        val off = AdDismissDialog(act).apply { setDismissListener(listener); show() }
        d.run(1)
        assertFalse(off.isShowing)
        assertEquals(1, closed)
        BasisTask.setSwitches(true, true)
        val on = AdDismissDialog(act).apply { setDismissListener(listener); show() }
        d.run(1)
        assertTrue(on.isShowing && d.texts().contains("广告"))
        d.tap("asjc")
        assertFalse(on.isShowing)
        assertEquals(2, closed)
    }

    @Test
    fun showNotifyStartsTheServiceInTheForeground() {
        home()
        assertFalse(isServiceRunning(d.app, NotifyService::class.java))
        showNotify(d.app)
        val started = shadowOf(d.app).nextStartedService
        // The service is built from the captured intent, because Robolectric records started
        // services rather than running them.
        val service = Robolectric.buildService(NotifyService::class.java, started).create().startCommand(0, 1).get()
        val note = shadowOf(service).lastForegroundNotification
        assertEquals("一键清理，手机更流畅", shadowOf(note).contentText)
        assertEquals(SplashActivity::class.java.name, shadowOf(note.contentIntent).savedIntent.component!!.className)
        val am = d.app.getSystemService(ActivityManager::class.java)
        // isServiceRunning is checked against the ActivityManager's running-service list, so the
        // test seeds that list.
        shadowOf(am).setServices(listOf(ActivityManager.RunningServiceInfo().also { it.service = started.component }))
        assertTrue(isServiceRunning(d.app, NotifyService::class.java))
    }

    @Test
    fun storageAndRamFigures() {
        val gb = 1L shl 30
        fun total(bytes: Long): String {
            // Registers the data directory with bytes / BLOCK_SIZE total blocks. The asserted
            // results are 1 GB → 2GB, 64 → 64GB, 100 → 128GB and 3000 → 2048GB.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), (bytes / ShadowStatFs.BLOCK_SIZE).toInt(), 0, 0)
            return getToalAvailableInternalMemorySize()
        }
        assertEquals(listOf("2GB", "64GB", "128GB", "2048GB"), listOf(gb, 64 * gb, 100 * gb, 3000 * gb).map { total(it) })
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 1_000_000, 1_000_000)
        // The reported figure is the external storage directory's available blocks times
        // BLOCK_SIZE.
        assertEquals(1_000_000L * ShadowStatFs.BLOCK_SIZE, getAvailableInternalMemorySize())
        assertTrue(getTotalRam().matches(Regex("[1-9]\\d*GB")))
        shadowOf(d.app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 123L })
        assertEquals(123L, getSystemAvaialbeMemorySize(d.app))
    }

    /** The guard's System.currentTimeMillis is Robolectric's clock once its package is instrumented. */
    @Test
    @Config(instrumentedPackages = ["com.exam.ads"])
    fun clickGuardNeedsAQuietGapOfTheInterval() {
        val v = View(d.app)
        // The sleeps put the calls at 0, 300, 600, 1200 and 1799 ms. Only 0 and 1200 pass, so
        // every call, refused or not, restarts a required 600 ms gap.
        val seen = listOf(0L, 300, 300, 600, 599).map { SystemClock.sleep(it); v.clickEnable() }
        assertEquals(listOf(true, false, false, true, false), seen)
        var n = 0
        val b = View(d.app).apply { clickWithTrigger(200) { n++ } }
        // Clicks fall at 0, 199 and 399 ms. The click at 199 is refused and the other two count.
        listOf(0L, 199, 200).forEach { SystemClock.sleep(it); b.performClick() }
        assertEquals(2, n)
    }

    @Test
    fun plainRules() {
        // 300 draws must hit both bounds and the middle value, so both ends are inclusive. Equal
        // bounds return that value.
        val draws = List(300) { getRandom(3, 5) }
        assertEquals(setOf(3, 4, 5), draws.toSet())
        assertEquals(7, getRandom(7, 7))
        // 5000 scales to 4 and 500 stays 500. 1024 stays 1024, and 1024^6 comes back as 1024^2.
        assertEquals(listOf(4, 500, 1024, 1024 * 1024), listOf(5000f, 500f, 1024f, Math.pow(1024.0, 6.0).toFloat()).map { getUnitValue(it, 1024f) })
        assertEquals(listOf(true, true, false, false, false, false),
            listOf("13812345678", "19900000000", "12812345678", "1381234567", "138123456789", null).map { isMobileNO(it) })
        assertEquals(listOf(true, false, false, false),
            listOf(501 to "请先登录", 501 to "token过期", 500 to "请先登录", 501 to "").map { tokenStatusInvalid(it.first, it.second) })
    }
}
