/*
 * Bottom sheet that lists plain strings and reports the one tapped. newInstance stores the list in
 * the arguments under "dataSource", and initData reads it back into an adapter that shows each
 * string as is. A tap sends the string to the callback, then closes the sheet.
 */
package com.selroria.lib_common.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selroria.lib_basic.base.dialogfragment.BaseVBBottomSheetDialogFragment
import com.selroria.lib_common.databinding.DialogFragmentPlainTextBinding
import com.selroria.lib_common.ui.adapter.AppCompatTextItemAdapter

class PlainTextBottomSheetDialogFragment: BaseVBBottomSheetDialogFragment<DialogFragmentPlainTextBinding>() {
    private var itemClickCallback: ((String)->Unit)? = null

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) = DialogFragmentPlainTextBinding.inflate(inflater, container, false)

    override fun initData() {
        // If no arguments were set, this is null and the adapter is given null.
        val dataSource = arguments?.getStringArrayList("dataSource")
        binding.rvContent.adapter = PlainTextAdapter(dataSource).apply {
            setOnItemClickListener(this@PlainTextBottomSheetDialogFragment::onItemClicked)
        }
    }

    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast holds because this adapter only holds strings.
        val selectedItem = adapter.getItem(position) as String
        itemClickCallback?.invoke(selectedItem)
        // The callback runs before dismissal, so it sees the sheet still attached.
        dismiss()
    }

    /**
     * The callback is held only in this field, not in the arguments.
     */
    fun setItemClickCallback(callback: ((String)->Unit)?) {
        itemClickCallback = callback
    }

    private inner class PlainTextAdapter(data: ArrayList<String>?) : AppCompatTextItemAdapter<String>(data) {
        override fun bindContent(item: String): String {
            return item
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(data: ArrayList<String>) = PlainTextBottomSheetDialogFragment().apply {
            arguments = Bundle().apply {
                // This key must match the one initData reads.
                putStringArrayList("dataSource", data)
            }
        }
    }
}
