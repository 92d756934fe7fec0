/*
 * Builds the one Retrofit ApiService, on an OkHttp client whose interceptor attaches the login
 * token to each request.
 */
package com.example.dangerouscargodriver.net

import android.os.Handler
import android.os.Looper
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.param.RemoteAPI
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Api {
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            // 已登录时带上 token
            val token = AuthController.Instance().getToken()
            // The token is read on every request, so setToken takes effect on the next call. A
            // null or empty token sends no token header.
            val request = if (token.isNullOrEmpty()) chain.request()
            else chain.request().newBuilder().header("token", token).build()
            chain.proceed(request)
        }
        .build()

    /**
     * Created on first use. Gson decodes each reply into the BaseResponse type that the method
     * declares.
     */
    private val service: ApiService by lazy {
        val main = Handler(Looper.getMainLooper())
        Retrofit.Builder()
            .baseUrl(RemoteAPI.BASE_URL)
            .client(client)
            .callbackExecutor { main.post(it) } // Call 回调回到主线程
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    @JvmStatic
    fun getApiService(): ApiService = service
}
