/*
 * Base activity that takes a ViewBinding from the subclass in onCreate and shows its root view.
 */
package com.selroria.mylubancommon.ui.activity

import android.os.Bundle
import androidx.viewbinding.ViewBinding

abstract class BaseVBActivity<VB: ViewBinding> : MyLubanBaseActivity() {

    protected lateinit var binding: VB

    abstract fun getViewBinding(): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set only after super.onCreate, so earlier reads fail.
        binding = getViewBinding()
        setContentView(binding.root)
    }

}
