/*
 * Base dialog fragment that inflates its binding in onCreateView and, once the view exists, runs
 * the two setup hooks. Its view model is built by reflection from the first type argument, which
 * matches this class's VM-first order.
 */
package com.example.dangerouscargodriver.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import java.lang.reflect.ParameterizedType

/** 对话框基类(类型参数 VM 在前):视图建好后 initView → createObserver */
abstract class BaseDialogFragment<VM : BaseViewModel, VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : DialogFragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    lateinit var vb: VB

    @Suppress("UNCHECKED_CAST")
    val mViewModel: VM by lazy {
        val type = javaClass.genericSuperclass as ParameterizedType
        // Uses index 0 here, not 1 as in the other base classes; requires a direct subclass with
        // concrete type arguments.
        ViewModelProvider(this)[type.actualTypeArguments[0] as Class<VM>]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        vb = inflate(inflater, container, false)
        return vb.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState)
        createObserver()
    }

    open fun initView(savedInstanceState: Bundle?) {}
    open fun createObserver() {}
}
