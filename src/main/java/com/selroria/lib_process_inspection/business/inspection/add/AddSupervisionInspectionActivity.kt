/*
 * Screen that creates a supervision inspection from the inspection detail and batch summary it is
 * opened with. onCreate fills the title and header, then wires two buttons that both send the same
 * request to the view model and differ only in the isNext flag. Observers show toasts and a
 * cancellable busy indicator. When the result arrives, refresh flags are set on CurrentSelection
 * and the screen either closes or routes to the form for the new inspection.
 */
package com.selroria.lib_process_inspection.business.inspection.add

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.auth.AuthCodes
import app.extensions.routerAndFinish
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.AddInspectionParam
import com.selroria.lib_process_inspection.data.AddProcedureParam
import com.selroria.lib_process_inspection.data.Batch
import com.selroria.lib_process_inspection.data.BatchSummary
import com.selroria.lib_process_inspection.data.InspectionDetail
import com.selroria.lib_process_inspection.data.PIFJFormXmlInitParam
import com.selroria.lib_process_inspection.databinding.ActivityAddSupervisionInspectionBinding
import dagger.hilt.android.AndroidEntryPoint
import app.selection.CurrentSelection

@AndroidEntryPoint
class AddSupervisionInspectionActivity :
    Hilt_AddSupervisionInspectionActivity<ActivityAddSupervisionInspectionBinding>() {


    /**
     * lateinit and read in onCreate, so it must be injected before super.onCreate returns, or
     * access throws. It supplies every id copied into the request.
     */
    @Autowired(name = "detail")
    lateinit var detail: InspectionDetail

    @Autowired(name = "batchSummary")
    lateinit var batchSummary: BatchSummary

    @Autowired(name = "inspectedPercentage")
    @JvmField
    var inspectedPercentage: Double = 0.0

    override fun getLayoutId(): Int {
        return R.layout.activity_add_supervision_inspection
    }

    private val addSupervisionInspectionViewModel: AddSupervisionInspectionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.topBarAddSupervisionInspection.titleTv.text = detail.procedure?.procedureName
        binding.headerAddSupervisionInspection.initSupervisionAddData(
            detail,
            batchSummary,
            inspectedPercentage
        )

        // Save passes false, so the result observer just finishes.
        binding.btnSave.setOnClickListener {
            addSupervisionInspectionViewModel.add(
                buildAddInspectionParam(),
                false
            )
        }

        binding.btnNext.setOnClickListener {
            // add is called inside the callback given to requireAuth with editSelectCheck, so it
            // runs only if that helper invokes the callback.
            AuthCodes.requireAuth(this@AddSupervisionInspectionActivity, AuthCodes.editSelectCheck) {
                addSupervisionInspectionViewModel.add(
                    buildAddInspectionParam(),
                    true
                )
            }
        }

        addSupervisionInspectionViewModel.toastText.observe(this, Observer {
            showToast(it)
        })

        // first says whether to show the indicator and second is its text. Dismissing it through
        // the callback cancels the view model's loading jobs.
        addSupervisionInspectionViewModel.loadingWithText.observe(this, Observer {
            if (it.first) {
                showBusyIndicator(it.second) {
                    addSupervisionInspectionViewModel.cancelLoadingJobs()
                }
            } else {
                dismissBusyIndicator()
            }
        })

        // first is the id returned for the new inspection and second is the isNext flag passed to
        // add.
        addSupervisionInspectionViewModel.addSupervisionInspectionResult.observe(this, Observer {
            // Both flags are set before finishing or routing, whichever button was used.
            CurrentSelection.setSupervisionRefreshNeeded(true)
            CurrentSelection.setNeedRefresh(true)

            if (!it.second) {
                finish()
            } else {
                // Open the form for the newly created inspection and close this page
                routerAndFinish(
                    "/process_inspection/PIFJFormXmlActivity",
                ) {
                    // The form receives the new id as its second argument plus the procedure id,
                    // which is null when detail has no procedure.
                    withParcelable(
                        "initParam",
                        PIFJFormXmlInitParam(2, it.first, procedureId = detail.procedure?.procedureId)
                    )
                }
            }
        })
    }

    /**
     * A fresh param is built on each click, so repeated taps send identical requests. rentaTroType
     * is fixed at 1 and bindConstructionId links to detail.id.
     */
    private fun buildAddInspectionParam(): AddInspectionParam {
        return AddInspectionParam().apply {
            projectId = detail.projectId
            sectionId = detail.sectionId
            ppId = detail.ppId
            wbsId = detail.wbsId
            wbsName = detail.wbsName
            wbsPath = detail.wbsPath
            rentaTroType = 1
            treeType = detail.treeType
            bindConstructionId = detail.id
            procedure = AddProcedureParam().apply {
                procedureId = detail.procedure?.procedureId
                orderTemplateId = detail.procedure?.orderTemplateId
                // The batch is taken from the summary's id and name rather than from detail.
                batch = Batch(batchSummary.id, batchSummary.name)
                part = detail.procedure?.part
            }
        }
    }

}
