/*
 * Builds and wires the app's Hilt dependency graph. AppComponentBuilder produces an
 * AppSingletonImpl, which hands out ActivityRetainedCImpl instances; those hand out ActivityCImpl,
 * FragmentCImpl and, for each SavedStateHandle, ViewModelCImpl objects through the matching
 * builder classes. Each level keeps references to the levels above it. App-wide network objects
 * (OkHttpClient, Retrofit and the Retrofit-backed APIs and services) live in AppSingletonImpl
 * behind DoubleCheck providers, so each is created at most once and only on first use. Each
 * component's SwitchingProvider maps an integer id to one construction recipe in its switch. View
 * models reach screens through the class-name-keyed map and the key set that the activity
 * component passes to Hilt's view-model factory.
 */
package com.selroria.myluban.application;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.selroria.lib_basic.network.NetworkModule_ProviderOKHttpClientFactory;
import com.selroria.lib_basic.network.NetworkModule_ProviderRetrofitFactory;
import com.selroria.lib_common.business.app_update.AppUpdateApi;
import com.selroria.lib_common.business.app_update.DownloadModule;
import com.selroria.lib_common.business.app_update.DownloadModule_ProviderAppUpdateApiFactory;
import com.selroria.lib_common.business.dept_section.DeptSectionApi;
import com.selroria.lib_common.business.dept_section.DeptSectionDetailInfoRepository;
import com.selroria.lib_common.business.dept_section.DeptSectionModule;
import com.selroria.lib_common.business.dept_section.DeptSectionModule_ProviderDeptSectionApiFactory;
import com.selroria.lib_common.business.doc.DocPreviewActivity;
import com.selroria.lib_common.business.doc.DocPreviewModule_ProviderDocPreviewServiceFactory;
import com.selroria.lib_common.business.doc.DocPreviewRepository;
import com.selroria.lib_common.business.doc.DocPreviewService;
import com.selroria.lib_common.business.doc.DocPreviewViewModel;
import com.selroria.lib_common.business.doc.DocPreviewViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_common.business.doc.download.DocDownloadActivity;
import com.selroria.lib_common.business.doc.download.DocDownloadViewModel;
import com.selroria.lib_common.business.doc.download.DocDownloadViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_common.business.flow_chart.FlowChartActivity;
import com.selroria.lib_common.business.flow_chart.FlowChartApi;
import com.selroria.lib_common.business.flow_chart.FlowChartModule;
import com.selroria.lib_common.business.flow_chart.FlowChartModule_ProviderFlowChartApiFactory;
import com.selroria.lib_common.business.flow_chart.FlowChartRepository;
import com.selroria.lib_common.business.flow_chart.FlowChartViewModel;
import com.selroria.lib_common.business.flow_chart.FlowChartViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_common.business.project.ProjectApi;
import com.selroria.lib_common.business.project.ProjectModule;
import com.selroria.lib_common.business.project.ProjectModule_ProviderProjectApiFactory;
import com.selroria.lib_common.network.download.DownloadMgr;
import com.selroria.lib_common.network.download.DownloadService;
import com.selroria.lib_common.network.upload.UploadMgrForQ;
import com.selroria.lib_common.network.upload.UploadService;
import com.selroria.lib_lbim.api.LBIMApi;
import com.selroria.lib_lbim.business.approval.ApprovalActivity;
import com.selroria.lib_lbim.business.approval.ApprovalActivity_MembersInjector;
import com.selroria.lib_process_inspection.api.PIApi;
import com.selroria.lib_process_inspection.business.approval.ChooseBackNodeDialogFragment;
import com.selroria.lib_process_inspection.business.approval.PIApprovalActivity;
import com.selroria.lib_process_inspection.business.approval.PIApprovalRepository;
import com.selroria.lib_process_inspection.business.approval.PIApprovalViewModel;
import com.selroria.lib_process_inspection.business.approval.PIApprovalViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.batch.BatchRepository;
import com.selroria.lib_process_inspection.business.batch.add.ebs.AddBatchEbsActivity;
import com.selroria.lib_process_inspection.business.batch.add.ebs.AddBatchEbsViewModel;
import com.selroria.lib_process_inspection.business.batch.add.ebs.AddBatchEbsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.batch.add.wbs.AddBatchWbsActivity;
import com.selroria.lib_process_inspection.business.batch.add.wbs.AddBatchWbsViewModel;
import com.selroria.lib_process_inspection.business.batch.add.wbs.AddBatchWbsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.batch.list.ChooseBatchActivity;
import com.selroria.lib_process_inspection.business.batch.list.ChooseBatchViewModel;
import com.selroria.lib_process_inspection.business.batch.list.ChooseBatchViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.form.FormChooseOptionDialogFragment;
import com.selroria.lib_process_inspection.business.form.FormXmlActivity;
import com.selroria.lib_process_inspection.business.form.FormXmlViewModel;
import com.selroria.lib_process_inspection.business.form.FormXmlViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.form.PIFormXmlRepository;
import com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeDialogFragment;
import com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeViewModel;
import com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.grid.GridGraphActivity;
import com.selroria.lib_process_inspection.business.grid.GridGraphRepository;
import com.selroria.lib_process_inspection.business.grid.GridGraphViewModel;
import com.selroria.lib_process_inspection.business.grid.GridGraphViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.inspection.InspectionRepository;
import com.selroria.lib_process_inspection.business.inspection.add.AddInspectionActivity;
import com.selroria.lib_process_inspection.business.inspection.add.AddInspectionViewModel;
import com.selroria.lib_process_inspection.business.inspection.add.AddInspectionViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.inspection.add.AddSupervisionInspectionActivity;
import com.selroria.lib_process_inspection.business.inspection.add.AddSupervisionInspectionViewModel;
import com.selroria.lib_process_inspection.business.inspection.add.AddSupervisionInspectionViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4AdvancedDialogFragment;
import com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4XmlDialogFragment;
import com.selroria.lib_process_inspection.business.inspection.detail.InspectionDetailActivity;
import com.selroria.lib_process_inspection.business.inspection.detail.InspectionDetailViewModel;
import com.selroria.lib_process_inspection.business.inspection.detail.InspectionDetailViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.inspection.detail.SupervisionInspectionDetailActivity;
import com.selroria.lib_process_inspection.business.inspection.detail.SupervisionInspectionDetailViewModel;
import com.selroria.lib_process_inspection.business.inspection.detail.SupervisionInspectionDetailViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.inspection.edit.EditInspectionActivity;
import com.selroria.lib_process_inspection.business.inspection.edit.EditInspectionViewModel;
import com.selroria.lib_process_inspection.business.inspection.edit.EditInspectionViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.list.PIListActivity;
import com.selroria.lib_process_inspection.business.list.PIListFragment;
import com.selroria.lib_process_inspection.business.list.PIListFragmentViewModel;
import com.selroria.lib_process_inspection.business.list.PIListFragmentViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.list.PIListRepository;
import com.selroria.lib_process_inspection.business.main.PIMainActivity;
import com.selroria.lib_process_inspection.business.main.PIMainRepository;
import com.selroria.lib_process_inspection.business.main.PIMainViewModel;
import com.selroria.lib_process_inspection.business.main.PIMainViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.overview.PIOverviewActivity;
import com.selroria.lib_process_inspection.business.overview.PIOverviewRepository;
import com.selroria.lib_process_inspection.business.overview.PIOverviewViewModel;
import com.selroria.lib_process_inspection.business.overview.PIOverviewViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.tree.TreeRepository;
import com.selroria.lib_process_inspection.business.tree.ebs.PIEBSTreeActivity;
import com.selroria.lib_process_inspection.business.tree.ebs.PIEBSTreeViewModel;
import com.selroria.lib_process_inspection.business.tree.ebs.PIEBSTreeViewModelV2;
import com.selroria.lib_process_inspection.business.tree.ebs.PIEBSTreeViewModelV2_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.tree.ebs.PIEBSTreeViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.lib_process_inspection.business.tree.wbs.PIWBSTreeActivity;
import com.selroria.lib_process_inspection.business.tree.wbs.PIWBSTreeViewModel;
import com.selroria.lib_process_inspection.business.tree.wbs.PIWBSTreeViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.libmodulebridge.business.dept_section.DeptSectionDetailInfoActivity;
import com.selroria.libmodulebridge.business.dept_section.DeptSectionDetailInfoViewModel;
import com.selroria.libmodulebridge.business.dept_section.DeptSectionDetailInfoViewModel_HiltModules_KeyModule_ProvideFactory;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.workspace.WorkspaceApi;
import com.selroria.myluban.workspace.WorkspaceFragment;
import com.selroria.myluban.workspace.WorkspaceViewModel;

import app.rentatro.PIApiCreator;
import app.rentatro.PIApiProvider;
import app.obvivia.inject.LbimApiProvider;
import app.network.di.DownloadMgrFactory;
import app.network.di.DownloadServiceFactory;
import network.DownloadServiceModule;
import app.network.di.UploadMgrFactory;
import network.UploadModule;
import app.network.di.UploadServiceFactory;
import app.workspace.di.WorkspaceApiFactory;
import app.workspace.di.WorkspaceModule;
import app.workspace.di.WorkspaceViewModelClassNameProvider;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Entry point of the graph: only builder() creates anything, and every component class below is
 * private. So every component instance descends from an AppSingletonImpl made by
 * AppComponentBuilder.build(). The suppressed warnings cover the raw Provider casts in
 * getHiltViewModelMap and the unchecked (T) casts in each SwitchingProvider.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent {
  // Returns a new, empty builder on each call. The caller must set the application context module
  // on it before build(), or build() fails.
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  // Collects the modules the graph is built from. Only the application context module has a public
  // setter. The other module fields are private and assigned nowhere but in build(), so they
  // always end up as the no-argument instances created there.
  public static final class AppComponentBuilder {
    private dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;

    private DeptSectionModule deptSectionModule;

    private DownloadModule downloadModule;

    private DownloadServiceModule downloadServiceModule;

    private ProjectModule projectModule;

    private FlowChartModule flowChartModule;

    private UploadModule uploadModule;

    private PIApiCreator pIModule;

    private WorkspaceModule workspaceModule;

    private AppComponentBuilder() {
    }

    /**
     * This must be called before build(), because this is the one module that gets no default
     * below. The value goes through dagger.internal.Preconditions.b before it is stored.
     */
    public AppComponentBuilder setApplicationContextModule(
        dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule) {
      // A null argument fails here with NullPointerException rather than later in build(). The
      // setter returns the builder, so the call can be chained straight into build().
      this.applicationContextModule = dagger.internal.Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Calling build() twice on one builder is allowed. The second call finds the defaulted modules
     * already set and passes the same module objects into a second, independent AppSingletonImpl,
     * whose provider caches are its own.
     */
    public ServiceInjectorSet build() {
      // applicationContextModule is checked against dagger.hilt.android.internal.modules.ApplicationContextModule rather than defaulted. Every other
      // module is filled in by the null checks that follow.
      dagger.internal.Preconditions.checkBuilderRequirement(applicationContextModule, dagger.hilt.android.internal.modules.ApplicationContextModule.class);
      if (this.deptSectionModule == null) {
        this.deptSectionModule = new DeptSectionModule();
      }
      if (this.downloadModule == null) {
        this.downloadModule = new DownloadModule();
      }
      if (this.downloadServiceModule == null) {
        this.downloadServiceModule = new DownloadServiceModule();
      }
      if (this.workspaceModule == null) {
        this.workspaceModule = new WorkspaceModule();
      }
      if (this.flowChartModule == null) {
        this.flowChartModule = new FlowChartModule();
      }
      if (this.pIModule == null) {
        this.pIModule = new PIApiCreator();
      }
      if (this.projectModule == null) {
        this.projectModule = new ProjectModule();
      }
      if (this.uploadModule == null) {
        this.uploadModule = new UploadModule();
      }
      // Arguments follow the constructor's parameter order (deptSection before download, and so
      // on), not the builder's field order. Because every module has its own type, a misordered
      // argument fails to compile.
      return new AppSingletonImpl(applicationContextModule, deptSectionModule, downloadModule, downloadServiceModule, projectModule, flowChartModule, uploadModule, pIModule, workspaceModule);
    }
  }

  // Builds one ActivityCImpl per activity. It carries the singleton and activity-retained
  // components it was created from, so every activity built through one ActivityRetainedCImpl
  // reaches the same app-wide singletons.
  private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    private final AppSingletonImpl singletonComponent;

    private final ActivityRetainedCImpl activityRetainedComponent;

    /**
     * Set by activity(). build() rejects the builder while this is still null.
     */
    private Activity activity;

    private ActivityComponentBuilder(AppSingletonImpl singletonComponent,
        ActivityRetainedCImpl activityRetainedComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      // Nulls are rejected at once with NullPointerException. Calling activity() again before
      // build() replaces the stored activity.
      this.activity = dagger.internal.Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityInjectorSet build() {
      // Throws IllegalStateException if activity() was never called, so no ActivityCImpl is made
      // without an activity having been supplied.
      dagger.internal.Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonComponent, activityRetainedComponent, activity);
    }
  }

  // Builds one FragmentCImpl per fragment. It threads all three enclosing components through, so
  // the fragment can reach its activity component's view-model factory.
  private static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    private final AppSingletonImpl singletonComponent;

    private final ActivityRetainedCImpl activityRetainedComponent;

    private final ActivityCImpl activityComponent;

    private Fragment fragment;

    private FragmentComponentBuilder(AppSingletonImpl singletonComponent,
        ActivityRetainedCImpl activityRetainedComponent, ActivityCImpl activityComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
      this.activityComponent = activityComponent;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
      // Rejects null at once. build() separately checks that this setter was called at all.
      this.fragment = dagger.internal.Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentInjectorSet build() {
      dagger.internal.Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonComponent, activityRetainedComponent, activityComponent, fragment);
    }
  }

  // Creates the ViewModelCImpl for one SavedStateHandle.
  // ActivityCImpl.getHiltInternalFactoryFactory hands a new one of these to Hilt's factory, which
  // supplies the handle when a view model is requested.
  private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    private final AppSingletonImpl singletonComponent;

    private final ActivityRetainedCImpl activityRetainedComponent;

    private SavedStateHandle savedStateHandle;

    private ViewModelComponentBuilder(AppSingletonImpl singletonComponent,
        ActivityRetainedCImpl activityRetainedComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      // Null handles fail here. The builder can be reused, and each build() produces a separate
      // ViewModelCImpl with its own providers.
      this.savedStateHandle = dagger.internal.Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ReceiverInjectorSet build() {
      // Without a handle, build() throws IllegalStateException.
      dagger.internal.Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelCImpl(singletonComponent, activityRetainedComponent, savedStateHandle);
    }
  }

  // Holds only the singleton component. Every build() call creates a fresh ActivityRetainedCImpl,
  // and with it a fresh retained-lifecycle cache.
  private static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    private final AppSingletonImpl singletonComponent;

    private ActivityRetainedComponentBuilder(AppSingletonImpl singletonComponent) {
      this.singletonComponent = singletonComponent;
    }

    @Override
    public ComponentEntryPoints build() {
      // This builder takes no input, so, unlike the other builders, build() has nothing to check
      // before constructing.
      return new ActivityRetainedCImpl(singletonComponent);
    }
  }

  // Root of the graph and holder of every app-wide binding. The module objects are kept in fields
  // because SwitchingProvider reads them when an object is first built. Each binding sits behind
  // its own DoubleCheck provider, so the first get() builds it and later calls, from any thread,
  // return that same instance.
  private static final class AppSingletonImpl extends ServiceInjectorSet {
    private final dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;

    private final PIApiCreator pIModule;

    private final UploadModule uploadModule;

    private final DownloadServiceModule downloadServiceModule;

    private final ProjectModule projectModule;

    private final DeptSectionModule deptSectionModule;

    private final FlowChartModule flowChartModule;

    private final WorkspaceModule workspaceModule;

    private final DownloadModule downloadModule;

    private final AppSingletonImpl self = this;

    /**
     * Each provider field is assigned once, in initialize() during construction, and never
     * reassigned. Code that reads them, such as SwitchingProvider.get(), relies on the constructor
     * having finished.
     */
    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<Retrofit> retrofitProvider;

    private Provider<DownloadService> downloadServiceProvider;

    private Provider<LBIMApi> lbimApiProvider;

    private Provider<PIApi> piApiProvider;

    private Provider<UploadService> uploadServiceProvider;

    private Provider<UploadMgrForQ> uploadMgrForQProvider;

    private Provider<ProjectApi> projectApiProvider;

    private Provider<DeptSectionApi> deptSectionApiProvider;

    private Provider<DownloadMgr> downloadMgrProvider;

    private Provider<DocPreviewService> docPreviewServiceProvider;

    private Provider<FlowChartApi> flowChartApiProvider;

    private Provider<WorkspaceApi> workspaceApiProvider;

    private Provider<AppUpdateApi> appUpdateApiProvider;

    private AppSingletonImpl(dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule,
        DeptSectionModule deptSectionModule, DownloadModule downloadModule,
        DownloadServiceModule downloadServiceModule, ProjectModule projectModule,
        FlowChartModule flowChartModule, UploadModule uploadModule, PIApiCreator pIModule,
        WorkspaceModule workspaceModule) {
      this.applicationContextModule = applicationContextModule;
      this.pIModule = pIModule;
      this.uploadModule = uploadModule;
      this.downloadServiceModule = downloadServiceModule;
      this.projectModule = projectModule;
      this.deptSectionModule = deptSectionModule;
      this.flowChartModule = flowChartModule;
      this.workspaceModule = workspaceModule;
      this.downloadModule = downloadModule;
      // initialize runs after all module fields are stored. SwitchingProvider reads those fields
      // only when get() is called, so even the provider created first can depend on any of them.
      initialize(applicationContextModule, deptSectionModule, downloadModule, downloadServiceModule, projectModule, flowChartModule, uploadModule, pIModule, workspaceModule);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule,
        final DeptSectionModule deptSectionModule, final DownloadModule downloadModule,
        final DownloadServiceModule downloadServiceModule, final ProjectModule projectModule,
        final FlowChartModule flowChartModule, final UploadModule uploadModule,
        final PIApiCreator pIModule, final WorkspaceModule workspaceModule) {
      // Each id picks a case in SwitchingProvider.get(), and assignment order carries no
      // dependency order, because no get() runs until construction ends. For example, the first
      // downloadServiceProvider.get() runs case 0. That calls retrofitProvider.get() (case 1),
      // which calls okHttpClientProvider.get() (case 2). All three results are then cached for the
      // life of this component.
      this.okHttpClientProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(self, 2));
      // Retrofit is built from the cached OkHttpClient. Every API and service binding except the
      // client itself, UploadMgrForQ and DownloadMgr reads this one Retrofit instance directly.
      this.retrofitProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<Retrofit>(self, 1));
      this.downloadServiceProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<DownloadService>(self, 0));
      this.lbimApiProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<LBIMApi>(self, 3));
      this.piApiProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<PIApi>(self, 4));
      this.uploadServiceProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<UploadService>(self, 6));
      // Its upload service is resolved on the first get(), from the provider assigned on the line
      // above, so both managers of uploads see one UploadService.
      this.uploadMgrForQProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<UploadMgrForQ>(self, 5));
      this.projectApiProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<ProjectApi>(self, 7));
      this.deptSectionApiProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<DeptSectionApi>(self, 8));
      this.downloadMgrProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<DownloadMgr>(self, 9));
      this.docPreviewServiceProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<DocPreviewService>(self, 10));
      this.flowChartApiProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<FlowChartApi>(self, 11));
      this.workspaceApiProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<WorkspaceApi>(self, 12));
      this.appUpdateApiProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<AppUpdateApi>(self, 13));
    }

    @Override
    public DownloadService getService() {
        // Returns the cached DownloadService. On the first call this builds Retrofit and
        // OkHttpClient, as traced in initialize.
        return downloadServiceProvider.get();
        }

    @Override
    public void injectApplication(IWorksApplication iWorksApplication) {
    }

    @Override
    public Set<Boolean> emptyBooleanSet() {
      return ImmutableSet.of();
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call returns a new builder, and each build() of that builder makes a new
      // ActivityRetainedCImpl, so two builds share no retained lifecycle.
      return new ActivityRetainedComponentBuilder(self);
    }

    /**
     * Turns an integer id into the construction code for one singleton binding. Every instance of
     * it in this class is wrapped in DoubleCheck, so its get() runs at most once per id and per
     * component.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppSingletonImpl singletonComponent;

      /**
       * Valid values are 0 to 13, the ids used in initialize. Any other value reaches the
       * AssertionError default.
       */
      private final int id;

      SwitchingProvider(AppSingletonImpl singletonComponent, int id) {
        this.singletonComponent = singletonComponent;
        this.id = id;
      }

      @Override
      @SuppressWarnings("unchecked")
      public T get() {
        // Dependencies are read through the component's DoubleCheck providers, not by calling
        // other cases directly. That way each shared object is built once, even when several cases
        // need it.
        switch (id) {
          case 0: // com.selroria.lib_common.network.download.DownloadService
          return (T) DownloadServiceFactory.provideDownloadService(singletonComponent.downloadServiceModule, singletonComponent.retrofitProvider.get());

          case 1: // retrofit2.Retrofit
          // Retrofit depends only on the OkHttpClient. Asking for any Retrofit-based API therefore
          // first builds the client, then Retrofit, then the API.
          return (T) NetworkModule_ProviderRetrofitFactory.providerRetrofit(singletonComponent.okHttpClientProvider.get());

          case 2: // okhttp3.OkHttpClient
          // This case takes no inputs and is the end of every dependency chain in this switch: 0
          // to 1 to 2, 5 to 2 and 6, and 9 to 0.
          return (T) NetworkModule_ProviderOKHttpClientFactory.providerOKHttpClient();

          case 3: // com.selroria.lib_lbim.api.LBIMApi
          // Takes no module object, only the shared Retrofit. The same cached result is also
          // written into ApprovalActivity and into the LBIM FlowChartRepository.
          return (T) LbimApiProvider.provideLbimApi(singletonComponent.retrofitProvider.get());

          case 4: // com.selroria.lib_process_inspection.api.PIApi
          return (T) PIApiProvider.providePIApi(singletonComponent.pIModule, singletonComponent.retrofitProvider.get());

          case 5: // com.selroria.lib_common.network.upload.UploadMgrForQ
          // The upload manager gets both the raw OkHttpClient and the Retrofit-based
          // UploadService. Building it first therefore forces cases 2, 6 and 1 to run, if they
          // have not run yet.
          return (T) UploadMgrFactory.provideUploadMgr(singletonComponent.uploadModule, singletonComponent.okHttpClientProvider.get(), singletonComponent.uploadServiceProvider.get());

          case 6: // com.selroria.lib_common.network.upload.UploadService
          return (T) UploadServiceFactory.provideUploadService(singletonComponent.uploadModule, singletonComponent.retrofitProvider.get());

          case 7: // com.selroria.lib_common.business.project.ProjectApi
          return (T) ProjectModule_ProviderProjectApiFactory.providerProjectApi(singletonComponent.projectModule, singletonComponent.retrofitProvider.get());

          case 8: // com.selroria.lib_common.business.dept_section.DeptSectionApi
          return (T) DeptSectionModule_ProviderDeptSectionApiFactory.providerDeptSectionApi(singletonComponent.deptSectionModule, singletonComponent.retrofitProvider.get());

          case 9: // com.selroria.lib_common.network.download.DownloadMgr
          // DownloadMgr reuses the cached DownloadService from case 0 rather than creating its
          // own. The download manager and getService() therefore share one DownloadService
          // instance.
          return (T) DownloadMgrFactory.provideDownloadMgr(singletonComponent.downloadServiceModule, singletonComponent.downloadServiceProvider.get());

          case 10: // com.selroria.lib_common.business.doc.DocPreviewService
          // Unlike the neighbouring API cases, this one passes no module object, only Retrofit.
          return (T) DocPreviewModule_ProviderDocPreviewServiceFactory.providerDocPreviewService(singletonComponent.retrofitProvider.get());

          case 11: // com.selroria.lib_common.business.flow_chart.FlowChartApi
          return (T) FlowChartModule_ProviderFlowChartApiFactory.providerFlowChartApi(singletonComponent.flowChartModule, singletonComponent.retrofitProvider.get());

          case 12: // com.selroria.myluban.workspace.WorkspaceApi
          // WorkspaceApi here and AppUpdateApi in case 13 are the two APIs WorkspaceViewModel
          // receives directly, with no repository in between.
          return (T) WorkspaceApiFactory.provideWorkspaceApi(singletonComponent.workspaceModule, singletonComponent.retrofitProvider.get());

          case 13: // com.selroria.lib_common.business.app_update.AppUpdateApi
          return (T) DownloadModule_ProviderAppUpdateApiFactory.providerAppUpdateApi(singletonComponent.downloadModule, singletonComponent.retrofitProvider.get());

          // Reaching this means an id was passed that initialize never uses.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Scope for state that lives across activity recreations. Its one binding, the retained
  // lifecycle, is cached per instance. It creates ActivityComponentBuilders that pass both this
  // object and the singleton down.
  private static final class ActivityRetainedCImpl extends ComponentEntryPoints {
    private final AppSingletonImpl singletonComponent;

    private final ActivityRetainedCImpl self = this;

    /**
     * Held behind DoubleCheck, so every caller of getActivityRetainedLifecycle on this instance
     * gets the same lifecycle object.
     */
    private Provider<dagger.hilt.android.ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(AppSingletonImpl singletonComponent) {
      this.singletonComponent = singletonComponent;
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.activityRetainedLifecycleProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<dagger.hilt.android.ActivityRetainedLifecycle>(singletonComponent, self, 0));
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      // Each activity gets a new builder, and all of them point at this retained component.
      return new ActivityComponentBuilder(singletonComponent, self);
    }

    @Override
    public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The first call builds the lifecycle through case 0 of the nested SwitchingProvider; later
      // calls return the cached one.
      return activityRetainedLifecycleProvider.get();
    }

    /**
     * Uses the same id-to-recipe scheme as the singleton's provider, with only id 0 defined.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppSingletonImpl singletonComponent;

      private final ActivityRetainedCImpl activityRetainedComponent;

      private final int id;

      SwitchingProvider(AppSingletonImpl singletonComponent,
          ActivityRetainedCImpl activityRetainedComponent, int id) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
        this.id = id;
      }

      @Override
      @SuppressWarnings("unchecked")
      public T get() {
        switch (id) {
          case 0:
          // newInstance takes no arguments, so the lifecycle object depends on nothing else in the
          // graph.
          return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // One instance per SavedStateHandle. Its ViewModel providers are plain SwitchingProviders, not
  // passed through dagger.internal.DoubleCheck.a. Each get() constructs a new ViewModel along with new repositories.
  private static final class ViewModelCImpl extends ReceiverInjectorSet {
    private final ViewModelCImpl self = this;

    private final AppSingletonImpl singletonComponent;

    private final ActivityRetainedCImpl activityRetainedComponent;

    /**
     * Each provider field holds one SwitchingProvider whose id, set in initialize, picks the view
     * model built in get(). The same providers are returned, keyed by class name, from
     * getHiltViewModelMap.
     */
    private Provider<AddBatchEbsViewModel> addBatchEbsViewModelProvider;

    private Provider<AddBatchWbsViewModel> addBatchWbsViewModelProvider;

    private Provider<AddInspectionViewModel> addInspectionViewModelProvider;

    private Provider<AddSupervisionInspectionViewModel> addSupervisionInspectionViewModelProvider;

    private Provider<ChooseBatchViewModel> chooseBatchViewModelProvider;

    private Provider<ChooseComponentTypeViewModel> chooseComponentTypeViewModelProvider;

    private Provider<DeptSectionDetailInfoViewModel> deptSectionDetailInfoViewModelProvider;

    private Provider<DocDownloadViewModel> docDownloadViewModelProvider;

    private Provider<DocPreviewViewModel> docPreviewViewModelProvider;

    private Provider<EditInspectionViewModel> editInspectionViewModelProvider;

    private Provider<FlowChartViewModel> flowChartViewModelProvider;

    /**
     * Has its own suffix because a second FlowChartViewModel class exists in another package. The
     * map keeps the two apart by their fully qualified names.
     */
    private Provider<com.selroria.lib_lbim.business.todo.FlowChartViewModel> flowChartViewModelProvider2;

    private Provider<FormXmlViewModel> formXmlViewModelProvider;

    private Provider<GridGraphViewModel> gridGraphViewModelProvider;

    private Provider<InspectionDetailViewModel> inspectionDetailViewModelProvider;

    private Provider<PIApprovalViewModel> pIApprovalViewModelProvider;

    private Provider<PIEBSTreeViewModelV2> pIEBSTreeViewModelV2Provider;

    private Provider<PIEBSTreeViewModel> pIEBSTreeViewModelProvider;

    private Provider<PIListFragmentViewModel> pIListFragmentViewModelProvider;

    private Provider<PIMainViewModel> pIMainViewModelProvider;

    private Provider<PIOverviewViewModel> pIOverviewViewModelProvider;

    private Provider<PIWBSTreeViewModel> pIWBSTreeViewModelProvider;

    private Provider<SupervisionInspectionDetailViewModel> supervisionInspectionDetailViewModelProvider;

    private Provider<com.selroria.myluban.workspace.WorkspaceViewModel> workspaceViewModelProvider;

    private ViewModelCImpl(AppSingletonImpl singletonComponent,
        ActivityRetainedCImpl activityRetainedComponent, SavedStateHandle savedStateHandleParam) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
      // Providers are created here, but no view model or repository is built until a provider's
      // get() is called.
      initialize(savedStateHandleParam);

    }

    /**
     * Every create method below builds a new repository on each call, around the app-wide API
     * instance. Two view models, or two repositories in one view model, never share a repository
     * object, but they do share the underlying API object.
     */
    private BatchRepository createBatchRepository() {
      return new BatchRepository(singletonComponent.piApiProvider.get());
    }

    private InspectionRepository createInspectionRepository() {
      return new InspectionRepository(singletonComponent.piApiProvider.get());
    }

    /**
     * Needs two APIs. Both come from singleton caches, so creating this repository triggers at
     * most one build of each API.
     */
    private GridGraphRepository createGridGraphRepository() {
      return new GridGraphRepository(singletonComponent.piApiProvider.get(), singletonComponent.projectApiProvider.get());
    }

    private DeptSectionDetailInfoRepository createDeptSectionDetailInfoRepository() {
      return new DeptSectionDetailInfoRepository(singletonComponent.deptSectionApiProvider.get());
    }

    private DocPreviewRepository createDocPreviewRepository() {
      return new DocPreviewRepository(singletonComponent.docPreviewServiceProvider.get());
    }

    private FlowChartRepository createFlowChartRepository() {
      return new FlowChartRepository(singletonComponent.flowChartApiProvider.get());
    }

    /**
     * Builds the other package's FlowChartRepository, wired to LBIMApi rather than to
     * FlowChartApi, for flowChartViewModelProvider2.
     */
    private com.selroria.lib_lbim.business.todo.FlowChartRepository createFlowChartRepository2() {
      return new com.selroria.lib_lbim.business.todo.FlowChartRepository(singletonComponent.lbimApiProvider.get());
    }

    private PIFormXmlRepository createPIFormXmlRepository() {
      return new PIFormXmlRepository(singletonComponent.piApiProvider.get());
    }

    private PIApprovalRepository createPIApprovalRepository() {
      return new PIApprovalRepository(singletonComponent.piApiProvider.get());
    }

    private TreeRepository createTreeRepository() {
      return new TreeRepository(singletonComponent.piApiProvider.get());
    }

    private PIListRepository createPIListRepository() {
      return new PIListRepository(singletonComponent.piApiProvider.get());
    }

    /**
     * Combines the department-section, project and PI APIs. The first call may trigger creation of
     * all three, plus Retrofit and OkHttpClient.
     */
    private PIMainRepository createPIMainRepository() {
      return new PIMainRepository(singletonComponent.deptSectionApiProvider.get(), singletonComponent.projectApiProvider.get(), singletonComponent.piApiProvider.get());
    }

    private PIOverviewRepository createPIOverviewRepository() {
      return new PIOverviewRepository(singletonComponent.piApiProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam) {
      // Each id here must match the case of the same number in SwitchingProvider.get(). The casts
      // there are unchecked, so a mismatch would hand the wrong view model class to a caller and
      // fail with ClassCastException only where the result is used.
      this.addBatchEbsViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 0);
      this.addBatchWbsViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 1);
      this.addInspectionViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 2);
      this.addSupervisionInspectionViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 3);
      this.chooseBatchViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 4);
      this.chooseComponentTypeViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 5);
      this.deptSectionDetailInfoViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 6);
      this.docDownloadViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 7);
      this.docPreviewViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 8);
      this.editInspectionViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 9);
      this.flowChartViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 10);
      this.flowChartViewModelProvider2 = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 11);
      this.formXmlViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 12);
      this.gridGraphViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 13);
      this.inspectionDetailViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 14);
      this.pIApprovalViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 15);
      this.pIEBSTreeViewModelV2Provider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 16);
      this.pIEBSTreeViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 17);
      this.pIListFragmentViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 18);
      this.pIMainViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 19);
      this.pIOverviewViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 20);
      this.pIWBSTreeViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 21);
      this.supervisionInspectionDetailViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 22);
      this.workspaceViewModelProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, self, 23);
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // Holds exactly 24 entries, one per provider field, keyed by fully qualified class name.
      // ImmutableMap.Builder.build() throws IllegalArgumentException on a duplicate key, so the
      // two FlowChartViewModel entries coexist only because their packages differ. The raw
      // Provider casts are needed because a Provider of a subclass is not a Provider<ViewModel>.
      // The map is rebuilt on every call, but its values are the same provider objects each time.
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(24).put("com.selroria.lib_process_inspection.business.batch.add.ebs.AddBatchEbsViewModel", (Provider) addBatchEbsViewModelProvider).put("com.selroria.lib_process_inspection.business.batch.add.wbs.AddBatchWbsViewModel", (Provider) addBatchWbsViewModelProvider).put("com.selroria.lib_process_inspection.business.inspection.add.AddInspectionViewModel", (Provider) addInspectionViewModelProvider).put("com.selroria.lib_process_inspection.business.inspection.add.AddSupervisionInspectionViewModel", (Provider) addSupervisionInspectionViewModelProvider).put("com.selroria.lib_process_inspection.business.batch.list.ChooseBatchViewModel", (Provider) chooseBatchViewModelProvider).put("com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeViewModel", (Provider) chooseComponentTypeViewModelProvider).put("com.selroria.libmodulebridge.business.dept_section.DeptSectionDetailInfoViewModel", (Provider) deptSectionDetailInfoViewModelProvider).put("com.selroria.lib_common.business.doc.download.DocDownloadViewModel", (Provider) docDownloadViewModelProvider).put("com.selroria.lib_common.business.doc.DocPreviewViewModel", (Provider) docPreviewViewModelProvider).put("com.selroria.lib_process_inspection.business.inspection.edit.EditInspectionViewModel", (Provider) editInspectionViewModelProvider).put("com.selroria.lib_common.business.flow_chart.FlowChartViewModel", (Provider) flowChartViewModelProvider).put("com.selroria.lib_lbim.business.todo.FlowChartViewModel", (Provider) flowChartViewModelProvider2).put("com.selroria.lib_process_inspection.business.form.FormXmlViewModel", (Provider) formXmlViewModelProvider).put("com.selroria.lib_process_inspection.business.grid.GridGraphViewModel", (Provider) gridGraphViewModelProvider).put("com.selroria.lib_process_inspection.business.inspection.detail.InspectionDetailViewModel", (Provider) inspectionDetailViewModelProvider).put("com.selroria.lib_process_inspection.business.approval.PIApprovalViewModel", (Provider) pIApprovalViewModelProvider).put("com.selroria.lib_process_inspection.business.tree.ebs.PIEBSTreeViewModelV2", (Provider) pIEBSTreeViewModelV2Provider).put("com.selroria.lib_process_inspection.business.tree.ebs.PIEBSTreeViewModel", (Provider) pIEBSTreeViewModelProvider).put("com.selroria.lib_process_inspection.business.list.PIListFragmentViewModel", (Provider) pIListFragmentViewModelProvider).put("com.selroria.lib_process_inspection.business.main.PIMainViewModel", (Provider) pIMainViewModelProvider).put("com.selroria.lib_process_inspection.business.overview.PIOverviewViewModel", (Provider) pIOverviewViewModelProvider).put("com.selroria.lib_process_inspection.business.tree.wbs.PIWBSTreeViewModel", (Provider) pIWBSTreeViewModelProvider).put("com.selroria.lib_process_inspection.business.inspection.detail.SupervisionInspectionDetailViewModel", (Provider) supervisionInspectionDetailViewModelProvider).put("com.selroria.myluban.workspace.WorkspaceViewModel", (Provider) workspaceViewModelProvider).build();
    }

    /**
     * Holds the view-model component because most cases build their repositories through its
     * create methods. The singleton component supplies the cached managers and APIs that some
     * cases pass in directly.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppSingletonImpl singletonComponent;

      private final ActivityRetainedCImpl activityRetainedComponent;

      private final ViewModelCImpl viewModelComponent;

      private final int id;

      SwitchingProvider(AppSingletonImpl singletonComponent,
          ActivityRetainedCImpl activityRetainedComponent, ViewModelCImpl viewModelComponent,
          int id) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
        this.viewModelComponent = viewModelComponent;
        this.id = id;
      }

      @Override
      @SuppressWarnings("unchecked")
      public T get() {
        switch (id) {
          case 0: // com.selroria.lib_process_inspection.business.batch.add.ebs.AddBatchEbsViewModel
          // Ids 0, 1 and 4 each get their own BatchRepository, even within one ViewModelCImpl,
          // because createBatchRepository builds a new one every time.
          return (T) new AddBatchEbsViewModel(viewModelComponent.createBatchRepository());

          case 1: // com.selroria.lib_process_inspection.business.batch.add.wbs.AddBatchWbsViewModel
          return (T) new AddBatchWbsViewModel(viewModelComponent.createBatchRepository());

          case 2: // com.selroria.lib_process_inspection.business.inspection.add.AddInspectionViewModel
          // The upload manager, unlike the repository, is the app-wide cached instance. Ids 2, 9,
          // 12 and 15 therefore all share one UploadMgrForQ.
          return (T) new AddInspectionViewModel(viewModelComponent.createInspectionRepository(), singletonComponent.uploadMgrForQProvider.get());

          case 3: // com.selroria.lib_process_inspection.business.inspection.add.AddSupervisionInspectionViewModel
          return (T) new AddSupervisionInspectionViewModel(viewModelComponent.createInspectionRepository());

          case 4: // com.selroria.lib_process_inspection.business.batch.list.ChooseBatchViewModel
          return (T) new ChooseBatchViewModel(viewModelComponent.createBatchRepository());

          case 5: // com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeViewModel
          return (T) new ChooseComponentTypeViewModel(viewModelComponent.createGridGraphRepository());

          case 6: // com.selroria.libmodulebridge.business.dept_section.DeptSectionDetailInfoViewModel
          return (T) new DeptSectionDetailInfoViewModel(viewModelComponent.createDeptSectionDetailInfoRepository());

          case 7: // com.selroria.lib_common.business.doc.download.DocDownloadViewModel
          // One of two view models here built without a repository; the other is case 23. Its
          // first get() may build DownloadMgr, DownloadService, Retrofit and OkHttpClient in turn.
          return (T) new DocDownloadViewModel(singletonComponent.downloadMgrProvider.get());

          case 8: // com.selroria.lib_common.business.doc.DocPreviewViewModel
          return (T) new DocPreviewViewModel(viewModelComponent.createDocPreviewRepository());

          case 9: // com.selroria.lib_process_inspection.business.inspection.edit.EditInspectionViewModel
          return (T) new EditInspectionViewModel(viewModelComponent.createInspectionRepository(), singletonComponent.uploadMgrForQProvider.get());

          case 10: // com.selroria.lib_common.business.flow_chart.FlowChartViewModel
          return (T) new FlowChartViewModel(viewModelComponent.createFlowChartRepository());

          case 11: // com.selroria.lib_lbim.business.todo.FlowChartViewModel
          return (T) new com.selroria.lib_lbim.business.todo.FlowChartViewModel(viewModelComponent.createFlowChartRepository2());

          case 12: // com.selroria.lib_process_inspection.business.form.FormXmlViewModel
          return (T) new FormXmlViewModel(viewModelComponent.createPIFormXmlRepository(), singletonComponent.uploadMgrForQProvider.get());

          case 13: // com.selroria.lib_process_inspection.business.grid.GridGraphViewModel
          return (T) new GridGraphViewModel(viewModelComponent.createGridGraphRepository());

          case 14: // com.selroria.lib_process_inspection.business.inspection.detail.InspectionDetailViewModel
          // Worked example: one get() with id 14 creates a new InspectionRepository and a new
          // PIFormXmlRepository. Both receive the single cached PIApi, so they are separate
          // objects but send their calls through one API instance.
          return (T) new InspectionDetailViewModel(viewModelComponent.createInspectionRepository(), viewModelComponent.createPIFormXmlRepository());

          case 15: // com.selroria.lib_process_inspection.business.approval.PIApprovalViewModel
          return (T) new PIApprovalViewModel(viewModelComponent.createPIApprovalRepository(), singletonComponent.uploadMgrForQProvider.get());

          case 16: // com.selroria.lib_process_inspection.business.tree.ebs.PIEBSTreeViewModelV2
          return (T) new PIEBSTreeViewModelV2(viewModelComponent.createTreeRepository());

          case 17: // com.selroria.lib_process_inspection.business.tree.ebs.PIEBSTreeViewModel
          return (T) new PIEBSTreeViewModel(viewModelComponent.createTreeRepository());

          case 18: // com.selroria.lib_process_inspection.business.list.PIListFragmentViewModel
          return (T) new PIListFragmentViewModel(viewModelComponent.createPIListRepository());

          case 19: // com.selroria.lib_process_inspection.business.main.PIMainViewModel
          return (T) new PIMainViewModel(viewModelComponent.createPIMainRepository());

          case 20: // com.selroria.lib_process_inspection.business.overview.PIOverviewViewModel
          return (T) new PIOverviewViewModel(viewModelComponent.createPIOverviewRepository());

          case 21: // com.selroria.lib_process_inspection.business.tree.wbs.PIWBSTreeViewModel
          return (T) new PIWBSTreeViewModel(viewModelComponent.createTreeRepository());

          case 22: // com.selroria.lib_process_inspection.business.inspection.detail.SupervisionInspectionDetailViewModel
          return (T) new SupervisionInspectionDetailViewModel(viewModelComponent.createInspectionRepository(), viewModelComponent.createPIFormXmlRepository());

          case 23: // com.selroria.myluban.workspace.WorkspaceViewModel
          return (T) new WorkspaceViewModel(singletonComponent.workspaceApiProvider.get(), singletonComponent.appUpdateApiProvider.get());

          // Ids outside 0 to 23 end here.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Activity-scoped component. Apart from ApprovalActivity, it sets no fields on activities. Its
  // main job is to give each activity Hilt's view-model factory, built from the singleton's
  // application context, the view-model key set and a new ViewModelComponentBuilder.
  private static final class ActivityCImpl extends ActivityInjectorSet {
    private final AppSingletonImpl singletonComponent;

    private final ActivityRetainedCImpl activityRetainedComponent;

    private final ActivityCImpl self = this;

    private ActivityCImpl(AppSingletonImpl singletonComponent,
        ActivityRetainedCImpl activityRetainedComponent, Activity activityParam) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;


    }

    @Override
    public void injectApprovalActivity(ApprovalActivity approvalActivity) {
      // Delegates to the helper, which writes the cached LBIMApi into the activity; the helper's
      // return value is dropped.
      injectApprovalActivity2(approvalActivity);
    }

    @Override
    public void injectPIEBSTreeActivity(
        PIEBSTreeActivity pIEBSTreeActivity) {

    }

    @Override
    public void injectDeptSectionDetailInfoActivity(DeptSectionDetailInfoActivity deptSectionDetailInfoActivity) {

    }

    @Override
    public void injectDocDownloadActivity(DocDownloadActivity docDownloadActivity) {

    }

    @Override
    public void injectDocPreviewActivity(DocPreviewActivity docPreviewActivity) {

    }

    @Override
    public void injectFlowChartActivity(FlowChartActivity flowChartActivity) {

    }

    @Override
    public void injectFlowChartActivity(
        com.selroria.lib_lbim.business.todo.FlowChartActivity todoFlowChartActivity) {

    }

    @Override
    public void injectPIApprovalActivity(PIApprovalActivity pIApprovalActivity) {

    }

    @Override
    public void injectPIListActivity(PIListActivity pIListActivity) {

    }

    @Override
    public void injectPIMainActivity(PIMainActivity pIMainActivity) {

    }

    @Override
    public void injectPIOverviewActivity(PIOverviewActivity pIOverviewActivity) {

    }

    @Override
    public void injectPIWBSTreeActivity(PIWBSTreeActivity piwbsTreeActivity) {

    }

    @Override
    public void injectAddBatchEbsActivity(AddBatchEbsActivity addBatchEbsActivity) {

    }

    @Override
    public void injectAddBatchWbsActivity(AddBatchWbsActivity addBatchWbsActivity) {

    }

    @Override
    public void injectChooseBatchActivity(ChooseBatchActivity chooseBatchActivity) {

    }

    @Override
    public void injectFormXmlActivity(FormXmlActivity formXmlActivity) {

    }

    @Override
    public void injectGridGraphActivity(GridGraphActivity gridGraphActivity) {

    }

    @Override
    public void injectAddInspectionActivity(AddInspectionActivity addInspectionActivity) {

    }

    @Override
    public void injectAddSupervisionInspectionActivity(
        AddSupervisionInspectionActivity addSupervisionInspectionActivity) {

    }

    @Override
    public void injectInspectionDetailActivity(InspectionDetailActivity inspectionDetailActivity) {

    }

    @Override
    public void injectSupervisionInspectionDetailActivity(
        SupervisionInspectionDetailActivity supervisionInspectionDetailActivity) {
    }

    @Override
    public void injectEditInspectionActivity(EditInspectionActivity editInspectionActivity) {

    }

    @Override
    public void injectHomeActivity(HomeActivity homeActivity) {

    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call builds a new factory with a new ViewModelComponentBuilder. Both still lead back
      // to the same singleton and retained components, so view models made through any of them
      // share the same API singletons.
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponent.applicationContextModule), viewModelKeys(), new ViewModelComponentBuilder(singletonComponent, activityRetainedComponent));
    }

    /**
     * Hilt's factory checks a requested class name against this set before looking up its provider
     * in getHiltViewModelMap. An entry must therefore match a map key exactly for that view model
     * to be built through this graph. ImmutableSet.of drops duplicates silently, so a repeated
     * name would shrink the set without raising any error.
     */
    public Set<String> viewModelKeys() {
      return ImmutableSet.of(AddBatchEbsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), AddBatchWbsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), AddInspectionViewModel_HiltModules_KeyModule_ProvideFactory.provide(), AddSupervisionInspectionViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ChooseBatchViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ChooseComponentTypeViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DeptSectionDetailInfoViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DocDownloadViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DocPreviewViewModel_HiltModules_KeyModule_ProvideFactory.provide(), EditInspectionViewModel_HiltModules_KeyModule_ProvideFactory.provide(), FlowChartViewModel_HiltModules_KeyModule_ProvideFactory.provide(), com.selroria.lib_lbim.business.todo.FlowChartViewModel_HiltModules_KeyModule_ProvideFactory.provide(), FormXmlViewModel_HiltModules_KeyModule_ProvideFactory.provide(), GridGraphViewModel_HiltModules_KeyModule_ProvideFactory.provide(), InspectionDetailViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PIApprovalViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PIEBSTreeViewModelV2_HiltModules_KeyModule_ProvideFactory.provide(), PIEBSTreeViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PIListFragmentViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PIMainViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PIOverviewViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PIWBSTreeViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SupervisionInspectionDetailViewModel_HiltModules_KeyModule_ProvideFactory.provide(), WorkspaceViewModelClassNameProvider.getClassName());
    }

    @Override
    public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
      // Fragments get a builder pointing at this activity component, which is how FragmentCImpl
      // reaches getHiltInternalFactoryFactory.
      return new FragmentComponentBuilder(singletonComponent, activityRetainedComponent, self);
    }

    private ApprovalActivity injectApprovalActivity2(ApprovalActivity instance) {
      // Fetches the singleton LBIMApi, so every ApprovalActivity receives the same instance that
      // the LBIM FlowChartRepository in ViewModelCImpl uses.
      ApprovalActivity_MembersInjector.injectApi(instance, singletonComponent.lbimApiProvider.get());
      return instance;
    }
  }

  // Fragment-scoped component. It sets no fields on fragments; what it provides is the host
  // activity's view-model factory setup, through the activity component it holds.
  private static final class FragmentCImpl extends FragmentInjectorSet {
    private final AppSingletonImpl singletonComponent;

    private final ActivityRetainedCImpl activityRetainedComponent;

    private final ActivityCImpl activityComponent;

    private final FragmentCImpl self = this;

    private FragmentCImpl(AppSingletonImpl singletonComponent,
        ActivityRetainedCImpl activityRetainedComponent, ActivityCImpl activityComponent,
        Fragment fragmentParam) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
      this.activityComponent = activityComponent;


    }

    @Override
    public void injectChooseBackNodeDialogFragment(ChooseBackNodeDialogFragment chooseBackNodeDialogFragment) {

    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments reuse the activity component's factory setup, so a fragment and its activity see
      // the same key set and singletons. Each call still creates a new factory instance.
      return activityComponent.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectFormChooseOptionDialogFragment(
        FormChooseOptionDialogFragment formChooseOptionDialogFragment) {

    }

    @Override
    public void injectChooseComponentTypeDialogFragment(
        ChooseComponentTypeDialogFragment chooseComponentTypeDialogFragment) {

    }

    @Override
    public void injectChooseForm4AdvancedDialogFragment(
        ChooseForm4AdvancedDialogFragment chooseForm4AdvancedDialogFragment) {

    }

    @Override
    public void injectChooseForm4XmlDialogFragment(
        ChooseForm4XmlDialogFragment chooseForm4XmlDialogFragment) {

    }

    @Override
    public void injectPIListFragment(PIListFragment piListFragment) {

    }

    @Override
    public void inject(WorkspaceFragment workspaceFragment) {

    }
  }
}
