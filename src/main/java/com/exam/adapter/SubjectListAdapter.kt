/*
 * Binds each ContactInfo's name and detail into two text views of a row; it keeps no state and
 * handles no clicks.
 */
package com.exam.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.britevan.ohglghk.gghhhw.ssddss.ContactInfo
import com.yx.driver.qmjkbs.R

class SubjectListAdapter : BaseQuickAdapter<ContactInfo,BaseViewHolder>(R.layout.iorbfo_djowvun_okhf){
    override fun convert(holder: BaseViewHolder, item: ContactInfo) {
        holder.setText(R.id.ffhzlk,item.name)
        holder.setText(R.id.quqc_unkw,item.detail)
    }
}
