/*
 * View-binding base fragment. Subclasses build the binding in getViewBinding, and onCreateView
 * stores it before calling initData. onDestroyView clears it, so getBinding works only while the
 * view exists.
 */
package com.selroria.lib_basic.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class BaseVBFragment<VB : ViewBinding> : BaseFragment() {

    private var _binding: VB? = null

    fun getBinding(): VB = _binding!!

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = getViewBinding(inflater, container)
        initData()
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
