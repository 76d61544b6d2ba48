/*
 * Common fragment base that supplies a lazily created loading dialog, toasts that skip blank text,
 * LiveData observe helpers tied to the view lifecycle, and router injection in onCreate.
 * Subclasses implement initData, which the binding subclasses call from onCreateView.
 */
package com.selroria.lib_basic.base.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.blankj.utilcode.util.ToastUtils
import com.selroria.lib_basic.R
import router.Router
import popups.LoadingDialog

abstract class BaseFragment : Fragment() {
    /**
     * The dialog is created on first use, so requireActivity is only reached once a show, update
     * or dismiss call happens. The same dialog instance then serves every later call.
     */
    private val busyIndicator by lazy { LoadingDialog(requireActivity()) }

    abstract fun initData()

    fun showBusyIndicator(msg: String = "加载中...", cancelable: Boolean = true, listener: (() -> Unit)? = null) {
        busyIndicator.show(msg, cancelable, listener)
    }

    fun showBusyIndicator(msgResId: Int, cancelable: Boolean = true, listener: (() -> Unit)? = null) {
        busyIndicator.showWithResId(msgResId, cancelable, listener)
    }

    fun updateBusyIndicatorText(msg: String = "加载中...") {
        busyIndicator.setMessage(msg)
    }

    fun dismissBusyIndicator() {
        busyIndicator.dismiss()
    }

    fun showToast(message: String?) {
        // Null, empty or whitespace-only messages show nothing.
        if (!message.isNullOrBlank()) {
            ToastUtils.showShort(message)
        }
    }

    fun showImportantToast(message: String?) {
        if (!message.isNullOrBlank()) {
            ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
                .setBgColor(resources.getColor(R.color.main_color))
                .setTextColor(Color.WHITE)
                .show(message)
        }

    }

    /**
     * Both helpers observe with viewLifecycleOwner, so they must be called only while a view
     * exists. The observer is removed when that view is destroyed.
     */
    protected fun <T> LiveData<T>.observeNonNull(block : ((T) -> Unit)) = this.observe(viewLifecycleOwner, NonNullObserver(block))
    protected fun <T> LiveData<T?>.observeNullable(block : ((T?) -> Unit)) = this.observe(viewLifecycleOwner, NullableObserver(block))
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Router.getInstance().inject(this)
    }
}
