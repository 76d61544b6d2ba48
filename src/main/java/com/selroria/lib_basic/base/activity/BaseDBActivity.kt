/*
 * Activity base that sets getLayoutId() as the content view through data binding in onCreate, with
 * the activity as lifecycle owner so LiveData bound in the layout updates.
 */
package com.selroria.lib_basic.base.activity

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseDBActivity<DB : ViewDataBinding> : BaseActivity() {

    lateinit var binding: DB
        protected set

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, getLayoutId())
        binding.lifecycleOwner = this
    }

    abstract fun getLayoutId(): Int
}
