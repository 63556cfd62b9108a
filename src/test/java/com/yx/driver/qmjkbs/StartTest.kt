/*
 * Checks the plain first launch from end to end: SplashActivityZs opens and offers 同意. Agreeing
 * and running 6 must reach MainActivity showing 科目一, 科目四 and 已做0题.
 */
package com.yx.driver.qmjkbs

import com.home.main.MainActivity
import com.yx.driver.qmjkbs.ui.splash.SplashActivityZs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = SCREEN)
class StartTest {
    /**
     * Nullable so that stop() does nothing when the test fails before a driver exists.
     */
    private var driver: AppDriver? = null

    @After
    fun stop() {
        driver?.close()
    }

    @Test
    fun firstLaunchAsksForTheAgreementAndAgreeingOpensHome() {
        val d = AppDriver().launch().also { driver = it }
        assertEquals(SplashActivityZs::class.java, d.activity!!.javaClass)
        assertTrue(d.texts().contains("同意"))
        d.tap("同意").run(6)
        assertEquals(MainActivity::class.java, d.activity!!.javaClass)
        assertTrue(d.activityTexts().containsAll(listOf("科目一", "科目四", "已做0题")))
    }
}
