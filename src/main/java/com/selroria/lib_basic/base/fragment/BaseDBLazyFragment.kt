/*
 * Data-binding base fragment that delays its main load until the fragment is both resumed and not
 * hidden, and runs loadLazy at most once per created view. onResume and onHiddenChanged each check
 * for the other condition, so whichever event comes last triggers the load. onDestroyView resets
 * the flag, so a recreated view loads again. initData gets an empty body, so subclasses need only
 * supply getLayoutId and loadLazy.
 */
package com.selroria.lib_basic.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseDBLazyFragment<DB : ViewDataBinding> : BaseFragment() {

    private var _binding : DB? = null

    /**
     * True once loadLazy has run for the current view.
     */
    private var isLoaded :Boolean= false

    abstract fun getLayoutId() : Int

    abstract fun loadLazy() : Unit

    fun getBinding() : DB = _binding!!

    override fun initData() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dataBinding = DataBindingUtil.inflate<DB>(inflater, getLayoutId(), container, false)
        dataBinding.lifecycleOwner = this
        _binding = dataBinding
        initData()
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        isLoaded = false
    }

    override fun onResume() {
        super.onResume()
        // Load once per view, on the first resume while the fragment is visible
        if (!isLoaded && !isHidden) {
            loadLazy()
            isLoaded = true
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Load once per view when a resumed fragment becomes visible
        if (!hidden && !isLoaded && isResumed) {
            loadLazy()
            isLoaded = true
        }
    }

}
