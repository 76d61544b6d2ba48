/*
 * Activity base whose onCreate builds the subclass's view binding and shows its root; binding
 * stays uninitialized, and throws on access, until super.onCreate has run.
 */
package com.selroria.lib_basic.base.activity

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.viewbinding.ViewBinding

abstract class BaseVBActivity<VB : ViewBinding> : BaseActivity() {

    lateinit var binding: VB
        protected set

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = getViewBinding()
        setContentView(binding.root)
    }

    abstract fun getViewBinding(): VB
}
