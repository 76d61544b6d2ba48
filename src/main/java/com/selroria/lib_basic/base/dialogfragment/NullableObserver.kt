/*
 * Observer for observeNullable in the dialog fragment bases; onChanged takes T? and passes it to
 * block.
 */
package com.selroria.lib_basic.base.dialogfragment

import androidx.lifecycle.Observer

class NullableObserver<T>(private val block: (T?) -> Unit) : Observer<T> {
    override fun onChanged(it: T?) {
        block.invoke(it)
    }
}
