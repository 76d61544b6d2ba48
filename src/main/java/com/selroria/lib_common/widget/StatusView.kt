/*
 * Switches one inflated layout between a loading panel and an error panel that also serves as the
 * empty state, and hides the whole view to show content. A new view starts in loading. The retry
 * button goes back to loading and then calls the stored retry listener.
 */
package com.selroria.lib_common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.selroria.lib_common.R
import app.extensions.gone
import app.extensions.visible

/**
 * 页面状态展示布局
 *
 * 一般用于加载中、空页面、错误页面
 */
class StatusView : FrameLayout {

    private val loadingView: FrameLayout
    private val errorView: LinearLayout
    private var retryListener: (() -> Unit)? = null

    /**
     * view_status is inflated into this FrameLayout; both panel ids must exist there, because the
     * lookups are assigned to non-null fields and a missing id fails construction.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_status, this)
        loadingView = view.findViewById(R.id.view_loading)
        errorView = view.findViewById(R.id.view_error)
        showLoading()
    }

    fun setOnRetryListener(listener: (() -> Unit)?) {
        retryListener = listener
    }

    fun getOnRetryListener(): (() -> Unit)? {
        return retryListener
    }

    fun showLoading() {
        visible()
        errorView.gone()
        loadingView.visible()
    }

    fun showError(errMsg: String?) {
        visible()
        loadingView.gone()

        errorView.visible()
        errorView.findViewById<AppCompatImageView>(R.id.iv_error)
            .setImageResource(R.drawable.hint_error)
        errorView.findViewById<AppCompatTextView>(R.id.tv_error_hint)
            .text = errMsg ?: "服务器连接失败，请稍候再试"
        errorView.findViewById<AppCompatButton>(R.id.btn_retry).apply {
            visible()
            // Loading is shown before the listener runs, so the listener can switch straight to
            // content or error when it finishes.
            setOnClickListener {
                showLoading()
                retryListener?.invoke()
            }
        }
    }


    fun showEmpty(emptyMsg: String?) {
        visible()
        loadingView.gone()

        errorView.visible()
        errorView.findViewById<AppCompatImageView>(R.id.iv_error)
            .setImageResource(R.drawable.hint_empty)
        errorView.findViewById<AppCompatTextView>(R.id.tv_error_hint)
            .text = emptyMsg ?: "暂无数据"
        // The empty state hides the retry button, and showError makes it visible again.
        errorView.findViewById<AppCompatButton>(R.id.btn_retry).gone()
    }


    fun showContent() {
        // Hiding this view reveals whatever sits beneath it; any later show call makes it visible
        // again.
        gone()
    }
}
