/*
 * Base view model that gives subclasses the API service and a helper that sends a parameter map as
 * a JSON body.
 */
package com.example.dangerouscargodriver.base.viewmodel

import androidx.lifecycle.ViewModel
import com.example.dangerouscargodriver.net.Api
import com.example.dangerouscargodriver.net.ApiService
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

open class BaseViewModel : ViewModel() {
    /**
     * Fetched once for each view model instance, when it is constructed.
     */
    val mApi: ApiService = Api.getApiService()

    /** 参数转成 JSON 请求体 */
    fun getJsonRequestBody(map: Map<String, Any?>): RequestBody =
        Gson().toJson(map).toRequestBody("application/json; charset=utf-8".toMediaType())
}
