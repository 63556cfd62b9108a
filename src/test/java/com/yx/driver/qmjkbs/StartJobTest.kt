/*
 * Runs the first start through the splash under different channel names. It checks the agreement
 * dialog, which start-up work AppBootstrap reports (thirdSdkStarted, networkStarted), the ad
 * switches and the phone-state permission branch. Each test builds an AppDriver for one channel.
 * The ad switches live in the BasisTask object and persist across tests, so stop() turns them off
 * again.
 */
package com.yx.driver.qmjkbs

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import com.androidx.basis.BasisTask
import com.androidx.utils.PlateMmkvUtils
import com.app.main.AppBootstrap
import com.exam.base.PermissionDialog
import com.home.main.MainActivity
import com.privacy.manager.AgreementManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Start job (splash, agreement, channel branches). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = SCREEN)
class StartJobTest {
    private lateinit var d: AppDriver
    /**
     * The app is cast to AppBootstrap to read its start-up flags.
     */
    private val boot get() = d.app as AppBootstrap
    private val url get() = d.activity!!.intent.getStringExtra("url")

    @After
    fun stop() {
        BasisTask.setSwitches(false, false)
        d.close()
    }

    private fun launchAs(channel: String) = AppDriver(channel).launch().also { d = it }

    private fun agreeAs(channel: String) = launchAs(channel).tap("同意")

    @Test
    fun agreementLinkAgreeAndLaterLaunchWithoutDialog() {
        // Opening the user agreement from the dialog must show its page and record
        // agreementDialogIsClick before the user agrees.
        d = AppDriver().launch().tap("《用户协议》")
        assertEquals(d.app.getString(R.string.config_base_url) + "pages/user.html", url)
        assertTrue(PlateMmkvUtils.getBoolean("agreementDialogIsClick"))
        // Finishing the agreement page returns to the splash, where agreeing makes view wiivg
        // visible and leads to MainActivity.
        d.activity!!.finish()
        val splash = d.run(1).activity!!
        d.tap("同意")
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.wiivg).visibility)
        assertTrue(d.run(2).activity is MainActivity)
        // The default channel starts the third-party SDK but not the network work.
        assertTrue(boot.thirdSdkStarted)
        assertFalse(boot.networkStarted)
        // A second launch must show no agreement dialog and still reach MainActivity.
        d.start(d.app.packageManager.getLaunchIntentForPackage(d.app.packageName)!!)
        assertNull(d.run(1).dialog)
        assertTrue(d.run(2).activity is MainActivity)
    }

    @Test
    fun disagreeClosesTheApp() {
        // 不同意 must close the app and leave isAgree() false.
        d = AppDriver().launch().tap("不同意")
        assertNull(d.activity)
        assertFalse(AgreementManager.isAgree())
    }

    @Test
    fun listedChannelStartsNetworkAndSdk() {
        // The xxl channel must start both the network work and the SDK.
        agreeAs("xxl").run(2)
        assertTrue(d.activity is MainActivity)
        assertTrue(boot.networkStarted && boot.thirdSdkStarted)
    }

    @Test
    fun vivoWithAdSwitchesOffSkipsSdkAndHidesCancel() {
        // For vivo with both switches off, neither start-up step runs and settings hides 注销账号.
        agreeAs("vivo").run(2)
        assertTrue(d.activity is MainActivity)
        assertFalse(boot.thirdSdkStarted || boot.networkStarted)
        assertFalse(d.tap("tab_settings").activityTexts().contains("注销账号"))
    }

    @Test
    fun vivoWithAdSwitchesOnStartsSdkAndShowsSplashAd() {
        // With both switches on, vivo starts the SDK, and MainActivity is expected only after
        // run(4).
        BasisTask.setSwitches(true, true)
        agreeAs("vivo")
        assertTrue(boot.thirdSdkStarted)
        assertTrue(d.run(4).activity is MainActivity)
    }

    @Test
    fun lmChannelAsksForPhoneStateWithoutSdk() {
        // The oppolm channel must show PermissionDialog and request READ_PHONE_STATE alone.
        agreeAs("oppolm")
        assertTrue(d.dialog is PermissionDialog)
        val request = shadowOf(d.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), request.requestedPermissions.toList())
        // The denial is delivered to the activity by hand; afterwards the dialog goes and
        // MainActivity follows, with neither the SDK nor the network started.
        d.activity!!.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(d.run(1).dialog)
        assertTrue(d.run(5).activity is MainActivity)
        assertFalse(boot.thirdSdkStarted || boot.networkStarted)
    }

    @Test
    fun baiduKeepsItsFixedLinks() {
        // The baidu channel's privacy link must open its fixed address rather than a page under
        // config_base_url.
        launchAs("baidu").tap("《隐私政策》")
        assertEquals("https://h5.acmeorg.example/protocol-config/qmjkbs/4aa3cbc805f2414f8e35feec7273607c.html", url)
    }
}
