/*
 * Adapts a lambda to the LiveData Observer interface for BaseActivity.observeNonNull.
 */
package com.selroria.lib_basic.base.activity

import androidx.lifecycle.Observer

/**
 * 将每次变化的值交给 block 处理
 */
class BlockObserver<T>(private val block: (T) -> Unit) : Observer<T> {
    override fun onChanged(it: T) {
        block.invoke(it)
    }
}
