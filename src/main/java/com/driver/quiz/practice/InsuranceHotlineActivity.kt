/*
 * Lists road rescue and insurance hotlines in two lists, switched by two tabs, and opens the phone
 * dialer for a tapped entry. initView fills each SubjectListAdapter with six fixed ContactInfo
 * entries and attaches it to its own RecyclerView with a vertical LinearLayoutManager. Item taps
 * and tab switches both run inside the callback passed to loadInter, so the dial or the tab change
 * happens only when that callback is invoked. The screen also writes two boolean flags through
 * SpUtils: one during setup and one each time it pauses.
 */
package com.driver.quiz.practice

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.exam.adapter.SubjectListAdapter
import com.exam.ads.loadInter
import com.common.utils.ClickUtil
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtil
import com.britevan.ohglghk.gghhhw.ssddss.ContactInfo
import com.driver.quiz.base.BaseActivity
import com.yx.driver.qmjkbs.R

class InsuranceHotlineActivity : BaseActivity() {
    /**
     * Both adapters are nullable but are set in initView before any listener uses them, hence the
     * safe calls below.
     */
    private var roadRescueAdapter: SubjectListAdapter? = null
    private var insuranceCompanyAdapter: SubjectListAdapter? = null
    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Written each time the view is set up. This is a different key from the one written in
        // onPause.
        SpUtils.set("isFirst1",true)
        val rl_title_bar = findViewById<RelativeLayout>(R.id.rqqrs)
        StatusBarUtil.setPaddingSmart(this,rl_title_bar)

        roadRescueAdapter = SubjectListAdapter()
        findViewById<RecyclerView>(R.id.pelp).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.pelp).adapter = roadRescueAdapter
        insuranceCompanyAdapter = SubjectListAdapter()
        findViewById<RecyclerView>(R.id.tiqj_qfglcbi).layoutManager = LinearLayoutManager(this@InsuranceHotlineActivity)
        findViewById<RecyclerView>(R.id.tiqj_qfglcbi).adapter = insuranceCompanyAdapter
        val roadRescueList = ArrayList<ContactInfo>()
        roadRescueList.add(ContactInfo("平安车险免费救援","9511转5转2","9511"))
        roadRescueList.add(ContactInfo("太平洋车险免费救援","9500转3转3","9500"))
        roadRescueList.add(ContactInfo("人保车险免费救援","9518转9","9518"))
        roadRescueList.add(ContactInfo("大陆汽车免费救援","400-818-1010","400-818-1010"))
        roadRescueList.add(ContactInfo("中石化免费救援","95105988转7","95105988"))
        roadRescueList.add(ContactInfo("中联车盟道路救援","400-810-820","400-810-820"))
        roadRescueAdapter?.setNewInstance(roadRescueList)
        val insuranceCompanyList = ArrayList<ContactInfo>()
        insuranceCompanyList.add(ContactInfo("平安保险","9512","9512"))
        insuranceCompanyList.add(ContactInfo("人寿保险","95519","95519"))
        insuranceCompanyList.add(ContactInfo("太平洋保险","95500","95500"))
        insuranceCompanyList.add(ContactInfo("人保保险","95518","95518"))
        insuranceCompanyList.add(ContactInfo("天安财险","95505","95505"))
        insuranceCompanyList.add(ContactInfo("中华财险","95585","95585"))
        insuranceCompanyAdapter?.setNewInstance(insuranceCompanyList)

        roadRescueAdapter?.setOnItemClickListener { adapter, view, position ->
            loadInter(this@InsuranceHotlineActivity){
                // The adapter hands back an untyped item, so it is cast to ContactInfo. The tapped
                // position indexes the list passed to setNewInstance above.
                val item = adapter.getItem(position) as ContactInfo
                toCall(item.phoneNumber)
            }
        }
        insuranceCompanyAdapter?.setOnItemClickListener { adapter, view, position ->
            loadInter(this@InsuranceHotlineActivity){
                val item = adapter.getItem(position) as ContactInfo
                toCall(item.phoneNumber)
            }
        }



        findViewById<ImageView>(R.id.vbwnw_umalg).setOnClickListener {
            finish()
        }

        // The road rescue tab makes msxa 17sp bold and kimeydo 14sp normal. It shows bisuw_kbdlzkw
        // and hides kdzyepa with INVISIBLE, which keeps its space in the row. It then shows the
        // pelp list and removes tiqj_qfglcbi with GONE, so that list takes no space.
        val ll_road_rescue = findViewById<LinearLayout>(R.id.amvvhji)
        ClickUtil.doubleClick(ll_road_rescue, object : ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(this@InsuranceHotlineActivity){
                    findViewById<TextView>(R.id.msxa).textSize = 17.0f
                    findViewById<TextView>(R.id.msxa).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    findViewById<ImageView>(R.id.bisuw_kbdlzkw).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.kimeydo).textSize = 14.0f
                    findViewById<TextView>(R.id.kimeydo).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    findViewById<ImageView>(R.id.kdzyepa).visibility = View.INVISIBLE
                    findViewById<RecyclerView>(R.id.pelp).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.tiqj_qfglcbi).visibility = View.GONE
                }
            }
        })

        // This mirrors the road rescue tab: every property set there is set here to the opposite
        // state, so the two blocks must change together when views are added.
        val ll_insurance_company = findViewById<LinearLayout>(R.id.nhaskhi_veyi)
        ClickUtil.doubleClick(ll_insurance_company, object : ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(this@InsuranceHotlineActivity) {
                    findViewById<TextView>(R.id.msxa).textSize = 14.0f
                    findViewById<TextView>(R.id.msxa).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    findViewById<ImageView>(R.id.bisuw_kbdlzkw).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.kimeydo).textSize = 17.0f
                    findViewById<TextView>(R.id.kimeydo).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    findViewById<ImageView>(R.id.kdzyepa).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.pelp).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.tiqj_qfglcbi).visibility = View.VISIBLE
                }
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.oazo_augr_onvr
    }


    /**
     * 跳转到拨号界面
     */
    fun toCall(phone: String) {
        // ACTION_DIAL only opens the dialer with the number filled in and leaves the user to place
        // the call, so no call permission is needed. The tel: scheme is what routes the intent to
        // a dialer.
        val uri: Uri = Uri.parse("tel:$phone")
        val intent: Intent = Intent(Intent.ACTION_DIAL, uri)
        startActivity(intent)
    }

    override fun onPause() {
        super.onPause()
        // Written on every pause, including when the dialer opens over this screen.
        SpUtils.set("isFirst",true)
    }
}
