/*
 * Tab host that keeps both fragments added to one container and switches by showing one and hiding
 * the other. initView reuses the tagged fragments after recreation, otherwise adds both with
 * settings hidden. It then restores the selected tab from whether settings is hidden.
 */
package com.home.main

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.driver.quiz.base.BaseActivity
import com.driver.quiz.practice.QuizHomeFragment
import com.mobile.ui.settings.SettingsFragment
import com.yx.driver.qmjkbs.R

/** Main screen: home and settings tabs in one container, switched by show/hide. */
class MainActivity : BaseActivity() {

    private lateinit var homeFragment: Fragment
    private lateinit var settingsFragment: Fragment

    override fun setLayoutId(): Int {
        return R.layout.activity_main_tabs
    }

    override fun initView(savedInstanceState: Bundle?) {
        val fm = supportFragmentManager
        val home = fm.findFragmentByTag("home")
        val settings = fm.findFragmentByTag("settings")
        // After recreation the manager has already restored both fragments under these tags;
        // adding new ones would stack duplicates in the container.
        if (home != null && settings != null) {
            homeFragment = home
            settingsFragment = settings
        } else {
            homeFragment = QuizHomeFragment()
            settingsFragment = SettingsFragment()
            fm.beginTransaction()
                .add(R.id.main_container, homeFragment, "home")
                .add(R.id.main_container, settingsFragment, "settings")
                .hide(settingsFragment)
                .commitNow()
        }
        findViewById<TextView>(R.id.tab_home).setOnClickListener { selectTab(0) }
        findViewById<TextView>(R.id.tab_settings).setOnClickListener { selectTab(1) }
        // e.g. recreated while settings was showing: isHidden is false, so tab 1 is selected
        // again.
        selectTab(if (settingsFragment.isHidden) 0 else 1)
    }

    override fun initData() {
    }

    private fun selectTab(index: Int) {
        val show = if (index == 0) homeFragment else settingsFragment
        val hide = if (index == 0) settingsFragment else homeFragment
        // Index 0 means home and any other value means settings; both tab labels are then
        // recolored to match.
        supportFragmentManager.beginTransaction().show(show).hide(hide).commitNow()
        findViewById<TextView>(R.id.tab_home).setTextColor(if (index == 0) HIGHLIGHT else NORMAL)
        findViewById<TextView>(R.id.tab_settings).setTextColor(if (index == 1) HIGHLIGHT else NORMAL)
    }

    companion object {
        private val HIGHLIGHT = Color.parseColor("#FF2F7BFF")
        private val NORMAL = Color.parseColor("#FF999999")
    }
}
