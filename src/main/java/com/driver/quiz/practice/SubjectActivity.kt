/*
 * A fragment that supplies its layout id and creates an AnswerOptionAdapter, while its view and
 * data setup hooks are left empty.
 */
package com.driver.quiz.practice

import com.exam.adapter.AnswerOptionAdapter
import com.driver.quiz.base.BaseFragment
import com.yx.driver.qmjkbs.R

class SubjectActivity : BaseFragment(){
    private var answerOptionAdapter = AnswerOptionAdapter()
    override fun setLayoutResId(): Int {
        return R.layout.ahac_ftooxys_fqyynji
    }

    override fun initView() {

    }

    override fun initData() {

    }

}
