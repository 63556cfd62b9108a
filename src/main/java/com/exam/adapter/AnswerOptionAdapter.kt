/*
 * Renders a question's answer options, choosing icon and text color by review mode. In answer mode
 * a tap toggles the item's selected flag in the adapter data and forwards the click. In review
 * mode taps do nothing, and the correct and selected flags drive the styling. Because convert
 * reads the mode only while binding, changing it with setAnswerState shows only after items are
 * rebound.
 */
package com.exam.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalvelio.quiz.AnswerBean
import com.common.utils.ClickUtil
import com.yx.driver.qmjkbs.R

class AnswerOptionAdapter : BaseQuickAdapter<AnswerBean, BaseViewHolder>(R.layout.axqz_cotmgsg) {
    /**
     * Read both while binding and inside the click handler, so it also decides whether taps toggle
     * selection.
     */
    private var mIsReview = false
    override fun convert(holder: BaseViewHolder, item: AnswerBean) {
        holder.setText(R.id.yzqog, item.optionValue)

        if (mIsReview) {
            // Correct options get the same icon and color whether picked or not; only a wrong pick
            // gets its own styling.
            if (item.selected) {
                if (item.correct){
                    holder.setImageResource(R.id.gfkkvg_bdfdk,R.mipmap.fqzop_rjuqjui)
                    holder.setTextColorRes(R.id.yzqog,R.color.gpebf)
                }else{
                    holder.setImageResource(R.id.gfkkvg_bdfdk,R.mipmap.yuicksb_azfv_kxqupo)
                    holder.setTextColorRes(R.id.yzqog,R.color.qrplyby)
                }
            }else{
                if (item.correct){
                    holder.setImageResource(R.id.gfkkvg_bdfdk,R.mipmap.fqzop_rjuqjui)
                    holder.setTextColorRes(R.id.yzqog,R.color.gpebf)
                }else{
                    // Unpicked wrong options fall back to the answer-mode icon by position; every
                    // position past 2 shares one icon.
                    when(holder.layoutPosition){
                        0->{
                            holder.setImageResource(R.id.gfkkvg_bdfdk,R.mipmap.mgwwk_nbgqcul_nubi)
                        }
                        1->{
                            holder.setImageResource(R.id.gfkkvg_bdfdk,R.mipmap.mevozy_nudn)
                        }
                        2->{
                            holder.setImageResource(R.id.gfkkvg_bdfdk,R.mipmap.sjgkniy_kofhjtb)
                        }
                        else->{
                            holder.setImageResource(R.id.gfkkvg_bdfdk,R.mipmap.hiab_krkqfs)
                        }
                    }
                    holder.setTextColorRes(R.id.yzqog,R.color.nptezcn_xczsjzg)
                }
            }
        }else{
            // Icon depends only on position 0, 1, 2 or later; text color alone shows whether the
            // option is picked.
            when(holder.layoutPosition){
                0->{
                    holder.setImageResource(R.id.gfkkvg_bdfdk,R.mipmap.mgwwk_nbgqcul_nubi)
                }
                1->{
                    holder.setImageResource(R.id.gfkkvg_bdfdk,R.mipmap.mevozy_nudn)
                }
                2->{
                    holder.setImageResource(R.id.gfkkvg_bdfdk,R.mipmap.sjgkniy_kofhjtb)
                }
                else->{
                    holder.setImageResource(R.id.gfkkvg_bdfdk,R.mipmap.hiab_krkqfs)
                }
            }
            if (item.selected) {
                holder.setTextColorRes(R.id.yzqog, R.color.gpebf)
            } else {
                holder.setTextColorRes(R.id.yzqog, R.color.nptezcn_xczsjzg)
            }
        }

        //防止双击事件
        ClickUtil.doubleClick(holder.itemView,object : ClickUtil.OnEvent{
            override fun onEventClick() {
                if (!mIsReview) {
                    // The flag is flipped on the data item before the click is passed to the
                    // adapter's item-click listener, so the listener sees the new state.
                    data[holder.layoutPosition].selected = !data[holder.layoutPosition].selected
                    setOnItemClick(holder.itemView,holder.adapterPosition)
                }
            }
        })
    }

    //true是回顾答案，不可作答；false是非回顾答案，允许作答
    fun setAnswerState(isReview: Boolean) {
        mIsReview = isReview
    }
}
