/*
 * Runs the request in viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
package com.example.dangerouscargodriver.ext

import androidx.lifecycle.viewModelScope
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.net.BaseResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 在 viewModelScope 中执行请求:status 为 1 时把整个返回交给 success,
 * 否则(或请求出错)提示 message 并调用 error
 */
fun <T> BaseViewModel.request(
    block: suspend () -> BaseResponse<T>,
    success: (BaseResponse<T>) -> Unit,
    error: (String) -> Unit = {}
) {
    viewModelScope.launch {
        val response = try {
            block()
        } catch (e: CancellationException) {
            // Rethrown so that cancellation ends the coroutine instead of being reported as a
            // network error.
            throw e
        } catch (e: Exception) {
            null
        }
        if (response?.status == 1) {
            success(response)
        } else {
            // A thrown exception leaves response null, so the fixed fallback text is shown. A
            // status of 1 with null data still goes to success.
            val message = response?.message ?: "网络异常"
            message.toast()
            error(message)
        }
    }
}
