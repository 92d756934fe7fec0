/*
 * Shares one lazily started stub server across tests and offers a polling wait. The wait lets main
 * looper work, such as posted callbacks and network results, run between checks of a condition.
 */
package com.example.dangerouscargodriver

import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer

/** 测试共用:在 127.0.0.1 上启动服务端替代(端口取 stub.port),并等待异步请求的结果 */
object TestServer {
    /**
     * The first read starts the server on stub.port, or 8088 by default. A value that is not a
     * number throws NumberFormatException on that first read.
     */
    val server: StubServer by lazy { StubServer.ensureStarted(System.getProperty("stub.port", "8088").toInt()) }

    /** 轮询主线程直到条件成立(网络请求在 OkHttp 线程上执行) */
    fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        // The wait is measured in wall-clock time. If timeoutMs is zero or less, the loop never
        // runs and the call throws at once without checking the condition.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Queued main-thread work runs before each check, so callbacks posted from OkHttp
            // threads have a chance to land.
            ShadowLooper.idleMainLooper()
            if (condition()) return
            // The short sleep gives background threads time between polls. With the default 5000
            // ms that is at most about 250 rounds.
            Thread.sleep(20)
        }
        throw AssertionError("等待超时")
    }
}
