package com.selroria.lib_process_inspection.business.form

import android.text.Editable
import androidx.lifecycle.ViewModelProvider

/**
 * Hands text typed into a form row to the activity's FormXmlViewModel (the same instance the
 * activity holds, taken from its ViewModelStore).
 */
class ItemEditTextChangedListener(private val activity: FormXmlActivity) :
    PIFormXmlAdapter.OnItemEditTextChangedListener {
    override fun onEditTextAfterTextChanged(editable: Editable?, position: Int) {
        ViewModelProvider(activity).get(FormXmlViewModel::class.java)
            .onEditTextAfterTextChanged(editable, position)
    }
}
