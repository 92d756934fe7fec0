/*
 * Binds saved departure and stopover addresses to rows. The company name is passed through
 * maximumLengthEllipsizeEnd(6), the phone line shows the phone alone when there is no contact
 * name, and the address line is hidden when empty.
 */
package com.example.dangerouscargodriver.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.HistoryLoadBean
import com.example.dangerouscargodriver.ext.maximumLengthEllipsizeEnd
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsEmpty

/**
 * Describe: 出发地和停留点
 */
class HistoricalAddressAdapter(var type: Boolean) :  BaseQuickAdapter<HistoryLoadBean, BaseViewHolder>(R.layout.item_history_address) {

    override fun convert(holder: BaseViewHolder, item: HistoryLoadBean) {
        holder.setText(R.id.tvshipperBankName,item.company?.maximumLengthEllipsizeEnd(6))
            .setText(R.id.tvPhone, if (DlcTextUtils().isEmpty(item.contact)) item.phone else "${item.contact}  ${item.phone}")
            .setText(R.id.tvshipperAddress, item.area_info)
            .setGone(R.id.tvshipperAddress, item.area_info.dlcIsEmpty())
        // With type false the company is always hidden; otherwise it shows only when non-empty.
        // Both branches set it because holders are reused.
        if(!type){
            holder.setGone(R.id.tvshipperBankName,true)
        }else{
            holder.setGone(R.id.tvshipperBankName,DlcTextUtils().isEmpty(item.company))
        }
    }

}
