/*
 * Shows a dialog that lists string options. Tapping an option sends it to a listener supplied by
 * the caller and then closes the dialog. newInstance stores the list in the fragment arguments
 * under "options" and keeps the listener in a field.
 * FormChooseOptionDialogFragmentARouterAutowired copies the list back into options. That copy must
 * happen before initData first reads the lazy adapter.
 */
package com.selroria.lib_process_inspection.business.form

import androidx.core.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selroria.lib_basic.base.dialogfragment.BaseDBDialogFragment
import com.selroria.lib_common.ui.adapter.AppCompatTextItemAdapter
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.databinding.FormChooseOptionDialogBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FormChooseOptionDialogFragment : BaseDBDialogFragment<FormChooseOptionDialogBinding>() {
    /**
     * This field is set only by newInstance. If it is null, tapping an option just dismisses the
     * dialog.
     */
    private var onItemClickListener: OnItemClickListener? = null

    @Autowired
    lateinit var options: ArrayList<String>

    /**
     * The adapter is built once, from the list that options holds on first access. NONE skips
     * locking, so only one thread may touch the adapter.
     */
    private val optionAdapter by lazy(LazyThreadSafetyMode.NONE) {
        OptionAdapter(options).apply {
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as String
                this@FormChooseOptionDialogFragment.onItemClickListener?.onItemClick(item)
                // The listener gets the item before the dialog is dismissed.
                dismiss()
            }
        }
    }

    override fun getLayoutId() = R.layout.dialog_fragment_form_choose_option

    override fun initData() {
        binding.apply {
            dialogFragment = this@FormChooseOptionDialogFragment
            adapter = optionAdapter
        }
    }

    companion object {
        fun newInstance(options: ArrayList<String>, onItemClickListener: OnItemClickListener) =
            FormChooseOptionDialogFragment().apply {
                // This key must match the one the injector reads.
                arguments = bundleOf(
                    "options" to options
                )
                this.onItemClickListener = onItemClickListener
            }
    }

    inner class OptionAdapter(data: ArrayList<String>) : AppCompatTextItemAdapter<String>(data) {
        /**
         * The option string itself is the text shown for each row.
         */
        override fun bindContent(item: String) = item
    }

    interface OnItemClickListener {
        fun onItemClick(item: String)
    }
}
