/*
 * Walks the home screen's entries with AppDriver: learn-rules sections, common-mistakes headings,
 * picture screens, the permission check and the hotline lists. Views are found by id name through
 * getIdentifier, and shown checks isShown, which needs the view and every ancestor to be visible.
 * The picture test switches the all-files app-op between errored and allowed. It then registers an
 * output stream with the shadow content resolver, so the saved bytes can be read back. Intents to
 * settings or the dialer land in the driver's outside list, and tests assert on its last entry.
 */
package com.yx.driver.qmjkbs

import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.provider.Settings
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.driver.quiz.practice.ImageViewActivity
import com.driver.quiz.practice.InsuranceHotlineActivity
import com.driver.quiz.practice.LearnRulesActivity
import com.exam.ads.checkNewPermisssion
import com.exam.ads.permissionExternal
import com.exam.base.PermissionDeniedDialog
import com.exam.base.PermissionInfoDialog
import com.exam.base.PermissionQuitDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = SCREEN)
class HomeContentTest {
    private val d = AppDriver()

    @After
    fun stop() = d.close()

    private fun home() = d.launch().tap("同意").run(6)

    private fun shown(name: String) = d.activity!!.findViewById<View>(id(name)).isShown

    private fun id(name: String) = d.app.resources.getIdentifier(name, "id", d.app.packageName)

    /**
     * Ordered to match the four entries below: entry i must show sections[i] and no other section.
     */
    private val sections = listOf("jvyb_wihe", "ulkblqc", "zgujgpu_uvnoin", "cpqqgv_nrfm")

    @Test
    fun eachLearnRulesEntryShowsItsOwnSection() {
        home()
        listOf("vownfe" to "学法减分政策解读", "hihxxoo" to "学法减分常见误区", "ccojxru_kgkdll" to "学法减分被驳回",
            "xiyuflt_fifmit" to "了解平台审核规定").forEachIndexed { i, (entry, title) ->
            d.tap(entry)
            assertEquals(LearnRulesActivity::class.java, d.activity!!.javaClass)
            assertEquals(title, d.activityTexts()[0])
            assertEquals(listOf(sections[i]), sections.filter { shown(it) })
            d.back()
        }
        // An unknown title shows none of the four sections.
        d.start(Intent(d.app, LearnRulesActivity::class.java).putExtra("title", "别的"))
        d.run(1)
        assertEquals(emptyList<String>(), sections.filter { shown(it) })
    }

    @Test
    fun commonMistakesHeadingsColourExactlyTheirBracketedTag() {
        home().tap("hihxxoo")
        val color = d.app.getColor(R.color.gpebf)
        val ids = listOf("rwvqmqf_jclmth", "jjvf_kwdg", "nceege", "uqay_smvyxfo", "owtk", "xugpdfo", "bbxmb_dsaxgl",
            "mfhwzk_bkoe", "alfe", "jcqseux", "qpwupms_odabyln", "psojkfi")
        for (name in ids) {
            val text = d.activity!!.findViewById<TextView>(id(name)).text as Spanned
            // single() fails unless exactly one colour span exists.
            val span = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
            assertEquals(color, span.foregroundColor)
            val start = text.getSpanStart(span)
            // A heading must begin with Chinese numerals and a period, such as 三., with the span
            // starting right after. The span must cover a leading space plus one 【…】 tag and
            // nothing else.
            assertTrue("$name: $text", text.substring(0, start).matches(Regex("[一二三四五六七八九十]+\\.")) &&
                text.substring(start, text.getSpanEnd(span)).matches(Regex(" 【[^】]+】")))
        }
    }

    @Test
    fun picturesShowAndSaveBehindAllFilesAccess() {
        home()
        for ((entry, title) in listOf("lxlf_sxvoa" to "交通标志", "ifhslqb" to "车辆图解")) {
            d.tap(entry)
            assertEquals(ImageViewActivity::class.java, d.activity!!.javaClass)
            assertEquals(listOf(title, "保存到相册"), d.activityTexts())
            val pic = d.activity!!.findViewById<ImageView>(id("fryja"))
            assertTrue(pic.isShown && pic.drawable.intrinsicWidth > 0)
            d.back()
        }
        allFiles(AppOpsManager.MODE_ERRORED)
        d.tap("lxlf_sxvoa").tap("保存到相册")
        // With access errored, saving opens PermissionQuitDialog. Its 确定 button sends the user to
        // the all-files access settings.
        assertTrue(d.dialog is PermissionQuitDialog)
        d.tap("确定")
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, d.outside.last().action)

        allFiles(AppOpsManager.MODE_ALLOWED)
        val resolver = shadowOf(d.activity!!.contentResolver)
        val album = ByteArrayOutputStream()
        // Bytes written to this content URI are captured in album.
        resolver.registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), album)
        d.run(1).tap("保存到相册")
        val png = album.toByteArray()
        // Bytes 1 and 2 of a PNG signature are P and N.
        assertTrue(png.size > 8 && png[1] == 'P'.code.toByte() && png[2] == 'N'.code.toByte())
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.insertStatements.single().uri)
        assertEquals("已保存到相册", d.toasts.last())
    }

    private fun allFiles(mode: Int) = shadowOf(d.app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, d.app.applicationInfo.uid, d.app.packageName, mode)

    @Test
    fun newPermissionCheckExplainsAsksAndSendsARefusalToSettings() {
        home().tap("ifhslqb")
        val act = d.activity as FragmentActivity
        var passed = false
        act.checkNewPermisssion(permissionExternal) { passed = true }
        d.run(1)
        assertTrue(d.dialog is PermissionInfoDialog)
        val ask = shadowOf(act).lastRequestedPermission
        assertEquals(permissionExternal.toList(), ask.requestedPermissions.toList())
        // One denial is given per requested permission, and two are given here.
        act.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        d.run(1)
        assertTrue(d.dialog is PermissionDeniedDialog)
        d.tap("去设置")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, d.outside.last().action)
        assertEquals("package:${d.app.packageName}", d.outside.last().data.toString())
        // The refusal never runs the callback, and tapping 去设置 leaves no dialog showing.
        assertTrue(!passed && d.dialog == null)
    }

    @Test
    fun hotlineTabsSwitchListsAndATapDialsThePlainNumber() {
        home().tap("wqfbke_efxh")
        assertEquals(InsuranceHotlineActivity::class.java, d.activity!!.javaClass)
        assertTrue(shown("pelp") && !shown("tiqj_qfglcbi") && d.activityTexts().containsAll(listOf("平安车险免费救援", "9511转5转2", "中联车盟道路救援")))
        d.tap("平安车险免费救援")
        // The list shows 9511转5转2, but only 9511 is dialled.
        assertEquals(Intent.ACTION_DIAL to "tel:9511", d.outside.last().let { it.action to it.data.toString() })
        d.tap("保险公司")
        // The 保险公司 tab hides pelp and shows both tiqj_qfglcbi and kdzyepa. 道路救援 switches back.
        assertTrue(!shown("pelp") && shown("tiqj_qfglcbi") && shown("kdzyepa") && d.activityTexts().containsAll(listOf("平安保险", "中华财险")))
        d.tap("人寿保险")
        assertEquals("tel:95519", d.outside.last().data.toString())
        d.tap("道路救援")
        assertTrue(shown("pelp") && !shown("tiqj_qfglcbi") && !shown("kdzyepa"))
    }
}
