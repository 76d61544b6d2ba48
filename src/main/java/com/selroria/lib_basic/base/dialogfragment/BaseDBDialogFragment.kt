/*
 * Dialog fragment base with a data binding flow: onCreateView inflates getLayoutId() without
 * attaching it, sets the fragment as lifecycle owner and calls initData, and onDestroyView clears
 * the binding.
 */
package com.selroria.lib_basic.base.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseDBDialogFragment<DB : ViewDataBinding> : BaseDialogFragment() {

    private var _binding: DB? = null

    /**
     * Valid only between onCreateView and onDestroyView; elsewhere the !! throws.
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

        _binding = null
    }
}
