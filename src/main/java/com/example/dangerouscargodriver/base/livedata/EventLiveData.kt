/*
 * LiveData that counts setValue calls, so observers added through observeInActivity skip the value
 * replayed when they register.
 */
package com.example.dangerouscargodriver.base.livedata

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** 非粘性事件：observeInActivity 只收到开始观察之后设置的值 */
open class EventLiveData<T> : MutableLiveData<T>() {
    private var version = 0

    override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    fun observeInActivity(activity: AppCompatActivity, observer: Observer<in T>) {
        val start = version
        // Only values set after registration raise version above start.
        observe(activity) { if (version > start) observer.onChanged(it) }
    }
}
