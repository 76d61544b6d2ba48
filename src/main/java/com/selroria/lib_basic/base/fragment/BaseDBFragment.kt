/*
 * Inflates the fragment's layout through data binding and keeps the binding only between
 * onCreateView and onDestroyView. initData runs after the binding is stored, so subclasses can
 * call getBinding inside it.
 */
package com.selroria.lib_basic.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseDBFragment<DB : ViewDataBinding> : BaseFragment() {

    private var binding : DB? = null

    abstract fun getLayoutId() : Int

    /**
     * Throws if called before onCreateView or after onDestroyView, while the binding is null.
     */
    fun getBinding() : DB = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dataBinding = DataBindingUtil.inflate<DB>(inflater, getLayoutId(), container, false)
        dataBinding.lifecycleOwner = this
        binding = dataBinding
        initData()
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps it from outliving the view.
        binding = null
    }

}
