/*
 * Drives the app through AppDriver from the agreement dialog to the settings tab and checks each
 * settings job: tabs, the ICP link, the push switch, update checks, feedback, agreement pages,
 * revoking and account cancelling. A test that needs a particular config answer calls answer(),
 * which closes the driver and binds its own HttpServer on the port of config_base_url, so later
 * requests get that answer. stop() closes whichever driver and server are left. Version comparison
 * is also checked directly on VersionChecker.
 */
package com.yx.driver.qmjkbs

import android.net.ConnectivityManager
import android.net.Uri
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.common.utils.SpUtils
import com.common.utils.VersionChecker
import com.exam.base.VersionUpdateDialog
import com.google.gson.Gson
import com.mobile.ui.settings.AccountActivity
import com.mobile.ui.settings.FeedbackActivity
import com.mobile.ui.settings.SettingsFragment
import com.privacy.manager.AgreementManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

/** Main tabs, ICP link and settings jobs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = SCREEN)
class SettingsJobTest {
    /**
     * Set by home(); stop() checks isInitialized because a test can fail before home() runs.
     */
    private lateinit var d: AppDriver
    private var server: HttpServer? = null
    /**
     * Every agreement page is expected under this base, and answer() reuses its port.
     */
    private val base get() = d.app.getString(R.string.config_base_url)
    /**
     * The tests find out which page a link opened by reading the "url" extra of the current
     * activity's intent.
     */
    private val url get() = d.activity!!.intent.getStringExtra("url")

    @After
    fun stop() {
        if (::d.isInitialized) d.close()
        server?.stop(0)
    }

    private fun home() = AppDriver().launch().tap("同意").run(2).also { d = it }

    private fun settings() = home().tap("tab_settings")

    /**
     * Starts the package's launch intent again in the same driver, so a later start can be checked
     * against what the earlier run stored.
     */
    private fun relaunch() = d.start(d.app.packageManager.getLaunchIntentForPackage(d.app.packageName)!!)

    /** Serves one config-server answer in place of the stub server. */
    private fun answer(version: String, must: String = "0", status: Int = 1, code: Int = 200, message: String = "ok", value: String? = null) {
        d.close()
        // Any server from an earlier answer() is stopped first so the port can be bound again.
        server?.stop(0)
        // info is the version record; it becomes configValue unless value is given, so value = ""
        // sends an empty configValue.
        val info = Gson().toJson(mapOf("versionId" to version, "versionBody" to "修复问题", "mustUpdate" to must, "downloadUrl" to "http://127.0.0.1/app.apk"))
        val body = Gson().toJson(mapOf("code" to code, "message" to message, "data" to mapOf("configValue" to (value ?: info), "status" to status))).toByteArray()
        // Taking the port from base lets the app's requests reach this server with no change to
        // its config.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", Uri.parse(base).port), 0).apply {
            // Every path gets the same 200 response carrying the prepared body.
            createContext("/") { it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { out -> out.write(body) } }
            start()
        }
    }

    /** Taps "检查更新" and waits for the answer. */
    private fun checkUpdate(): AppDriver {
        // single() fails unless exactly one SettingsFragment is attached.
        val settings = (d.activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        // `!= false` is also true when updateJob is null, so the wait ends whether or not a job
        // was started.
        return d.tap("检查更新").until { settings.updateJob?.isCompleted != false }
    }

    /** Taps "检查更新"; the toast it shows, or null. */
    private fun check(): String? {
        // The count taken beforehand means a toast left over from an earlier check is not
        // returned.
        val shown = ShadowToast.shownToastCount()
        checkUpdate()
        return if (ShadowToast.shownToastCount() > shown) ShadowToast.getTextOfLatestToast() else null
    }

    @Test
    fun tabsSwitchBetweenHomeAndSettings() {
        home()
        // Home shows 科目一 and not 检查更新; settings must show the reverse.
        assertTrue(d.activityTexts().contains("科目一") && !d.activityTexts().contains("检查更新"))
        d.tap("tab_settings")
        assertTrue(d.activityTexts().contains("检查更新") && !d.activityTexts().contains("科目一"))
        assertTrue(d.tap("tab_home").activityTexts().contains("科目一"))
    }

    @Test
    fun icpLinkOpensRecordPageFromHomeAndSettings() {
        val icp = "https://beian.miit.gov.cn/#/Integrated/recordQuery"
        // The home view yuot and the settings view kzoswo_pgpst must both open the same
        // record-query address.
        home().tap("yuot")
        assertEquals(icp, url)
        d.back().tap("tab_settings").tap("kzoswo_pgpst")
        assertEquals(icp, url)
    }

    @Test
    fun pushSwitchIsStoredAndShownAgain() {
        // Tapping dxbjoi_qcghceu must store isPush true, and after a relaunch the check box must
        // come back checked.
        settings().tap("dxbjoi_qcghceu")
        assertTrue(SpUtils.getBoolean("isPush"))
        relaunch()
        d.run(3).tap("tab_settings")
        assertTrue(d.activity!!.findViewById<CheckBox>(R.id.dxbjoi_qcghceu).isChecked)
    }

    @Test
    fun newerVersionOffersDownloadAndMustUpdateStays() {
        settings()
        // With the default config answer the dialog offers V1.0.1; without mustUpdate, 立即更新 must
        // open base + pages/download.html and leave no dialog.
        checkUpdate()
        assertEquals("发现新版本 V1.0.1", d.texts()[0])
        d.tap("立即更新")
        assertEquals(base + "pages/download.html", d.outside.last().dataString)
        assertNull(d.dialog)
        answer("2.0", must = "1")
        // With mustUpdate "1", back() must not dismiss the dialog, 以后再说 is not offered, and the
        // dialog stays open after the record's downloadUrl is opened.
        checkUpdate().back()
        val dialog = d.dialog as VersionUpdateDialog
        assertFalse(d.texts().contains("以后再说"))
        d.tap("立即更新")
        assertEquals("http://127.0.0.1/app.apk", d.outside.last().dataString)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun updateAnswersWithoutDialog() {
        val app = RuntimeEnvironment.getApplication()
        // The installed versionName is set to 1.0.1 so the settings page shows V1.0.1.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0.1"
        settings()
        assertEquals("V1.0.1", d.activity!!.findViewById<TextView>(R.id.froeru).text)
        // An equal version, an older 1.0.0, status 0 and an empty configValue must all end in the
        // 您已是最新版本 toast.
        assertEquals("您已是最新版本", check())
        answer("1.0.0")
        assertEquals("您已是最新版本", check())
        answer("2.0", status = 0)
        assertEquals("您已是最新版本", check())
        answer("2.0", value = "")
        assertEquals("您已是最新版本", check())
        // A 501 answer must show no toast; with no active network the toast is 网络连接失败, and no
        // dialog is left after any of these cases.
        answer("2.0", code = 501, message = "请先登录", value = "")
        assertNull(check())
        shadowOf(d.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals("网络连接失败", check())
        assertNull(d.dialog)
    }

    @Test
    fun feedbackRefusesEmptyTextAndHistoryListsNewestFirst() {
        // Submitting empty text must show 请输入反馈内容 and stay on FeedbackActivity.
        settings().tap("意见反馈").tap("提交")
        assertEquals("请输入反馈内容", d.toasts.last())
        assertTrue(d.activity is FeedbackActivity)
        for (text in listOf("第一条", "第二条")) {
            // After a successful submit the app may have left FeedbackActivity, so the loop
            // reopens it before the second entry.
            if (d.activity !is FeedbackActivity) d.tap("意见反馈")
            d.activity!!.findViewById<EditText>(R.id.feedback_input).setText(text)
            d.tap("提交")
        }
        assertEquals("提交成功", d.toasts.last())
        val texts = d.tap("反馈记录").activityTexts()
        // 第二条 must come before 第一条 and must not be at index 0, which leaves room for another text
        // above the list.
        assertTrue(texts.indexOf("第二条") in 1 until texts.indexOf("第一条"))
    }

    @Test
    fun agreementPagesAndAccountOpen() {
        settings()
        // Each label must open base + pages/<page>.html, and back() returns to settings before the
        // next label.
        for ((label, page) in listOf("用户协议" to "user", "隐私政策" to "privacy", "第三方SDK列表" to "sdk", "个人信息收集清单" to "info")) {
            d.tap(label)
            assertEquals("${base}pages/$page.html", url)
            d.back()
        }
        assertTrue(d.tap("账号信息").activity is AccountActivity)
    }

    @Test
    fun revokeClosesAllAndNextLaunchAsksAgain() {
        settings().tap("撤销协议").tap("确认撤销")
        // The toast promises 3 s: the activity must still be open after run(1.5) and gone after a
        // further run(1).
        assertEquals("已撤销协议，3s后将自动退出应用", d.toasts.last())
        assertNotNull(d.run(1.5).activity)
        assertNull(d.run(1).activity)
        assertFalse(AgreementManager.isAgree())
        relaunch()
        // After revoking, isAgree() is false and the next launch must offer 同意 again.
        assertTrue(d.run(1).texts().contains("同意"))
    }

    @Test
    fun cancelAccountTakesTwoStepsAndCloses() {
        settings().tap("注销账号")
        // Cancelling takes two dialogs, 注销账号 then 确认注销 after 确定, and 确认 must close everything
        // within run(2.5).
        assertEquals("注销账号", d.texts()[0])
        assertEquals("确认注销", d.tap("确定").texts()[0])
        d.tap("确认")
        assertEquals("已注销，3s后将自动退出应用", d.toasts.last())
        assertNull(d.run(2.5).activity)
    }

    @Test
    fun versionCheckerComparesPartByPart() {
        // The second argument is the candidate; parts are compared as numbers, so 1.9.9 → 1.10.0
        // is newer because 9 < 10. 1.2 → 1.2.1 is an update, but 1.2.0 → 1.2 is not.
        assertTrue(VersionChecker.isUpdata("1.0.0", "1.0.1"))
        assertTrue(VersionChecker.isUpdata("1.9.9", "1.10.0"))
        assertFalse(VersionChecker.isUpdata("1.0.1", "1.0.0"))
        assertFalse(VersionChecker.isUpdata("1.2.0", "1.2.0"))
        assertTrue(VersionChecker.isUpdata("1.2", "1.2.1"))
        assertFalse(VersionChecker.isUpdata("1.2.0", "1.2"))
        assertFalse(VersionChecker.isUpdata("2.0", "1.9.9"))
    }
}
