/*
 * Lists every given detail form by name and opens the XML form editor for the one the user picks.
 * It follows the same argument pattern as the advanced chooser: newInstance packs the ID, the
 * forms and the type. The adapter is created lazily in initData. A click on a form that already
 * has a PDF first shows a confirmation, because editing will require the form to be generated
 * again. Only a confirmed choice, or a form without a PDF, routes to the editor and closes this
 * dialog.
 */
package com.selroria.lib_process_inspection.business.inspection.detail

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selroria.lib_basic.base.dialogfragment.BaseDBDialogFragment
import com.selroria.lib_common.ui.adapter.AppCompatTextItemAdapter
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.PIFJFormXmlInitParam
import com.selroria.lib_process_inspection.databinding.ChooseForm4XmlDialogBinding
import dagger.hilt.android.AndroidEntryPoint
import app.extensions.router

@AndroidEntryPoint
class ChooseForm4XmlDialogFragment :
    BaseDBDialogFragment<ChooseForm4XmlDialogBinding>() {

    /**
     * The argument keys in newInstance match these field names.
     */
    @Autowired
    lateinit var rentaTroId: String
    @Autowired
    lateinit var detailForms: Array<DetailFormInfo>
    @JvmField
    @Autowired
    var rentaTroType = 0

    override fun getLayoutId(): Int = R.layout.dialog_fragment_choose_form4xml

    override fun initData() {
        binding.dialogFragment = this
        binding.adapter = chooseFormAdapter
    }

    private val chooseFormAdapter: ChooseFormAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // No filtering happens here, so forms without form info are listed too. Their
        // detailXmlInfo then reaches the editor as null.
        ChooseFormAdapter(detailForms.toList()).apply {
            setOnItemClickListener { adapter, _, position ->
                val detailFormInfo = adapter.getItem(position) as DetailFormInfo
                editFormXml(detailFormInfo)
            }
        }
    }

    private fun editFormXml(detailFormInfo: DetailFormInfo) {
        // Cancelling, or touching outside the alert, closes only the alert. This chooser stays
        // open.
        if (detailFormInfo.hasPdf()) {
            AlertDialog.Builder(requireContext())
                .setTitle("提示")
                .setMessage("${detailFormInfo.getFormName()}已生成过表单，若修改报验数据，需重新生成表单")
                .setPositiveButton("确定") { _, _ ->
                    gotoEditFormXml(detailFormInfo)
                }
                .setNegativeButton("取消", null)
                .show().setCanceledOnTouchOutside(true)
        } else {
            gotoEditFormXml(detailFormInfo)
        }
    }

    private fun gotoEditFormXml(detailFormInfo: DetailFormInfo) {
        router("/process_inspection/PIFJFormXmlActivity") {
            // A rentaTroType of 1 maps to edit type 4; every other value maps to 3.
            val editType = if (rentaTroType == 1) 4 else 3
            withParcelable(
                "initParam",
                PIFJFormXmlInitParam(
                    editType, rentaTroId, templateXmlInfo = detailFormInfo.templateFormInfo,
                    detailXmlInfo = detailFormInfo.formInfo
                )
            )
        }
        // The dismiss call runs after the router call, and only on the path that navigates.
        dismiss()
    }

    companion object {

        fun newInstance(
            rentaTroId: String,
            detailForms: Array<DetailFormInfo>,
            rentaTroType: Int
        ): ChooseForm4XmlDialogFragment {
            return ChooseForm4XmlDialogFragment().apply {
                arguments = bundleOf(
                    "rentaTroId" to rentaTroId,
                    "detailForms" to detailForms,
                    "rentaTroType" to rentaTroType
                )
            }
        }

    }

    inner class ChooseFormAdapter(data: List<DetailFormInfo>) :
        AppCompatTextItemAdapter<DetailFormInfo>(
            data.toMutableList(),
        ) {
        /**
         * A missing name is shown as an empty row.
         */
        override fun bindContent(item: DetailFormInfo): String = item.getFormName() ?: ""
    }
}
