/*
 * Base activity that inflates a data-binding layout chosen by getLayoutId and sets it as the
 * content view.
 */
package com.selroria.mylubancommon.ui.activity

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseDBActivity<DB: ViewDataBinding> : MyLubanBaseActivity() {
    protected lateinit var binding: DB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is assigned only after super.onCreate returns, and lifecycleOwner lets LiveData
        // bindings follow this activity's lifecycle.
        binding = DataBindingUtil.setContentView<DB>(this, getLayoutId()).apply {
            lifecycleOwner = this@BaseDBActivity
        }
    }

    abstract fun getLayoutId() : Int
}
