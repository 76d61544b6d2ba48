/*
 * Base for dialog fragments: makes the dialog window background transparent, runs Router injection
 * in onCreate, declares initData for subclasses, and provides LiveData observe shortcuts bound to
 * viewLifecycleOwner, so observers are removed when the view is destroyed.
 */
package com.selroria.lib_basic.base.dialogfragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import router.Router

open abstract class BaseDialogFragment : DialogFragment() {
    /**
     * 扩展方法，替代繁琐的Observer使用，block 的参数为非空类型
     */
    protected fun <T : Any> LiveData<T>.observeNonNull(block: (T) -> Unit) =
        observe(viewLifecycleOwner, NonNullObserver<T>(block))

    /**
     * 扩展方法，替代繁琐的Observer使用，block 的参数为可空类型
     */
    protected fun <T : Any> LiveData<T>.observeNullable(block: (T?) -> Unit) =
        observe(viewLifecycleOwner, NullableObserver<T>(block))

    @SuppressLint("RestrictedApi")
    @CallSuper
    override fun setupDialog(dialog: Dialog, style: Int) {
        // A transparent window background leaves only the inflated layout visible, so the layout's
        // own shape and margins set how the dialog looks.
        super.setupDialog(dialog, style)
        // 设置Dialog背景透明
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Router.getInstance().inject(this)
    }

    abstract fun initData()
}
