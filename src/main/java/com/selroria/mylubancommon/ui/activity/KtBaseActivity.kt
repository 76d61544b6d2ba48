/*
 * Base activity that builds its ViewBinding by reflection from the subclass's type argument and
 * sets the binding's root as content in bindView.
 */
package com.selroria.mylubancommon.ui.activity

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * kotlin基类Activity 封装了使用 ViewBinding
 */
abstract class KtBaseActivity<VB: ViewBinding> : MyLubanBaseActivity() {

    protected val binding: VB by lazy(LazyThreadSafetyMode.NONE) {
        // For PrivacyPolicyActivity, match finds KtBaseActivity<PrivacyPolicyBinding>, so the
        // static inflate(LayoutInflater) of PrivacyPolicyBinding is invoked.
        val clazz: Class<VB> = match(javaClass).actualTypeArguments[0] as Class<VB>
        val inflate = clazz.getDeclaredMethod("inflate", LayoutInflater::class.java)
        inflate.invoke(null, layoutInflater) as VB
    }

    /**
     * Walks up the superclasses until it reaches one whose generic superclass is parameterized.
     */
    private fun match(clazz: Class<*>): ParameterizedType {
        return if(clazz.genericSuperclass is ParameterizedType) {
            clazz.genericSuperclass as ParameterizedType
        } else {
            match(clazz.superclass!!)
        }
    }

    override fun bindView() {
        super.bindView()

        setContentView(binding.root)
    }
}
