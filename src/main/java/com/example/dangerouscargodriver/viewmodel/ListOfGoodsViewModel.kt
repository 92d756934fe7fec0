/*
 * Backs the company goods list screen: it fetches cargo class options, loads goods that match a
 * name keyword, and deletes several goods in one call. Each method builds a JSON body from a small
 * map and sends it through request. The result callback then writes into LiveData that the screen
 * observes.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.livedata.EventLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ext.request

/** 货物列表 */
class ListOfGoodsViewModel : BaseViewModel() {
    /** 是否处于批量删除 */
    val deleteModel = EventLiveData<Boolean>()
    val sgClassList = MutableLiveData<ArrayList<SgClass>>()
    val hazardousGoodsListLiveData = MutableLiveData<List<HazardousGoodsModel>>()
    val delCoGoodsLiveData = MutableLiveData<Boolean>()

    fun attrList() {
        // Only the sg_class flag is sent, so only that list is read back. A response with null
        // data sets sgClassList to null rather than leaving the old list.
        request({ mApi.getAttrList(getJsonRequestBody(mapOf("sg_class" to 1))) }, {
            sgClassList.value = it.data?.sg_class
        })
    }

    /** 企业货物,按名称关键字筛选 */
    fun hazardousGoodsList(keyword: String) {
        request({ mApi.coGoodsList(getJsonRequestBody(mapOf("keyword" to keyword))) }, {
            // orEmpty gives observers an empty list instead of null when the response has no data.
            hazardousGoodsListLiveData.value = it.data.orEmpty()
        })
    }

    /** 批量删除,ids 以逗号分隔;删除后退出批量删除 */
    fun delCoGoods(ids: String) {
        request({ mApi.delCoGoods(getJsonRequestBody(mapOf("goods_ids" to ids))) }, {
            // deleteModel is cleared before delCoGoodsLiveData fires, so observers of the success
            // flag already see batch mode switched off. The ids string, for example "3,7", is
            // passed through unchanged.
            deleteModel.value = false
            delCoGoodsLiveData.value = true
        })
    }
}
