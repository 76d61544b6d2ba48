/*
 * Shows a modal busy indicator: a spinner above a white message label, in a vertical layout built
 * once in the constructor and placed inside a styled ProgressDialog. Callers show it with text or
 * a string resource, may change the text while it is visible, and dismiss it. Each show call
 * replaces the cancel listener and the cancelable flag, and a tap outside never closes it.
 */
package popups

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.selroria.lib_basic.R

class LoadingDialog constructor(private val ctx: Context) {

    /**
     * Although lazy, it is first touched by the init block, so the dialog is really created during
     * construction.
     */
    private val dialog: Dialog by lazy { ProgressDialog(ctx, R.style.BusyIndicator) }
    private val layout: LinearLayout
    private val messageView: TextView

    init {
        val busyBar = ProgressBar(ctx)
        busyBar.isIndeterminate = true
        messageView = TextView(ctx)
        messageView.setTextColor(Color.WHITE)
        messageView.textSize = 18f
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_HORIZONTAL
        layout = LinearLayout(ctx)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundResource(R.drawable.busy_win)
        layout.addView(busyBar, params)
        layout.addView(messageView, params)
        dialog.setCanceledOnTouchOutside(false)
    }

    fun show(msg: String, cancelable: Boolean, cancelListener: (() -> Unit)?) {
        // A blank or empty message falls back to the default loading text.
        messageView.text = msg.takeUnless { it.isBlank() } ?: "加载中..."
        dialog.setOnCancelListener { dialogInterface -> cancelListener?.invoke() }
        dialog.setCancelable(cancelable)
        dialog.show()
        // Set after show(), once the ProgressDialog has built its own content, so that the custom
        // layout replaces that content.
        dialog.setContentView(layout)
    }

    fun showWithResId(msgResId: Int, cancelable: Boolean, cancelListener: (() -> Unit)?) {
        // A missing resource id makes getString throw before anything is shown.
        val msg = ctx.resources.getString(msgResId)
        show(msg, cancelable, cancelListener)
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun setMessage(text: String) {
        messageView.text = text
    }
}
