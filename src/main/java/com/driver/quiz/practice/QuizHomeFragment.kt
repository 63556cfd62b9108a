/*
 * Builds the quiz home screen by attaching tap handlers to rule pages, two subject tabs,
 * vehicle-type pickers, practice entries, image pages and a filing link. Each handler runs its
 * action inside a callback passed to loadInter. The chosen subject (1 or 4 in this code) is kept
 * in the `subject` field and mirrored into SpUtils under "subject". refreshData reads the stored
 * vehicle type and counters from SpUtils to fill the licence-class labels, done count and pass
 * rate. It runs on every onResume and after each subject or vehicle change. The "isFirst1" flag,
 * set true in initView and cleared in onResume, limits the native ad load to the first resume
 * after each initView.
 */
package com.driver.quiz.practice

import android.graphics.Paint
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.driver.quiz.practice.util.getRightKey
import com.driver.quiz.practice.util.getTotalKey
import com.exam.ads.loadInter
import com.exam.ads.loadNative
import com.exam.dialog.VehicleTypeDialog
import com.common.utils.ClickUtil
import com.common.utils.ClickUtil.doubleClick
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtil
import com.driver.quiz.web.WebOpener
import com.driver.quiz.base.BaseFragment
import com.yx.driver.qmjkbs.R

import java.text.DecimalFormat

import org.jetbrains.anko.startActivity

/**
 * Holds the screen's only mutable state, the selected subject, and finds views by id on each use
 * rather than caching them.
 */
class QuizHomeFragment : BaseFragment() {
    /**
     * Starts at 1 to match the first tab; only the two subject tabs change it, to 1 or 4.
     */
    private var subject = 1
    override fun setLayoutResId(): Int {
        return R.layout.eiibc_deijeez
    }

    override fun initData() {
    }

    override fun initView() {
        // Re-arming the flag here makes the next onResume load the native ad once for this freshly
        // built view.
        SpUtils.set("isFirst1",true)
        // Stores the default subject at once, so the "subject" preference matches the field even
        // before any tab is tapped.
        SpUtils.set("subject",subject)
        StatusBarUtil.setPaddingSmart(requireActivity(),requireView().findViewById(R.id.rqqrs))
        StatusBarUtil.darkMode(requireActivity(), true)

        // 学法减分政策解读
        requireView().findViewById<LinearLayout>(R.id.vownfe).doubleClick(object : ClickUtil.OnEvent{
            override fun onEventClick() {
                // The four rule entries differ only in the title passed to LearnRulesActivity,
                // which is its only extra.
                loadInter(requireActivity()) {
                    requireActivity().startActivity<LearnRulesActivity>("title" to "学法减分政策解读")
                }
            }

        })
        // 学法减分常见误区
        requireView().findViewById<LinearLayout>(R.id.hihxxoo).doubleClick(object : ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    requireActivity().startActivity<LearnRulesActivity>("title" to "学法减分常见误区")
                }
            }
        })
        // 学法减分被驳回
        requireView().findViewById<LinearLayout>(R.id.ccojxru_kgkdll).doubleClick(object : ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    requireActivity().startActivity<LearnRulesActivity>("title" to "学法减分被驳回")
                }
            }
        })
        // 了解平台审核规定
        requireView().findViewById<LinearLayout>(R.id.xiyuflt_fifmit).doubleClick(object : ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    requireActivity().startActivity<LearnRulesActivity>("title" to "了解平台审核规定")
                }
            }
        })


        //科目一
        requireView().findViewById<RelativeLayout>(R.id.ojunuk).doubleClick(object :ClickUtil.OnEvent{
            override fun onEventClick() {
                // initState must run first so the other tab is reset; this tab is then
                // highlighted. Reversing the order would leave the tab unhighlighted.
                loadInter(requireActivity()) {
                    initState()
                    requireView().findViewById<RelativeLayout>(R.id.ojunuk).setBackgroundResource(R.drawable.neln_vrwpc)
                    requireView().findViewById<TextView>(R.id.bjkd).setTextColor(resources.getColor(R.color.aqhk))
                    requireView().findViewById<TextView>(R.id.jcresnq_ozknr).setTextColor(resources.getColor(R.color.aqhk))
                    requireView().findViewById<ImageView>(R.id.xmiooye).setImageResource(R.mipmap.ylhod_uavg_vnkbqgg)
                    // The field and the preference are updated before refreshData, so the refresh
                    // runs with the new subject already saved.
                    subject = 1
                    SpUtils.set("subject",subject)
                    refreshData()
                }
            }
        })

        // Opens the vehicle-type picker from the subject-one row; on confirm, a second loadInter
        // wraps refreshData so the labels re-read the stored "type".
        requireView().findViewById<LinearLayout>(R.id.xktlgy).doubleClick(object :ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    val dialog = VehicleTypeDialog(requireActivity())
                    dialog.setOnSelectButtonListener(object : VehicleTypeDialog.OnSelectQuitListener {
                        override fun sure() {

                            loadInter(requireActivity()){
                                refreshData()
                            }

                        }
                    })
                    dialog.show()
                }
            }
        })



        //科目四
        requireView().findViewById<RelativeLayout>(R.id.pqez_cbfkflh).doubleClick(object :ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    initState()
                    requireView().findViewById<RelativeLayout>(R.id.pqez_cbfkflh).setBackgroundResource(R.drawable.neln_vrwpc)
                    requireView().findViewById<TextView>(R.id.xerdq_punq).setTextColor(resources.getColor(R.color.aqhk))
                    requireView().findViewById<TextView>(R.id.acgvky).setTextColor(resources.getColor(R.color.aqhk))
                    requireView().findViewById<ImageView>(R.id.gmcuq_jgewe).setImageResource(R.mipmap.ylhod_uavg_vnkbqgg)
                    subject = 4
                    SpUtils.set("subject",subject)
                    refreshData()
                }
            }
        })

        // Same picker and confirm behaviour as the subject-one row, reached from the subject-four
        // row.
        requireView().findViewById<LinearLayout>(R.id.votri_qgjhao).doubleClick(object :ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    val dialog = VehicleTypeDialog(requireActivity())
                    dialog.setOnSelectButtonListener(object : VehicleTypeDialog.OnSelectQuitListener {
                        override fun sure() {
                            loadInter(requireActivity()){
                                refreshData()
                            }

                        }
                    })
                    dialog.show()
                }
            }
        })



        //开始刷题
        requireView().findViewById<ImageView>(R.id.xkuu_vwqoi).doubleClick(object :ClickUtil.OnEvent{
            // All three start images call toNext, so they start the same quiz for the current
            // subject.
            override fun onEventClick() {
                toNext()
            }
        })
        requireView().findViewById<ImageView>(R.id.dnqv).doubleClick(object :ClickUtil.OnEvent{
            override fun onEventClick() {
                toNext()
            }
        })
        requireView().findViewById<ImageView>(R.id.yzin).doubleClick(object :ClickUtil.OnEvent{
            override fun onEventClick() {
                toNext()
            }
        })

        //章节练习
        requireView().findViewById<RelativeLayout>(R.id.tjpydg).doubleClick(object :ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    // `subject` is read at tap time, so the screen opens for whichever tab was
                    // chosen last.
                    requireActivity().startActivity<SubjectPracticeActivity>("subject" to subject)
                }
            }
        })
        //模拟考试
        requireView().findViewById<RelativeLayout>(R.id.oitxht_clgmqh).doubleClick(object :ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    requireActivity().startActivity<SubjectMockExamActivity>("subject" to subject)
                }
            }
        })
        //交通标志
        requireView().findViewById<ImageView>(R.id.lxlf_sxvoa).doubleClick(object :ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    // ImageViewActivity receives a title and a drawable resource id to show.
                    requireActivity().startActivity<ImageViewActivity>("title" to "交通标志","pic" to R.mipmap.htsas_jgkji)
                }
            }
        })
        //车险热线
        requireView().findViewById<ImageView>(R.id.wqfbke_efxh).doubleClick(object :ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    requireActivity().startActivity<InsuranceHotlineActivity>()
                }
            }
        })
        //车辆图解
        requireView().findViewById<ImageView>(R.id.ifhslqb).doubleClick(object :ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    requireActivity().startActivity<ImageViewActivity>("title" to "车辆图解","pic" to R.mipmap.jpqnj_pqoso)
                }
            }
        })
        // Assignment sets the paint flags to the underline flag alone, replacing any other flags
        // the TextView had.
        requireView().findViewById<TextView>(R.id.yuot).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.yuot).doubleClick(object :ClickUtil.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    WebOpener.showWeb1(requireActivity(),"https://beian.miit.gov.cn/#/Integrated/recordQuery","备案")
                }
            }
        })
    }

    /**
     * Puts both subject tabs into the unselected background, text colour and icon; the caller then
     * re-highlights one tab.
     */
    private fun initState(){
        requireView().findViewById<RelativeLayout>(R.id.ojunuk).setBackgroundResource(R.drawable.eslqzy_jcvirt_ngwgftx)
        requireView().findViewById<TextView>(R.id.bjkd).setTextColor(resources.getColor(R.color.nptezcn_xczsjzg))
        requireView().findViewById<TextView>(R.id.jcresnq_ozknr).setTextColor(resources.getColor(R.color.nptezcn_xczsjzg))
        requireView().findViewById<ImageView>(R.id.xmiooye).setImageResource(R.mipmap.kxnd_fpdf_aesgov)

        requireView().findViewById<RelativeLayout>(R.id.pqez_cbfkflh).setBackgroundResource(R.drawable.eslqzy_jcvirt_ngwgftx)
        requireView().findViewById<TextView>(R.id.xerdq_punq).setTextColor(resources.getColor(R.color.nptezcn_xczsjzg))
        requireView().findViewById<TextView>(R.id.acgvky).setTextColor(resources.getColor(R.color.nptezcn_xczsjzg))
        requireView().findViewById<ImageView>(R.id.gmcuq_jgewe).setImageResource(R.mipmap.kxnd_fpdf_aesgov)
    }


    /**
     * Maps the stored "type" (default "小车") to licence-class text on both tabs. A value matching
     * no branch leaves the labels unchanged.
     */
    private fun setTextString() {
        val type = SpUtils.getString("type", "小车")
        when(type){
            "小车"->{
               requireView().findViewById<TextView>(R.id.jcresnq_ozknr).text = "C1/C2/C3"
                requireView().findViewById<TextView>(R.id.acgvky).text = "C1/C2/C3"
            }
            "客车"->{
                requireView().findViewById<TextView>(R.id.jcresnq_ozknr).text = "A1/A3/B1"
                requireView().findViewById<TextView>(R.id.acgvky).text = "A1/A3/B1"
            }
            "货车"->{
                requireView().findViewById<TextView>(R.id.jcresnq_ozknr).text = "A2/B2"
                requireView().findViewById<TextView>(R.id.acgvky).text = "A2/B2"
            }
            "摩托车"->{
                requireView().findViewById<TextView>(R.id.jcresnq_ozknr).text = "D/E/F"
                requireView().findViewById<TextView>(R.id.acgvky).text = "D/E/F"
            }
        }


    }



    /**
     * Starts DriverQuizActivity for the current subject with sort_type "rand" and exam_type 3,
     * wrapped in loadInter like the other entries.
     */
    private fun toNext() {
        loadInter(requireActivity()) {
            requireActivity().startActivity<DriverQuizActivity>("subject_type" to subject,"sort_type" to "rand","exam_type" to 3)
        }
    }




    /**
     * 描述:刷新数据
     */
    internal fun refreshData(){
        // Labels are set first so they match the vehicle type even if only the type changed.
        setTextString()
        // The done count comes from the key built by getTotalKey(1); it shows 0 when the key is
        // absent.
        val doneKey = getTotalKey(1)
        requireView().findViewById<TextView>(R.id.ybkwv).text = "已做${SpUtils.getInt(doneKey,0)}题"
        val totalKey = getTotalKey(2)
        val rightKey = getRightKey(2)
        // Guards a zero total before dividing. The right count is divided by the total as a
        // Double, so the division is not integer. Example: 7 right of 9 gives 0.7777…, times 100
        // is 77.77…, and "#0.0" formats it as "77.8", showing "及格率77.8%".
        if(SpUtils.getInt(totalKey,0)>0){
            requireView().findViewById<TextView>(R.id.mjdqnjc_aptq).text = "及格率" + DecimalFormat("#0.0").format(SpUtils.getInt(rightKey,0)/SpUtils.getInt(totalKey,0).toDouble()*100)+"%"
        }else{
            // With no recorded total, a fixed 0.0% is shown instead of dividing by zero.
            requireView().findViewById<TextView>(R.id.mjdqnjc_aptq).text = "及格率0.0%"
        }
    }

    /**
     * Refreshing on every resume updates the counts and rate after returning from the quiz,
     * practice or exam screens.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
        // Clearing the flag before the load means later resumes skip loadNative until initView
        // sets the flag again.
        if(SpUtils.getBoolean("isFirst1")){
            SpUtils.set("isFirst1",false)
            loadNative(requireActivity(),requireView().findViewById<FrameLayout>(R.id.sigx_otigu))
        }
    }


}
