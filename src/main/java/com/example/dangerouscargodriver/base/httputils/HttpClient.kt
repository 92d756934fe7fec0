/*
 * Sends a Retrofit call asynchronously and unwraps the server's BaseResponse envelope into success
 * or failure callbacks.
 */
package com.example.dangerouscargodriver.base.httputils

import com.example.dangerouscargodriver.net.BaseResponse
import com.example.dangerouscargodriver.net.MyCallBack
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object HttpClient {
    /** 发出请求：status 1 → onSuccess(data)，其余 → onFail(status, message) */
    @JvmStatic
    fun <T> request(call: Call<BaseResponse<T>>, callback: MyCallBack<T>) {
        call.enqueue(object : Callback<BaseResponse<T>> {
            override fun onResponse(call: Call<BaseResponse<T>>, response: Response<BaseResponse<T>>) {
                val body = response.body()
                // body is null for a non-2xx response, so the HTTP code is reported instead: a 500
                // gives onFail with 500 and a generic message.
                if (body != null && body.status == 1) {
                    @Suppress("UNCHECKED_CAST")
                    callback.onSuccess(body.data as T)
                } else {
                    callback.onFail((body?.status ?: response.code()).toString(), body?.message ?: "请求失败")
                }
            }

            override fun onFailure(call: Call<BaseResponse<T>>, t: Throwable) {
                // Every transport error maps to code -1, and the Throwable is not passed on.
                callback.onFail("-1", "网络错误")
            }
        })
    }
}
