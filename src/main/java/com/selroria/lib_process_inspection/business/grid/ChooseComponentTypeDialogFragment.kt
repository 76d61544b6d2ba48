/*
 * A dialog that lets the user pick component types for the grids already chosen in the shared
 * activity view model, then opens the add-inspection screen for the resulting batch. In initData
 * the fragment hands its floor and the activity's grid map to its own view model, observes that
 * model's toast, error and category LiveData, and then requests the full component list. Each item
 * tap toggles the item in the adapter's chosenMap and asks the view model to recompute the count
 * and batch name from the whole current selection. Confirm turns that same selection into batch
 * info and passes it on with the WBS and procedure data.
 */
package com.selroria.lib_process_inspection.business.grid

import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.ProcedureDetail
import com.selroria.lib_process_inspection.data.WBSTreeItem
import com.selroria.lib_process_inspection.data.BatchSummary
import com.selroria.lib_process_inspection.data.WbsBasicInfo
import com.selroria.lib_process_inspection.databinding.ChooseComponentTypeDialogBinding
import dagger.hilt.android.AndroidEntryPoint
import app.extensions.gone
import app.extensions.routerAndFinish

@AndroidEntryPoint
internal class ChooseComponentTypeDialogFragment :
    Hilt_ChooseComponentTypeDialogFragment<ChooseComponentTypeDialogBinding>() {
    private val activityViewModel: GridGraphViewModel by activityViewModels()
    private val chooseComponentTypeViewModel: ChooseComponentTypeViewModel by viewModels()

    /**
     * Built lazily on first access in initData. Every tap passes the complete set of chosen
     * values, not just the toggled item, so the view model recomputes from scratch each time.
     */
    private val chooseComponentTypeAdapter by lazy {
        ChooseComponentTypeAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val item = (adapter as ChooseComponentTypeAdapter).getItem(position)
                adapter.toggleItem(item)
                chooseComponentTypeViewModel.calculateComponentCountAndGenerateBatchName(adapter.chosenMap.values.toSet())
            }
        }
    }

    /**
     * These lateinit fields use the same keys that newInstance puts in the arguments; reading one
     * before it is assigned throws UninitializedPropertyAccessException.
     */
    @Autowired
    lateinit var wbsTreeItem: WBSTreeItem

    @Autowired
    lateinit var wbsPath: String

    @Autowired
    lateinit var procedureDetail: ProcedureDetail

    @Autowired
    lateinit var floor: String

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_choose_component_type
    }

    override fun initData() {
        binding.dialogFragment = this
        binding.adapter = chooseComponentTypeAdapter
        binding.viewModel = chooseComponentTypeViewModel

        // The batch name field starts locked. Tapping the edit label hides the label, enables and
        // highlights the field, and opens the keyboard.
        binding.tvNameEdit.setOnClickListener {
            binding.tvNameEdit.gone()
            binding.edtName.isEnabled = true
            binding.edtName.setBackgroundColor(resources.getColor(R.color.common_item_editable_color,requireActivity().theme))
            KeyboardUtils.showSoftInput(binding.edtName)
        }
        binding.tvConfirm.setOnClickListener {
            val batchInfoV2 =
                chooseComponentTypeViewModel.getBatchInfo(chooseComponentTypeAdapter.chosenMap.values.toSet())
            // A null batch result returns early, so the dialog stays open and nothing is routed.
            batchInfoV2 ?: return@setOnClickListener

            routerAndFinish("/process_inspection/AddInspectionActivity") {
                withParcelable("wbs", WbsBasicInfo(wbsTreeItem.id.orEmpty(), wbsTreeItem.name.orEmpty(), wbsPath))
                withParcelable("procedureDetail", procedureDetail)
                // Grid names are joined with "、", so grids A and B give "A、B"; a null grid name
                // adds an empty segment.
                withParcelable("batchSummary", BatchSummary(batchInfoV2.id.orEmpty(), batchInfoV2.name.orEmpty(),
                    batchInfoV2.grids.orEmpty().joinToString("、") { it.gridName.orEmpty() }))
            }
        }
        binding.statusView.setOnRetryListener {
            chooseComponentTypeViewModel.getFullGridComponentList()
        }

        // The floor and grid inputs are assigned and the observers registered before
        // getFullGridComponentList is called last, so the load runs with these inputs in place.
        with(chooseComponentTypeViewModel) {
            this.floor = this@ChooseComponentTypeDialogFragment.floor
            this.gridMap = activityViewModel.chosenGridMap
            this.gridHandle4GridName = activityViewModel.gridHandle4GridName

            /**
             * 监听 toast 文案
             */
            this.toastText.observe(viewLifecycleOwner) {
                ToastUtils.showShort(it)
            }

            this.listError.observe(viewLifecycleOwner) {
                binding.statusView.showError(it)
            }

            this.smallCategoryMappingSet.observe(viewLifecycleOwner) {
                if (it.isEmpty()) {
                    // An empty mapping set shows the empty state instead of the list; a non-empty
                    // one replaces the adapter's whole list.
                    binding.statusView.showEmpty("没有可选的构件类型")
                } else {
                    binding.statusView.showContent()
                    chooseComponentTypeAdapter.setList(it)
                }
            }

            this.getFullGridComponentList()
        }
    }

    companion object {
        /**
         * Packs all four values into the fragment arguments under the keys matching the field
         * names above.
         */
        fun newInstance(
            wbsTreeItem: WBSTreeItem,
            wbsPath: String,
            procedureDetail: ProcedureDetail,
            floor: String
        ): ChooseComponentTypeDialogFragment {
            val fragment = ChooseComponentTypeDialogFragment()
            fragment.arguments = bundleOf(
                "wbsTreeItem" to wbsTreeItem,
                "wbsPath" to wbsPath,
                "procedureDetail" to procedureDetail,
                "floor" to floor
            )
            return fragment
        }
    }
}
