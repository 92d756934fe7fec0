/*
 * At start-up, creates the shared view models, keeps the application context and initialises the
 * DialogX library.
 */
package com.example.dangerouscargodriver

import android.app.Application
import android.content.Context
import com.example.dangerouscargodriver.viewmodel.state.AppViewModel
import com.example.dangerouscargodriver.viewmodel.state.EventViewModel
import com.kongzue.dialogx.DialogX

class BaseApplication : Application() {

    companion object {
        // Java 以静态字段读取
        lateinit var eventViewModelInstance: EventViewModel
        lateinit var appViewModelInstance: AppViewModel
        /**
         * Calling getAppContext before onCreate throws UninitializedPropertyAccessException, as
         * does reading the lateinit view models.
         */
        private lateinit var context: Context

        @JvmStatic
        fun getAppContext(): Context = context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        eventViewModelInstance = EventViewModel()
        appViewModelInstance = AppViewModel()
        DialogX.init(this) // 员工入职的引导弹窗与 PopTip
    }
}
