/*
 * Shows a dialog with a single tip text. newInstance puts the text in the arguments under "tip".
 * FormGroupTipDialogFragmentARouterAutowired must fill tip before initData runs.
 */
package com.selroria.lib_process_inspection.business.form

import androidx.core.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selroria.lib_basic.base.dialogfragment.BaseDBDialogFragment
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.databinding.FormGroupTipDialogBinding

class FormGroupTipDialogFragment : BaseDBDialogFragment<FormGroupTipDialogBinding>() {

    @Autowired
    lateinit var tip: String

    override fun getLayoutId() = R.layout.dialog_fragment_form_group_tip

    /**
     * Reading tip before it has been set throws UninitializedPropertyAccessException.
     */
    override fun initData() {
        binding.apply {
            dialogFragment = this@FormGroupTipDialogFragment
            // Turn literal "\n" sequences into real line breaks
            tip = this@FormGroupTipDialogFragment.tip.replace("\\n", "\n")
        }
    }

    companion object {
        fun newInstance(tip: String) =
            FormGroupTipDialogFragment().apply {
                arguments = bundleOf(
                    "tip" to tip
                )
            }
    }
}
