/*
 * Bottom sheet base that inflates getLayoutId() with data binding in onCreateView, calls initData
 * once the binding exists, and drops the binding in onDestroyView.
 */
package com.selroria.lib_basic.base.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseDBBottomSheetDialogFragment<DB : ViewDataBinding> : BaseBottomSheetDialogFragment() {

    private var _binding: DB? = null

    /**
     * Throws NullPointerException outside the span from onCreateView to onDestroyView, because
     * _binding is null there.
     */
    val binding get() = _binding!!

    abstract fun getLayoutId(): Int

    @CallSuper
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root: View?
        _binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        binding.lifecycleOwner = this
        root = binding.root
        initData()

        return root
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()

        // Stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }
}
