/*
 * Wraps a lambda as a LiveData Observer for the dialog fragments' observeNonNull.
 */
package com.selroria.lib_basic.base.dialogfragment

import androidx.lifecycle.Observer

class NonNullObserver<T>(val block: (T) -> Unit) : Observer<T> {
    override fun onChanged(it: T) {
        block(it)
    }
}
