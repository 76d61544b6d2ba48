package com.selroria.myluban.application;

import com.selroria.lib_common.business.doc.DocPreviewActivity_GeneratedInjector;
import com.selroria.lib_common.business.doc.download.DocDownloadActivity_GeneratedInjector;
import com.selroria.lib_common.business.flow_chart.FlowChartActivity_GeneratedInjector;
import com.selroria.lib_lbim.business.approval.ApprovalActivity_GeneratedInjector;
import com.selroria.lib_process_inspection.business.approval.PIApprovalActivity_GeneratedInjector;
import com.selroria.lib_process_inspection.business.batch.add.ebs.AddBatchEbsActivity_GeneratedInjector;
import com.selroria.lib_process_inspection.business.batch.add.wbs.AddBatchWbsActivity_GeneratedInjector;
import com.selroria.lib_process_inspection.business.batch.list.ChooseBatchActivity_GeneratedInjector;
import com.selroria.lib_process_inspection.business.form.FormXmlActivity_GeneratedInjector;
import com.selroria.lib_process_inspection.business.grid.GridGraphActivity_GeneratedInjector;
import com.selroria.lib_process_inspection.business.inspection.add.AddInspectionActivity_GeneratedInjector;
import com.selroria.lib_process_inspection.business.inspection.add.AddSupervisionInspectionActivity_GeneratedInjector;
import com.selroria.lib_process_inspection.business.inspection.detail.InspectionDetailActivity_GeneratedInjector;
import com.selroria.lib_process_inspection.business.inspection.detail.SupervisionInspectionDetailActivity_GeneratedInjector;
import com.selroria.lib_process_inspection.business.inspection.edit.EditInspectionActivity_GeneratedInjector;
import com.selroria.lib_process_inspection.business.list.PIListActivity_GeneratedInjector;
import com.selroria.lib_process_inspection.business.main.PIMainActivity_GeneratedInjector;
import com.selroria.lib_process_inspection.business.overview.PIOverviewActivity_GeneratedInjector;
import com.selroria.lib_process_inspection.business.tree.ebs.PIEBSTreeActivity_GeneratedInjector;
import com.selroria.lib_process_inspection.business.tree.wbs.PIWBSTreeActivity_GeneratedInjector;
import com.selroria.libmodulebridge.business.dept_section.DeptSectionDetailInfoActivity_GeneratedInjector;
import com.selroria.myluban.home.HomeActivityComponent;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/*
    Activity-level component that gathers the generated activity injectors.
 */
public abstract class ActivityInjectorSet implements
    DocPreviewActivity_GeneratedInjector,
    DocDownloadActivity_GeneratedInjector,
    FlowChartActivity_GeneratedInjector,
    ApprovalActivity_GeneratedInjector,
    com.selroria.lib_lbim.business.todo.FlowChartActivity_GeneratedInjector,
    PIApprovalActivity_GeneratedInjector,
    AddBatchEbsActivity_GeneratedInjector,
    AddBatchWbsActivity_GeneratedInjector,
    ChooseBatchActivity_GeneratedInjector,
    FormXmlActivity_GeneratedInjector,
    GridGraphActivity_GeneratedInjector,
    AddInspectionActivity_GeneratedInjector,
    AddSupervisionInspectionActivity_GeneratedInjector,
    InspectionDetailActivity_GeneratedInjector,
    SupervisionInspectionDetailActivity_GeneratedInjector,
    EditInspectionActivity_GeneratedInjector,
    PIListActivity_GeneratedInjector,
    PIMainActivity_GeneratedInjector,
    PIOverviewActivity_GeneratedInjector,
    PIEBSTreeActivity_GeneratedInjector,
    PIWBSTreeActivity_GeneratedInjector,
    DeptSectionDetailInfoActivity_GeneratedInjector,

    HomeActivityComponent,

    ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint,
    dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,

    GeneratedComponent {
}
