/*
 * Reports caret and selection movement of an edit text through a Kotlin callback. The framework
 * handling runs first, then this view and the new start and end offsets go to the stored listener.
 */
package com.selroria.lib_common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText

class SelectionEditText : AppCompatEditText {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var selectionListener: ((EditText, Int, Int) -> Unit)? = null

    fun getOnSelectionChanged(): ((EditText, Int, Int) -> Unit)? {
        return selectionListener
    }

    fun setOnSelectionChanged(selectionListener: ((EditText, Int, Int) -> Unit)?) {
        this.selectionListener = selectionListener
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // With no listener set, only the framework handling runs.
        super.onSelectionChanged(selStart, selEnd)
        selectionListener?.invoke(this, selStart, selEnd)
    }
}
