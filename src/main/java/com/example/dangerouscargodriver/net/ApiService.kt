package com.example.dangerouscargodriver.net

import com.example.dangerouscargodriver.bean.AttrModel
import com.example.dangerouscargodriver.bean.BankBindingInfo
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
}
