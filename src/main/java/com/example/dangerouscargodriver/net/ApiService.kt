package com.example.dangerouscargodriver.net

import com.example.dangerouscargodriver.bean.AreaBean
import com.example.dangerouscargodriver.bean.BankBindingInfo
import com.example.dangerouscargodriver.bean.SgDetailBean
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

    /** 货源详情，body: {"sg_id": ...} */
    @POST("sg/sgDetail")
    suspend fun sgDetail(@Body body: RequestBody): BaseResponse<SgDetailBean>

    /** 坐标所在省市区，body: {"lng": ..., "lat": ...} */
    @POST("common/getAreaByCoordinate")
    suspend fun getAreaByCoordinate(@Body body: RequestBody): BaseResponse<AreaBean>
}
