/*
 * Shows a grid of question numbers, numbered from the adapter position plus one, and marks the
 * current one. Answered items use reviewAnswer to pick right or wrong styling, while unanswered
 * items stay neutral. setCurrentIndex stores the index and rebinds every item, so both the old and
 * new current items redraw.
 */
package com.exam.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.driver.quiz.practice.util.reviewAnswer
import com.dalvelio.quiz.ProcessedQuestion
import com.yx.driver.qmjkbs.R

class QuestionNumberAdapter(val activity: Activity) : BaseQuickAdapter<ProcessedQuestion,BaseViewHolder>(R.layout.hlwh_iocxsf){
    /**
     * Zero-based position of the current question, compared against each holder's adapter
     * position.
     */
    private var currentTopic = 0
    override fun convert(holder: BaseViewHolder, item: ProcessedQuestion) {
        holder.setText(R.id.ilnuxvh_wbiaclj,(holder.adapterPosition+1).toString())
        // For answered items the marker shows only on the current one; for unanswered items it
        // always shows, with a different background when current.
        if (item.isDone){
            if (item.reviewAnswer()){
                holder.setBackgroundResource(R.id.ilnuxvh_wbiaclj,R.drawable.ocvhlau_rhrev_wuyaej)
                holder.setTextColorRes(R.id.ilnuxvh_wbiaclj,R.color.gpebf)
            }else{
                holder.setBackgroundResource(R.id.ilnuxvh_wbiaclj,R.drawable.exqdul_xojhmh)
                holder.setTextColorRes(R.id.ilnuxvh_wbiaclj,R.color.suval)
            }
            if (currentTopic == holder.adapterPosition){
                holder.setGone(R.id.wqqpplm_hczfun,false)
                holder.setBackgroundResource(R.id.wqqpplm_hczfun,R.drawable.fydruz_omsdfe_msjbfkm)
            }else{
                holder.setGone(R.id.wqqpplm_hczfun,true)
            }
        }else{
            holder.setGone(R.id.wqqpplm_hczfun,false)
            // A zero resource clears any right or wrong background left on a recycled view.
            holder.setBackgroundResource(R.id.ilnuxvh_wbiaclj,0)
            holder.setTextColorRes(R.id.ilnuxvh_wbiaclj,R.color.nptezcn_xczsjzg)
            if (currentTopic == holder.adapterPosition){
                holder.setBackgroundResource(R.id.wqqpplm_hczfun,R.drawable.fydruz_omsdfe_msjbfkm)
            }else{
                holder.setBackgroundResource(R.id.wqqpplm_hczfun,R.drawable.msap_myng_xhqxsak)
            }
        }
    }

    fun setCurrentIndex(index :Int){
        currentTopic = index
        notifyDataSetChanged()
    }
}
