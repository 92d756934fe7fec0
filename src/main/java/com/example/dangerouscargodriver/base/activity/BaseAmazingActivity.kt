/*
 * Base activity that sets its lazily inflated binding as the content view and builds its view
 * model by reflection. Subclasses override the empty hooks.
 */
package com.example.dangerouscargodriver.base.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import java.lang.reflect.ParameterizedType

/**
 * 页面基类:ViewBinding 与 ViewModel(按第二个类型参数创建);
 * onCreate 中依次 initView → createObserver → initData → initListener
 */
abstract class BaseAmazingActivity<VB : ViewBinding, VM : BaseViewModel>(
    private val inflate: (LayoutInflater) -> VB
) : AppCompatActivity() {

    val vb: VB by lazy { inflate(layoutInflater) }

    @Suppress("UNCHECKED_CAST")
    val mViewModel: VM by lazy {
        // Works only if the concrete class extends this one directly with concrete type arguments;
        // otherwise the cast fails or index 1 is the wrong type.
        val type = javaClass.genericSuperclass as ParameterizedType
        ViewModelProvider(this)[type.actualTypeArguments[1] as Class<VM>]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading vb here inflates it if that has not happened yet, so every hook below sees a
        // layout that is already set as content.
        setContentView(vb.root)
        initView(savedInstanceState)
        createObserver()
        initData()
        initListener()
    }

    open fun initView(savedInstanceState: Bundle?) {}
    open fun createObserver() {}
    open fun initData() {}
    open fun initListener() {}
    open fun onClick(v: View?) {}

    fun setOnClick(vararg views: View) {
        // Routes the clicks of every given view to the overridable onClick.
        views.forEach { view -> view.setOnClickListener { onClick(it) } }
    }

    fun View.setOnClick() = setOnClick(this)
}
