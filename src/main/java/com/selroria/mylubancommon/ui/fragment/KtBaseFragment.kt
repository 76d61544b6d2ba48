/*
 * Gives each subclass a typed view binding built by reflection from its generic type argument. The
 * binding is held from CreateRootView until onDestroyView. Reading binding outside that window
 * throws NullPointerException.
 */
package com.selroria.mylubancommon.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * A fragment that inflates the view binding given as its type argument.
 */
abstract class KtBaseFragment<VB : ViewBinding> : BVLazyLoadingFragment() {
    private var _binding: VB? = null

    protected val binding: VB
        get() = _binding!!

    override fun CreateRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // calls the generated static inflate(LayoutInflater, ViewGroup, boolean) of the binding class
        val vbClass = findParameterizedSuperclass(javaClass).actualTypeArguments[0] as Class<VB>
        val inflate = vbClass.getDeclaredMethod(
                "inflate",
                LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
        )
        // attachToRoot is false, so the container only supplies layout params and the root is
        // returned rather than added here.
        _binding = inflate.invoke(null, inflater, container, false) as VB
        return binding.root
    }

    /**
     * Walks up from the runtime class to the nearest superclass declared with type arguments. For
     * Bar : Foo and Foo : KtBaseFragment<FooBinding>, Bar's supertype is plain, so it recurses
     * once and yields KtBaseFragment<FooBinding>.
     */
    private fun findParameterizedSuperclass(clazz: Class<*>): ParameterizedType {
        return if (clazz.genericSuperclass is ParameterizedType) {
            clazz.genericSuperclass as ParameterizedType
        } else {
            findParameterizedSuperclass(clazz.superclass!!)
        }
    }

    override fun onDestroyView() {
        // Cleared before the superclass runs, so the binding no longer refers to the destroyed
        // views.
        _binding = null
        super.onDestroyView()
    }
}
