/*
 * Loads, renames and deletes one company goods entry. coGoodsDetail stores the id it is given, and
 * delCoGoods later sends that id, so a delete must follow a detail load.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.ext.request

/** 货物详情 */
class GoodsDetailsViewModel : BaseViewModel() {
    private var goodsId: Int? = null
    val coGoodsDetailLiveData = MutableLiveData<HazardousGoodsModel>()
    val delCoGoodsLiveData = MutableLiveData<Boolean>()

    fun coGoodsDetail(id: Int?) {
        goodsId = id
        request({ mApi.coGoodsDetail(getJsonRequestBody(mapOf("goods_id" to id))) }, {
            coGoodsDetailLiveData.value = it.data
        })
    }

    /** 保存(改名)后重新取详情 */
    fun saveHazardousGoods(model: HazardousGoodsModel) {
        // After a save, the detail is reloaded with the id the server returns, which also replaces
        // the stored id.
        request({
            mApi.saveCoGoods(getJsonRequestBody(mapOf("goods_id" to model.goods_id, "goods_name" to model.goods_name)))
        }, { coGoodsDetail(it.data?.goods_id) })
    }

    fun delCoGoods() {
        // The stored id is sent as a string under goods_ids.
        request({ mApi.delCoGoods(getJsonRequestBody(mapOf("goods_ids" to "$goodsId"))) }, {
            delCoGoodsLiveData.value = true
        })
    }
}
