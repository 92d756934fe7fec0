package com.example.dangerouscargodriver.net

import com.example.dangerouscargodriver.bean.AttrModel
import com.example.dangerouscargodriver.bean.BankBindingInfo
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.bean.PlatformHazardousGoodsModel
import com.example.dangerouscargodriver.bean.PlatformPackingModel
import com.example.dangerouscargodriver.bean.UserInfo
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    /** 发送短信验证码，body: {"phone": ...} */
    @POST("login/sendCode")
    fun getLoginCode(@Body body: RequestBody): Call<BaseResponse<Any>>

    @POST("user/info")
    fun userInfo(): Call<BaseResponse<UserInfo>>

    @POST("user/bankBindingInfo")
    fun bankBindingInfo(): Call<BaseResponse<BankBindingInfo>>

    /** 属性列表，body: {"sg_class": 1, "truck_class": 1}，为 1 的列表才返回 */
    @POST("attr/attrList")
    suspend fun getAttrList(@Body body: RequestBody): BaseResponse<AttrModel>

    /** 企业货物，body: {"keyword"} */
    @POST("goods/coGoodsList")
    suspend fun coGoodsList(@Body body: RequestBody): BaseResponse<List<HazardousGoodsModel>>

    /** 企业常用货物 */
    @POST("goods/commonGoodsList")
    suspend fun commonGoodsList(): BaseResponse<List<HazardousGoodsModel>>

    /** body: {"goods_id"} */
    @POST("goods/coGoodsDetail")
    suspend fun coGoodsDetail(@Body body: RequestBody): BaseResponse<HazardousGoodsModel>

    /** body: {"goods_name", "type": 1 自定义 2 平台, "goods_id": 空则新增} */
    @POST("goods/saveCoGoods")
    suspend fun saveCoGoods(@Body body: RequestBody): BaseResponse<HazardousGoodsModel>

    /** body: {"goods_ids": "1,2"} */
    @POST("goods/delCoGoods")
    suspend fun delCoGoods(@Body body: RequestBody): BaseResponse<Any>

    /** 平台危险品，body: {"keyword"} */
    @POST("goods/platformHazardousGoodsList")
    suspend fun platformHazardousGoodsList(@Body body: RequestBody): BaseResponse<List<PlatformHazardousGoodsModel>>

    /** 平台包装，body: {"keyword"} */
    @POST("goods/platformPackingList")
    suspend fun platformPackingList(@Body body: RequestBody): BaseResponse<List<PlatformPackingModel>>
}
