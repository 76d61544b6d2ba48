/*
 * Base for bottom sheet dialogs: applies the BottomSheetDialog theme, stops the sheet from being
 * hidden by a swipe, runs Router injection in onCreate, and offers LiveData observe shortcuts
 * bound to the view lifecycle. Subclasses supply initData, which the binding subclasses call from
 * onCreateView.
 */
package com.selroria.lib_basic.base.dialogfragment

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selroria.lib_basic.R
import router.Router

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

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

    override fun getTheme(): Int = R.style.BottomSheetDialog

    abstract fun initData()

    @CallSuper
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 禁止弹窗下滑消失
        if (dialog is BottomSheetDialog) {
            val behavior = dialog.behavior
            // A downward drag can no longer move the sheet to the hidden state, so the sheet
            // cannot be dismissed that way.
            behavior.isHideable = false
        }
        return dialog
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Router.getInstance().inject(this)
    }
}
