/*
 * Builds an edit dialog with a length-limited text box and a live character count, shows it
 * prefilled, and passes the entered text to positiveAction. The view, text box, counter and
 * AlertDialog are each built once on first use and then reused, so showWithText can be called
 * again on the same instance; dismiss2 closes it.
 */
package ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ThreadUtils
import com.selroria.lib_common.R
import com.selroria.lib_common.widget.SelectionEditText
import kotlin.math.min

/**
 *
 * 功能描述：输入内容弹窗
 *
 */
@SuppressLint("InflateParams", "SetTextI18n")
class InputDialog(
    private val context: Context,
    private val afterTextChanged: ((editText: EditText, content: String) -> Unit)? = null,
    private val onSelectionChanged: ((editText: EditText, selStart: Int, selEnd: Int) -> Unit)? = null,
    private val textLimit: Int? = 300,
    private val dialogTitle: String = "",
    private val hintText: String? = null,
    private val positiveText: String = "确定",
    private val contentNullable: Boolean = false,
    private val selectAllOnFocus: Boolean = false,
    private val positiveAction: (content: String) -> Unit,
) {

    /**
     * 弹窗内容
     */
    private val contentView: LinearLayout by lazy {
        LayoutInflater.from(context).inflate(R.layout.dialog_edit, null) as LinearLayout
    }

    /**
     * 输入框
     */
    private val replyEditText: SelectionEditText by lazy {
        contentView.findViewById<SelectionEditText>(R.id.edt_content).apply {
            setOnSelectionChanged(onSelectionChanged)
            setSelectAllOnFocus(selectAllOnFocus)
            hint = hintText ?: "请输入$dialogTitle"
            // A null, zero or negative limit leaves input unbounded.
            if (textLimit != null && textLimit > 0) {
                filters = arrayOf(object : InputFilter.LengthFilter(textLimit) {})
            }
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(content: Editable?) {
                    afterTextChanged?.invoke(this@apply, content?.toString() ?: "")
                    // Shows current length over the limit, e.g. 12 characters with limit 300 gives
                    // "12/300".
                    replyLimitText.text =
                        "${content?.length ?: 0}/$textLimit"
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        }
    }

    /**
     * 输入框提示语
     */
    private val replyLimitText: AppCompatTextView by lazy {
        contentView.findViewById(R.id.tv_hint)
    }

    /**
     * 弹窗
     */
    private val dialog: AlertDialog by lazy {
        AlertDialog.Builder(context)
            .setTitle(dialogTitle)
            .setView(contentView)
            .setPositiveButton(positiveText, null)
            .setNegativeButton("取消", null)
            .create()
            .apply {
                setCanceledOnTouchOutside(true)
                // Runs on every close, including back or an outside touch, so the keyboard is
                // hidden with the dialog.
                setOnDismissListener {
                    replyEditText.clearFocus()
                    KeyboardUtils.hideSoftInput(replyEditText)
                }
            }
    }

    /**
     * 弹出输入弹窗并设置文案
     */
    fun showWithText(defaultText: String) {
        dialog.show()
        // getButton returns the button only after show(), so the listener is attached here, again
        // on each call.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val content = replyEditText.text.toString()
            if (!contentNullable && content.isBlank()) {
                ToastUtils.showShort(dialogTitle + "内容不能为空！")
                return@setOnClickListener
            }
            // The dialog stays open after this; closing it is left to the caller, e.g. through
            // dismiss2.
            positiveAction(replyEditText.text.toString())
        }
        // setText runs the length filter, so a longer default is cut to the limit.
        replyEditText.setText(defaultText)
        ThreadUtils.runOnUiThreadDelayed({
            // The caret goes to the end of the kept text: a 350-character default with limit 300
            // puts it at 300; with no limit it goes to 0.
            replyEditText.setSelection(min(defaultText.length, textLimit ?: 0))
            KeyboardUtils.showSoftInput(replyEditText)
        }, 150)
    }


    /**
     * 关闭弹窗
     */
    fun dismiss2() {
        dialog.dismiss()
    }
}
