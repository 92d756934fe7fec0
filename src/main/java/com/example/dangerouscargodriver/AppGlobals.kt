/*
 * Top-level shortcuts to the application-wide view models, readable only after
 * BaseApplication.onCreate has set them.
 */
package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.viewmodel.state.AppViewModel
import com.example.dangerouscargodriver.viewmodel.state.EventViewModel

// 全局共享的 ViewModel
val eventViewModel: EventViewModel get() = BaseApplication.eventViewModelInstance

val appViewModel: AppViewModel get() = BaseApplication.appViewModelInstance
