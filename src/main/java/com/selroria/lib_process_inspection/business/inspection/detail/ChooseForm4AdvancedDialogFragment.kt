/*
 * Shows the given detail forms that already carry form info as a list with a generated or
 * not-generated badge, and opens the advanced-form Flutter page for a form with no PDF yet. The
 * fragment is built through newInstance, which packs the ID, the form array and the type into its
 * arguments. The adapter is created lazily when initData binds it. A click first sets one of two
 * refresh flags in CurrentSelection, depending on the type, then launches the Flutter page and
 * closes the dialog.
 */
package com.selroria.lib_process_inspection.business.inspection.detail

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_basic.base.dialogfragment.BaseDBDialogFragment
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.business.flutter.PIAdvancedFormInitParam
import com.selroria.lib_process_inspection.business.flutter.PIFlutterActivity
import com.selroria.lib_process_inspection.databinding.ChooseForm4AdvancedBinding
import dagger.hilt.android.AndroidEntryPoint
import app.extensions.dp
import app.extensions.toast
import app.selection.CurrentSelection

@AndroidEntryPoint
class ChooseForm4AdvancedDialogFragment :
    BaseDBDialogFragment<ChooseForm4AdvancedBinding>() {

    /**
     * The argument keys written in newInstance use these exact field names.
     */
    @Autowired
    lateinit var rentaTroId: String
    @Autowired
    lateinit var detailForms: Array<DetailFormInfo>
    /**
     * A value of 1 selects the detail refresh flag in gotoAdvancedForm; 0 or any other value
     * selects the general one.
     */
    @JvmField
    @Autowired
    var rentaTroType = 0

    override fun getLayoutId(): Int = R.layout.dialog_fragment_choose_form4advanced

    override fun initData() {
        // Reading chooseFormAdapter here builds it on first use, so detailForms must already be
        // filled or the lateinit read throws.
        binding.dialogFragment = this
        binding.adapter = chooseFormAdapter
    }

    // Only forms that already carry form info can be opened in the advanced form page
    private val chooseFormAdapter: ChooseFormAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // The click position indexes this filtered copy, not detailForms. With three forms where
        // the second lacks form info, position 1 is the third form.
        ChooseFormAdapter(detailForms.filter { it.formInfo != null }.toMutableList()).apply {
            setOnItemClickListener { adapter, _, position ->
                val detailFormInfo = adapter.getItem(position) as DetailFormInfo
                // A form that already has a PDF gets a toast saying it was already generated, and
                // the dialog stays open.
                if (detailFormInfo.hasPdf()) {
                    "该表单已生成，无法重复生成".toast()
                    return@setOnItemClickListener
                }
                gotoAdvancedForm(detailFormInfo)
                // The dialog closes only after the Flutter page has been started.
                dismiss()
            }
        }
    }

    private fun gotoAdvancedForm(detailFormInfo: DetailFormInfo) {
        // The refresh flag is set before the Flutter page opens.
        if (rentaTroType == 1) {
            CurrentSelection.setDetailNeedRefresh(true)
        } else {
            CurrentSelection.setNeedRefresh(true)
        }
        // If the detail ID or the procedure form ID is missing, an empty string is passed instead.
        PIFlutterActivity.enter(
            requireActivity(), "piGenerateFormPage",
            PIAdvancedFormInitParam(
                rentaTroId, detailFormInfo.formInfo?.detail?.id ?: "",
                detailFormInfo.formInfo?.centerProcedureFormId ?: ""
            )
        )
    }

    companion object {

        fun newInstance(
            rentaTroId: String,
            detailForms: Array<DetailFormInfo>,
            rentaTroType: Int
        ): ChooseForm4AdvancedDialogFragment {
            return ChooseForm4AdvancedDialogFragment().apply {
                arguments = bundleOf(
                    "rentaTroId" to rentaTroId,
                    "detailForms" to detailForms,
                    "rentaTroType" to rentaTroType
                )
            }
        }

    }

    inner class ChooseFormAdapter(data: MutableList<DetailFormInfo>) :
        BaseQuickAdapter<DetailFormInfo, BaseViewHolder>(
            R.layout.rv_choose_form4advanced_item,
            data
        ) {

        override fun convert(holder: BaseViewHolder, item: DetailFormInfo) {
            val tvStatus = holder.getView<AppCompatTextView>(R.id.tv_status)
            // The same hasPdf check drives both this badge and the click rule.
            val hasPdf = item.hasPdf()
            tvStatus.setStatus(hasPdf)
            holder.setText(R.id.tv_form_name, item.getFormName())
        }

        private fun AppCompatTextView.setStatus(hasPdf: Boolean) {
            val statusColor = Color.parseColor(if (hasPdf) "#6572FA" else "#999999")
            val statusName = if (hasPdf) "已生成" else "未生成"
            // The item layout's background must be a GradientDrawable, or this cast throws. Its
            // stroke is recoloured in place.
            val background = this.background as GradientDrawable
            // The toInt call truncates the pixel value. At density 3, 0.5dp is 1.5 px, which
            // becomes 1 px.
            background.setStroke(0.5f.dp.toInt(), statusColor)
            setTextColor(statusColor)
            this.text = statusName
        }

    }
}
