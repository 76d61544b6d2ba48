/*
 * Adapts a lambda to LiveData's Observer, passing each emitted value straight to it.
 */
package com.selroria.lib_basic.base.fragment

import androidx.lifecycle.Observer

class NonNullObserver<T>(private val block : (T) -> Unit) : Observer<T> {

    override fun onChanged(value: T) {
        block(value)
    }
}
