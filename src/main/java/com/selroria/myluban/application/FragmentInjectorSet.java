/*
 * Abstract fragment-level component type that collects the generated member injectors for this
 * app's fragments, including the workspace fragment. It joins them with Hilt's FragmentComponent
 * and with the entry point that supplies default ViewModel factories to fragments.
 */
package com.selroria.myluban.application;

import com.selroria.lib_process_inspection.business.approval.ChooseBackNodeDialogFragment_GeneratedInjector;
import com.selroria.lib_process_inspection.business.form.FormChooseOptionDialogFragment_GeneratedInjector;
import com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeDialogFragment_GeneratedInjector;
import com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4AdvancedDialogFragment_GeneratedInjector;
import com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4XmlDialogFragment_GeneratedInjector;
import com.selroria.lib_process_inspection.business.list.PIListFragment_GeneratedInjector;

import app.workspace.di.WorkspaceFragmentMembersInjector;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Each injector interface inherited here declares injection for one fragment class, so the
 * fragment component can fill that fragment's fields. The six lib_process_inspection injectors
 * come first, followed by the workspace injector.
 */
public abstract class FragmentInjectorSet implements
    // lib_process_inspection
    ChooseBackNodeDialogFragment_GeneratedInjector,
    FormChooseOptionDialogFragment_GeneratedInjector,
    ChooseComponentTypeDialogFragment_GeneratedInjector,
    ChooseForm4AdvancedDialogFragment_GeneratedInjector,
    ChooseForm4XmlDialogFragment_GeneratedInjector,
    PIListFragment_GeneratedInjector,

    WorkspaceFragmentMembersInjector,

    FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint,
    GeneratedComponent {
}
