/*
 * Helpers on BaseQuickAdapter for status screens: fillStatus inflates an empty-state view with an
 * image, a hint and an optional retry button, and the empty, error and list-filling helpers route
 * into it, while a plain-text variant clears the data and shows a sized hint. Other helpers
 * forward load-more outcomes to loadMoreModule, highlight a keyword in a holder's TextView, and
 * wrap click listeners so they hand back the clicked item.
 */
package app.ui.extensions

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.dpToPxInt
import app.extensions.gone
import app.extensions.visible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_common.R

fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.fillStatus(
    @DrawableRes statusResId: Int = R.drawable.hint_empty,
    hintText: String = "当前暂无数据",
    retryAction: (() -> Unit)? = null
) {
    // recyclerView is used only as the layout parent for params; the view is not attached to it.
    val emptyView: View = LayoutInflater.from(context).inflate(R.layout.rv_empty_view, recyclerView, false)
    val ivError: AppCompatImageView = emptyView.findViewById(R.id.iv_error)
    ivError.setImageResource(statusResId)
    val tvErrorHint: AppCompatTextView = emptyView.findViewById(R.id.tv_error_hint)
    tvErrorHint.text = hintText
    val btnRetry: AppCompatButton = emptyView.findViewById(R.id.btn_retry)
    // The listener is set either way, but the button is visible only when retryAction is given.
    if (retryAction == null) btnRetry.gone() else btnRetry.visible()
    btnRetry.setOnClickListener { retryAction?.invoke() }
    setEmptyView(emptyView)
}

fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.fillEmpty(hintText: String = "当前暂无数据") {
    fillStatus(R.drawable.hint_empty, hintText)
}

fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.fillError(hintText: String, retryAction: () -> Unit) {
    fillStatus(R.drawable.hint_error, hintText, retryAction)
}

fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.setListWithEmptyView(list: Collection<T>?, hintText: String = "当前暂无数据") {
    setList(list)
    // The empty view is installed only after setList and only for a null or empty list; a
    // non-empty list leaves any earlier empty view configured.
    if (list.isNullOrEmpty()) fillEmpty(hintText)
}

fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.fillData(list: Collection<T>?, hintText: String = "当前暂无数据") {
    setListWithEmptyView(list, hintText)
}

fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.fillEmptyPlainText(hintText: String = "没有数据", height: Int = 200.dpToPxInt) {
    val emptyView: View = LayoutInflater.from(context).inflate(R.layout.rv_empty_view_plain_text, recyclerView, false)
    val tvEmptyHint: AppCompatTextView = emptyView.findViewById(R.id.tv_empty_hint)
    // Height is set on the hint TextView itself, in pixels; the default converts 200dp through
    // dpToPxInt.
    val layoutParams = tvEmptyHint.layoutParams
    layoutParams.height = height
    tvEmptyHint.layoutParams = layoutParams
    tvEmptyHint.text = hintText
    // Data is cleared so the adapter shows this empty view.
    setList(null)
    setEmptyView(emptyView)
}

fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.loadMoreEnd() {
    this.loadMoreModule.loadMoreEnd(true)
}

fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.loadMoreComplete() {
    this.loadMoreModule.loadMoreComplete()
}

fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.loadMoreFail() {
    this.loadMoreModule.loadMoreFail()
}

// 忽略大小写，高亮 keyword 在文本中第一次出现的位置
fun BaseViewHolder.setHtmlText(@IdRes viewId: Int, value: CharSequence?, keyword: String?, @ColorInt color: Int = Color.parseColor("#FF3F71")): BaseViewHolder {
    if (keyword.isNullOrBlank()) {
        this.getView<TextView>(viewId).text = value
    } else {
        // Both sides are lowercased so matching ignores case, and the found indexes are applied to
        // the original value; for example "Hello World" with keyword "WOR" gives start 6 and end
        // 9, coloring "Wor".
        val content = value?.toString()?.lowercase() ?: ""
        val lowerCaseKeyword = keyword.lowercase()
        // A null value gives empty content, so it reaches the else branch and sets null text.
        if (content.contains(lowerCaseKeyword)) {
            val ssb = SpannableStringBuilder(value)
            val start = content.indexOf(lowerCaseKeyword)
            val end = start + lowerCaseKeyword.length
            ssb.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.getView<TextView>(viewId).text = ssb
        } else {
            this.getView<TextView>(viewId).text = value
        }
    }
    return this
}

@Suppress("UNCHECKED_CAST")
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.setOnItemClickListenerEx(listener: (T) -> Unit) {
    // The callback's adapter parameter does not carry T, hence the unchecked cast of the item.
    setOnItemClickListener { adapter, _, position ->
        listener(adapter.getItem(position) as T)
    }
}

@Suppress("UNCHECKED_CAST")
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.setOnItemChildClickListenerEx(listener: (T) -> Unit) {
    // Fires for item child clicks; which child was clicked is dropped, so callers cannot tell the
    // views apart.
    setOnItemChildClickListener { adapter, _, position ->
        listener(adapter.getItem(position) as T)
    }
}
