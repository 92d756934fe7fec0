/*
 * Backs a cargo-name picker. It loads the company's common goods, searches platform goods and
 * packing by keyword, saves a chosen or typed name, and fetches saved goods. One chain is:
 * saveHazardousGoods publishes the new id, the screen passes that id to coGoodsDetail, and
 * coGoodsDetail adds the goods to local history before publishing them. hitKeyword is not read in
 * this class.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.utils.MMKVUtils
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.bean.PlatformHazardousGoodsModel
import com.example.dangerouscargodriver.bean.PlatformPackingModel
import com.example.dangerouscargodriver.ext.request

/** 货物名称弹窗:常用货物、危险品/包装搜索、保存货名 */
class CargoPackingViewModel : BaseViewModel() {
    /** 当前搜索的关键字 */
    var hitKeyword: String? = null
    val coGoodsListLiveData = MutableLiveData<List<HazardousGoodsModel>>()
    val platformHazardousGoodsListLiveData = MutableLiveData<List<PlatformHazardousGoodsModel>>()
    /**
     * Declared nullable, though platformPackingList posts only non-null lists.
     */
    val platformPackingList = MutableLiveData<List<PlatformPackingModel>?>()
    /** 保存得到的货物 id */
    val saveHazardousGoods = MutableLiveData<Int?>()
    val callBackCoGoodsListLiveData = MutableLiveData<HazardousGoodsModel>()

    /** 企业常用货物 */
    fun coGoodsList() {
        // A null list becomes an empty list, as it also does in the two keyword searches.
        request({ mApi.commonGoodsList() }, { coGoodsListLiveData.value = it.data.orEmpty() })
    }

    fun platformHazardousGoodsList(keyword: String) {
        request({ mApi.platformHazardousGoodsList(getJsonRequestBody(mapOf("keyword" to keyword))) }, {
            platformHazardousGoodsListLiveData.value = it.data.orEmpty()
        })
    }

    fun platformPackingList(keyword: String) {
        request({ mApi.platformPackingList(getJsonRequestBody(mapOf("keyword" to keyword))) }, {
            platformPackingList.value = it.data.orEmpty()
        })
    }

    /** type 1:自定义货名 2:平台货名;goodsId 为空时新增 */
    fun saveHazardousGoods(name: String?, type: Int, goodsId: Int?) {
        // Publishes the goods_id from the response, or null when the response has no data.
        request({
            mApi.saveCoGoods(getJsonRequestBody(mapOf("goods_name" to name, "type" to type, "goods_id" to goodsId)))
        }, { saveHazardousGoods.value = it.data?.goods_id })
    }

    /** 取保存后的货物,记入历史并回传 */
    fun coGoodsDetail(id: Int?) {
        request({ mApi.coGoodsDetail(getJsonRequestBody(mapOf("goods_id" to id))) }, {
            // The history entry and the callback happen only when detail data is present. A null
            // response publishes nothing.
            it.data?.let { goods ->
                MMKVUtils.addCargoHistory(goods)
                callBackCoGoodsListLiveData.value = goods
            }
        })
    }
}
