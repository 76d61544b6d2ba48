/*
 * Bottom sheet base using view binding: the subclass inflates its binding from the given inflater
 * and container, initData runs once the binding is set, and onDestroyView clears it.
 */
package com.selroria.lib_basic.base.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.viewbinding.ViewBinding

abstract class BaseVBBottomSheetDialogFragment<VB : ViewBinding> : BaseBottomSheetDialogFragment() {

    private var _binding: VB? = null

    val binding get() = _binding!!

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    @CallSuper
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root: View?
        _binding = getViewBinding(inflater, container)
        root = binding.root
        initData()

        return root
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }
}
