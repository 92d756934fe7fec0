/*
 * Retrofit interface for the server endpoints, all sent as POST relative to the base URL. Three
 * methods return Call, the form the controllers enqueue through HttpClient.request with a
 * MyCallBack. The rest are suspend functions that return the decoded BaseResponse directly, which
 * fits the request extension on BaseViewModel. Bodies are OkHttp RequestBody values built by the
 * caller, so the JSON field names noted here are kept by callers and not checked by this
 * interface. Methods without a body parameter still send a POST, with an empty body. Replies typed
 * Any carry no typed data, so callers check only status and message.
 */
package com.example.dangerouscargodriver.net

import com.example.dangerouscargodriver.bean.ApprovalTypeDetailModel
import com.example.dangerouscargodriver.bean.ApproverModel
import com.example.dangerouscargodriver.bean.AreaModel
import com.example.dangerouscargodriver.bean.AttrModel
import com.example.dangerouscargodriver.bean.ApprovalDataModel
import com.example.dangerouscargodriver.bean.BankBindingInfo
import com.example.dangerouscargodriver.bean.CostTypeModel
import com.example.dangerouscargodriver.bean.StaffApprovalModel
import com.example.dangerouscargodriver.bean.TotalModel
import com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel
import com.example.dangerouscargodriver.bean.LogisticsParkModel
import com.example.dangerouscargodriver.bean.SgDetailModel
import com.example.dangerouscargodriver.bean.OnBoardingModel
import com.example.dangerouscargodriver.bean.PromptPageStatusModel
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

    /**
     * Decoded into UserInfo. UserInfoController enqueues this Call and posts non-null data to
     * appViewModel.mUserInfo.
     */
    @POST("user/info")
    fun userInfo(): Call<BaseResponse<UserInfo>>

    /**
     * Enqueued by BankAccountInfoController.updateBindingInfo, which posts a non-null result to
     * mBindingInfo and ignores failures.
     */
    @POST("user/bankBindingInfo")
    fun bankBindingInfo(): Call<BaseResponse<BankBindingInfo>>

    /** 审批数据表，body: keyword, start_date, end_date, page, limit */
    @POST("approval/approvalDataList")
    suspend fun approvalDataList(@Body body: RequestBody): BaseResponse<ApprovalDataModel>

    /** 各费用类型报销总计，body: start_date, end_date */
    @POST("approval/approvalTypeTotal")
    suspend fun approvalTypeTotal(@Body body: RequestBody): BaseResponse<TotalModel>

    /** 员工报销明细，body: staff_id, start_date, end_date, type */
    @POST("approval/staffApprovalList")
    suspend fun staffApprovalList(@Body body: RequestBody): BaseResponse<List<StaffApprovalModel>>

    /** 员工各费用类型报销总计，body: staff_id, start_date, end_date, type */
    @POST("approval/staffApprovalTotal")
    suspend fun staffApprovalTotal(@Body body: RequestBody): BaseResponse<TotalModel>

    /**
     * Takes no body. Each list item pairs a nullable id with a cost_type name.
     */
    @POST("approval/costTypeList")
    suspend fun costTypeList(): BaseResponse<List<CostTypeModel>>

    /** 坐标所在地区与城市中心，body: {"lng", "lat"} */
    @POST("area/getAreaByCoordinate")
    suspend fun getAreaByCoordinate(@Body body: RequestBody): BaseResponse<AreaModel>

    /** 城市的联盟成员，body: {"city_id", "keyword"} */
    @POST("alliance/memberList")
    suspend fun allianceMemberList(@Body body: RequestBody): BaseResponse<List<LogisticsParkCompanyModel>>

    /** 联盟成员企业详情，body: {"co_id"} */
    @POST("alliance/companyDetail")
    suspend fun companyDetail(@Body body: RequestBody): BaseResponse<LogisticsParkCompanyModel>

    /** 位置附近的物流园区数据，body: {"keyword", "lat", "lng"} */
    @POST("logistics/park")
    suspend fun logisticsPark(@Body body: RequestBody): BaseResponse<LogisticsParkModel>

    /** 货源详情，body: {"sg_id"} */
    @POST("sg/sgDetail")
    suspend fun sgDetail(@Body body: RequestBody): BaseResponse<SgDetailModel>

    /** 员工入职:入职文件与试卷 */
    @POST("staff/onboardingFiles")
    suspend fun getOnBoardingFiles(): BaseResponse<OnBoardingModel>

    /**
     * Takes no body, and its data decodes into PromptPageStatusModel.
     */
    @POST("staff/promptPageStatus")
    suspend fun promptPageStatus(): BaseResponse<PromptPageStatusModel>

    /**
     * Takes no body and returns untyped data, so callers read only status and message.
     */
    @POST("staff/promptPageStatusSave")
    suspend fun promptPageStatusSave(): BaseResponse<Any>

    /** body: {"answer_list": [{"question_id", "answer_id"}], "signature_url"} */
    @POST("staff/submitOnboarding")
    suspend fun submitOnBoarding(@Body body: RequestBody): BaseResponse<Any>

    /** 签署入职文件，body: {"file_id"} */
    @POST("staff/signFile")
    suspend fun signFile(@Body body: RequestBody): BaseResponse<Any>

    /** 重新入职 */
    @POST("staff/resetOnboarding")
    suspend fun resetOnBoarding(): BaseResponse<Any>

    /** 属性列表，body: {"sg_class": 1, "truck_class": 1}，为 1 的列表才返回 */
    @POST("attr/attrList")
    suspend fun getAttrList(@Body body: RequestBody): BaseResponse<AttrModel>

    /** 本公司的报销设置(type_id, name) */
    @POST("approvalType/list")
    suspend fun approvalTypeList(): BaseResponse<List<ApprovalTypeDetailModel>>

    /** 报销设置详情，body: {"type_id": ...} */
    @POST("approvalType/detail")
    suspend fun approvalTypeDetail(@Body body: RequestBody): BaseResponse<ApprovalTypeDetailModel>

    /** 新增报销设置(带 type_id 为替换)，body: {"type_id", "name", "cost_field", "process"} */
    @POST("approvalType/add")
    suspend fun addApprovalType(@Body body: RequestBody): BaseResponse<Any>

    /**
     * The caller builds the body. The reply's data is untyped, so success is judged by status
     * alone.
     */
    @POST("approvalType/del")
    suspend fun delApprovalType(@Body body: RequestBody): BaseResponse<Any>

    /** 本公司员工 */
    @POST("company/staff")
    suspend fun companyStaff(): BaseResponse<ArrayList<ApproverModel>>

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
