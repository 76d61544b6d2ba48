/*
 * Observer adapter whose lambda takes a nullable value, so null emissions reach it unchanged.
 */
package com.selroria.lib_basic.base.fragment

import androidx.lifecycle.Observer

class NullableObserver<T>(private val block : (T?) -> Unit) : Observer<T?> {

    override fun onChanged(value: T?) {
        block(value)
    }
}
