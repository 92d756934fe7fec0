/*
 * Base fragment that inflates its binding in onCreateView and runs the setup hooks once the view
 * exists. It builds its view model by reflection from the second type argument. Resume and pause
 * drive a one-time lazy load and the visibility callbacks.
 */
package com.example.dangerouscargodriver.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import java.lang.reflect.ParameterizedType

/**
 * Fragment 基类:视图建好后 initView → createObserver → initData → initListener;
 * 第一次可见时 lazyLoadData,可见性变化时 onFragmentVisibleChange
 */
abstract class BaseAmazingFragment<VB : ViewBinding, VM : BaseViewModel>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : Fragment() {

    lateinit var vb: VB

    @Suppress("UNCHECKED_CAST")
    val mViewModel: VM by lazy {
        // Needs the concrete class to extend this one directly with concrete type arguments, or
        // the cast or the index fails.
        val type = javaClass.genericSuperclass as ParameterizedType
        ViewModelProvider(this)[type.actualTypeArguments[1] as Class<VM>]
    }

    /**
     * Kept for the life of the fragment instance, so lazyLoadData runs once even when the view is
     * rebuilt and the hooks in onViewCreated run again.
     */
    private var loaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        vb = inflate(inflater, container, false)
        return vb.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState)
        createObserver()
        initData()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            lazyLoadData()
        }
        // Called on every resume, after lazyLoadData on the first one, and with false on every
        // pause.
        onFragmentVisibleChange(true)
    }

    override fun onPause() {
        super.onPause()
        onFragmentVisibleChange(false)
    }

    open fun initView(savedInstanceState: Bundle?) {}
    open fun createObserver() {}
    open fun initData() {}
    open fun initListener() {}
    open fun lazyLoadData() {}
    open fun onFragmentVisibleChange(isVisible: Boolean) {}
    open fun onClick(v: View?) {}

    fun setOnClick(vararg views: View) {
        views.forEach { view -> view.setOnClickListener { onClick(it) } }
    }
}
