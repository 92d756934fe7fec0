/*
 * Runs a one-second countdown as a flow on the main dispatcher in the caller's scope and returns
 * its Job, so cancelling the Job or the scope stops it. onFinish runs only when the flow ends
 * normally; cancellation passes a non-null cause and skips it.
 */
package com.example.dangerouscargodriver.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.plus

class KtxFlowUtils {
    companion object {
        /** 倒计时：从 total 到 0 每秒回调一次（主线程），结束后回调 onFinish */
        fun countDownCoroutines(
            total: Int,
            onTick: (Int) -> Unit,
            onFinish: () -> Unit,
            scope: CoroutineScope
        ): Job = flow {
            for (i in total downTo 0) {
                emit(i)
                // There is no delay after emitting 0, so onFinish follows the last tick at once.
                // For example, total 3 ticks 3, 2, 1, 0 over about three seconds. A negative total
                // emits nothing and finishes at once.
                if (i > 0) delay(1000)
            }
        }.onEach { onTick(it) }
            .onCompletion { if (it == null) onFinish() }
            .launchIn(scope + Dispatchers.Main)
    }
}
