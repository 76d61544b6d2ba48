/*
 * LiveData Observer for BaseActivity.observeNullable, forwarding each value to a block that
 * accepts null.
 */
package com.selroria.lib_basic.base.activity

import androidx.lifecycle.Observer

/**
 * Observer 非空、为空都执行
 */
class NullableBlockObserver<T>(private val block: (T?) -> Unit) : Observer<T> {
    override fun onChanged(it: T) {
        block.invoke(it)
    }

}
