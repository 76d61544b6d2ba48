/*
 * Implements the BIM module's service entry points: each call either opens a screen from the
 * current top activity, builds a background job object, creates and remembers a page fragment, or
 * forwards to the drawing or main module through ServiceLocator. The remembered fragments are set
 * by the getXFragment methods and read later by the reset calls and by the filter callbacks.
 * Filter managers are built lazily in openFilter and dropped by resetFilters or by the getter of
 * their page, so the next openFilter builds a new one against the current organization and the
 * current fragment. refreshBim clears the module's shared caches in one pass.
 */
package com.selroria.bimview4phone.include;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import filter.BimModuleEntry;
import filter.FilterCallback;

import app.cache.BimCache;
import app.cache.FilterGroupCache;
import app.cache.SessionCache;

import com.selroria.bimview4phone.events.DocConditionEvent;
import com.selroria.bimview4phone.events.ProjectEvent;
import com.selroria.bimview4phone.jobs.GetBIMFilterConditionJob;
import com.selroria.bimview4phone.jobs.GetCoDetailShareJob;
import com.selroria.bimview4phone.jobs.GetCoFilterConditionJob;
import com.selroria.bimview4phone.jobs.GetDeptConsumptionFilterConditionJob;
import com.selroria.bimview4phone.jobs.GetDocFilterConditionJob;
import com.selroria.bimview4phone.jobs.GetEnterpriseMarksJob;
import com.selroria.bimview4phone.jobs.GetNotifiCoInfoJob;
import com.selroria.bimview4phone.jobs.GetPatrolFilterConditionJob;
import com.selroria.bimview4phone.jobs.GetProjectInfoByPpidJob;
import com.selroria.bimview4phone.jobs.GetProjectJob;
import com.selroria.bimview4phone.jobs.LocationJob;
import com.selroria.bimview4phone.network.projdoc.upload.DocUploadDBHelper;
import com.selroria.bimview4phone.network.projdoc.upload.DocUploadMgr;
import com.selroria.bimview4phone.ui.activity.BVSearchActivity;
import com.selroria.bimview4phone.ui.activity.CameraBIMActivity;
import com.selroria.bimview4phone.ui.activity.ChooseBuweiCompTypeActivity;
import com.selroria.bimview4phone.ui.activity.ChooseCompTypeActivity;
import com.selroria.bimview4phone.ui.activity.ChooseConsumptionTypeActivity;
import com.selroria.bimview4phone.ui.activity.ChooseDocActivity;
import com.selroria.bimview4phone.ui.activity.CollaborationDetailActivity;
import com.selroria.bimview4phone.ui.activity.CreateCooperationActivity;
import com.selroria.bimview4phone.ui.activity.FeedbackActivity;
import com.selroria.bimview4phone.ui.activity.GraphViewportActivity;
import com.selroria.bimview4phone.ui.activity.OfflineBIMActivity;
import com.selroria.bimview4phone.ui.activity.OfflineFileActivity;
import com.selroria.bimview4phone.ui.activity.PatrolRecordActivity;
import com.selroria.bimview4phone.ui.activity.PreviewPDFActivity;
import com.selroria.bimview4phone.ui.activity.ProjNavigationActivity;
import com.selroria.bimview4phone.ui.activity.SGDGraphActivity;
import com.selroria.bimview4phone.ui.activity.SelectOfflineProjectActivity;
import com.selroria.bimview4phone.ui.activity.SelectProjectActivity;
import com.selroria.bimview4phone.ui.activity.UpLoadDocActivity;
import com.selroria.bimview4phone.ui.fragment.AccountSetFragment;
import com.selroria.bimview4phone.ui.fragment.BIMListFragment;
import com.selroria.bimview4phone.ui.fragment.CameraMonitorFragment;
import com.selroria.bimview4phone.ui.fragment.CollaborationFragment;
import com.selroria.bimview4phone.ui.fragment.ConsumptionDeptDataFragment;
import com.selroria.bimview4phone.ui.fragment.OfflinePatrolFragment;
import com.selroria.bimview4phone.ui.fragment.PatrolRecordFragment;
import com.selroria.bimview4phone.ui.fragment.ProjLabelFragment;
import com.selroria.bimview4phone.ui.qrcode.QRCodeActivity;
import com.selroria.libmodulebridge.events.DocTrendEntity;
import com.selroria.libmodulebridge.events.LocationEvent;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.module.service.IDrawingService;
import com.selroria.libmodulebridge.module.service.IMylubanService;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.commondata.CompTypeBean;
import com.selroria.mylubancommon.commondata.DwgFile;
import com.selroria.mylubancommon.commondata.GraphViewportEntity;
import com.selroria.mylubancommon.events.AddDwgCoEvent;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.activity.OnlinePreviewDocActivity;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.DocDetailView;
import com.selroria.mylubancommon.ui.view.FilterPanel;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import app.datacache.CompInfoRequester;
import app.datacache.ConsumptionAttrCache;
import app.datacache.DocTagCache;
import app.datacache.DownloadTaskRegistry;
import app.datacache.DynamicGroupCache;
import datacache.ListCache;
import datacache.ModelCache;
import app.datacache.PatrolProgressCache;
import app.datacache.StringMapCache;

import news.ActivityEventBus;

import app.permission.FilterManager;
import app.permission.SearchType;

import app.filter.DateFilterPanel;
import app.filter.FilterListPanel;

import core.AppContext;

import org.ServiceLocator;

import app.module.ModuleType;

import app.permission2.PermissionRequest;

import app.compinfo.ActivityGuard;
import app.compinfo.BVPhoneTool;
import app.compinfo.DocOpener;

import app.util.AppConfig;
import app.util.ProjectHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps per-page state between calls: one fragment field for each page it has created and one
 * FilterManager for each filter kind. Most navigation methods take the target activity from
 * AppContext's top activity instead of a parameter, so they act on whatever screen is in front at
 * call time.
 */
public class IBimServiceImpl implements IBimService, BimModuleEntry {

    /**
     * Static lookup that goes through ServiceLocator. It does not return this instance directly,
     * so it gives whatever the locator currently holds.
     */
    public static IBimService getBimService() {
        return ServiceLocator.getBimService();
    }

    @Override
    public void init(Context context) {
        // At module start, stored upload records that did not finish are updated before any new
        // uploads are queued.
        DocUploadDBHelper.updateUnDoneUploadRecords();
    }

    @Override
    public void resumeBim() {
        // The top activity is cast to FragmentActivity for the permission helper, so this requires
        // the front screen to be a FragmentActivity; any other activity type makes the cast throw.
        final Activity currentActivity = AppContext.getInstance().getTopActivity();
        // 开启摄像头权限
        PermissionRequest.with((FragmentActivity) currentActivity)
                .permissions(Manifest.permission.CAMERA)
                .request((allGranted1, grantedList1, deniedList1) -> {
                    // The lambda keeps the same activity captured before the request, so the
                    // result is handled against the screen that asked, even if another one comes
                    // to the front meanwhile.
                    onCameraPermissionResult(currentActivity, allGranted1, grantedList1, deniedList1);
                });
    }

    /**
     * 获取摄像头权限后的回调
     */
    private void onCameraPermissionResult(Activity currentActivity, boolean allGranted1, List grantedList1, List deniedList1) {
        // Only a full grant opens the QR code screen; if the camera permission is denied, the
        // settings prompt is shown instead and no scanner starts.
        if (allGranted1) {
            // 摄像头权限都申请成功，可以正常开启摄像头
            currentActivity.startActivity(new Intent(currentActivity, QRCodeActivity.class));
        } else {
            // 摄像头权限中有没有授予的，提示用户到系统设置中重新设置
            showCameraPermissionDialog(currentActivity);
        }
    }

    /**
     * 打开相机权限的提示框
     */
    private void showCameraPermissionDialog(Activity currentActivity) {
        // The app name from AppConfig is inserted at the start of the message through the %s
        // placeholder.
        String message = String.format("%sApp需要调用摄像头，请到系统设置中进行设置", AppConfig.getAppName());
        // Confirm leads to the system settings screen, the other button only closes the dialog,
        // and a tap outside the dialog also cancels it.
        new AlertDialog.Builder(currentActivity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> openAppSettings(currentActivity, dialog, which))
                .setNegativeButton("知道了", null)
                .show().setCanceledOnTouchOutside(true);
    }

    /**
     * 打开系统设置界面
     */
    private static void openAppSettings(Activity currentActivity, DialogInterface dialog, int which) {
        // ACTION_SETTINGS opens the general system settings page, not the app's own details page,
        // so the user has to find the permission from there.
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        currentActivity.startActivity(intent);
    }

    @Override
    public void hideLoading() {
        // Starts the create-cooperation screen in new mode with no extra data, taking the top
        // activity as its parent.
        final Activity activity = AppContext.getInstance().getTopActivity();
        CreateCooperationActivity.enterFromProject(activity, CreateCooperationActivity.enterTypeNew, null, null);
    }

    @Override
    public void sendDrawingToOther(AddDwgCoEvent.DrawingToOtherParam param) {
        // Same target screen as sendDrawingToOther's sibling below; the two differ only in the
        // entry method used, enterFromDwg here and enterFromPdf there.
        final Activity activity = AppContext.getInstance().getTopActivity();
        CreateCooperationActivity.enterFromDwg(activity, param);
    }

    @Override
    public void shareDrawingToOther(AddDwgCoEvent.DrawingToOtherParam param) {
        final Activity activity = AppContext.getInstance().getTopActivity();
        CreateCooperationActivity.enterFromPdf(activity, param);
    }

    @Override
    public void addCollaboration(CollaborationEntity.BVCollaborationInfo collaborationInfo) {
        // Opens the collaboration detail screen at project level with the given info. It is
        // started for a result with request code 1, so the top activity receives onActivityResult
        // under that code.
        final Activity activity = AppContext.getInstance().getTopActivity();
        Intent intent = new Intent(activity, CollaborationDetailActivity.class);
        intent.putExtra("CollaborationDetailActivity.BVCollaborationInfo",
                collaborationInfo);
        intent.putExtra("CollaborationDetailActivity.enterType",
                CollaborationFragment.CollaborationLevel.PROJECT_LEVEL);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public Fragment getSecondaryFragment() {
        // Each call builds a new AccountSetFragment; this one is not stored in a field.
        return new AccountSetFragment();
    }

    private FilterManager coFilter;
    private FilterManager consumptionDeptStatFilter;
    private FilterManager consumptionDeptDynFilter;
    private FilterManager patrolFilter;
    private CollaborationFragment collaborationFragment;
    private BIMListFragment bimListFragment;
    private ConsumptionDeptDataFragment consumptionDeptFragment;
    private CameraMonitorFragment cameraMonitorFragment;
    private OfflinePatrolFragment offlinePatrolFragment;
    private PatrolRecordFragment patrolRecordFragment;
    private ProjLabelFragment projLabelFragment;
    private FilterManager projFilter; // 项目视图中的项目过滤条件Manager
    private FilterManager docFilter;

    @Override
    public Fragment getDetailFragment() {
        // Dropping coFilter here makes the next CO openFilter build a new manager whose listener
        // targets the fragment created on the next line; the FilterGroupCache dirty flag is
        // cleared for the new page.
        coFilter = null;
        collaborationFragment = CollaborationFragment.newInstance(null, null);
        FilterGroupCache.getInstance().dirty = false;
        return collaborationFragment;
    }

    @Override
    public Fragment getViewerFragment() {
        // projFilter is dropped so the PROJ filter is rebuilt for the new list fragment the next
        // time openFilter runs.
        projFilter = null;
        bimListFragment = BIMListFragment.newInstance();
        return this.bimListFragment;
    }

    @Override
    public Fragment getModelFragment() {
        // docFilter is dropped for the same reason; the arguments to newMainPageInstance are
        // passed exactly as given.
        docFilter = null;
        projLabelFragment = ProjLabelFragment.newMainPageInstance(true, false,
                3568, false, "", null, null, false, "");
        return projLabelFragment;
    }

    @Override
    public Fragment getSettingsFragment() {
        // Both consumption managers are cleared because either tab of the new fragment can open a
        // filter.
        consumptionDeptStatFilter = null;
        consumptionDeptDynFilter = null;

        // The consumption page is keyed by the current organization's target id, while the patrol
        // page below uses the organization id.
        consumptionDeptFragment = ConsumptionDeptDataFragment.newInstance(SessionCache.getInstance2().getCurrentOrg().getTargetId());
        return consumptionDeptFragment;
    }

    @Override
    public Fragment getMainFragment() {
        // patrolFilter is cleared so PATROL filtering binds to the patrol fragment created here.
        patrolFilter = null;
        patrolRecordFragment = PatrolRecordFragment.newInstanceForDept(SessionCache.getInstance2().getCurrentOrg().getId());
        return patrolRecordFragment;
    }

    @Override
    public Fragment getListFragment() {
        // The camera fragment is stored so disposeBim can later ask it to reload its cameras.
        cameraMonitorFragment = CameraMonitorFragment.newInstance(null, "");
        return cameraMonitorFragment;
    }

    @Override
    public void hideBimPanel() {
        // Requires getViewerFragment to have run first, as bimListFragment is used without a null
        // check; after the list's own filter is cleared, every filter manager is dropped.
        bimListFragment.clearFilter();
        resetFilters();
    }

    @Override
    public void clearSelection() {
        // Needs collaborationFragment set by getDetailFragment. The dirty flag is cleared after
        // resetFilters, the same way getDetailFragment clears it for a new page.
        collaborationFragment.resetFilter();
        resetFilters();
        FilterGroupCache.getInstance().dirty = false;
    }

    @Override
    public void pauseBim() {
        // This is one of the two reset calls that checks its fragment for null, so it does nothing
        // to the page before getModelFragment has run, but the managers are still dropped.
        if (projLabelFragment != null) {
            projLabelFragment.resetFilter();
        }
        resetFilters();
    }

    @Override
    public void resetBimView() {
        // Needs consumptionDeptFragment from getSettingsFragment; it refreshes the fragment's
        // children and then drops every filter manager.
        consumptionDeptFragment.refreshChildren();
        resetFilters();
    }

    @Override
    public void clearBimState() {
        // Needs patrolRecordFragment from getMainFragment; after the page's filter is reset, all
        // managers are dropped so the next open starts empty.
        patrolRecordFragment.resetFilter();
        resetFilters();
    }

    @Override
    public void disposeBim() {
        // Does nothing if getListFragment has not created the camera fragment yet.
        if (cameraMonitorFragment != null) {
            cameraMonitorFragment.reloadCameras();
        }
    }

    @Override
    public void syncBimData() {
        // Opens the consumption type picker with no preselection, scoped to the current
        // organization's target id.
        final Activity activity = AppContext.getInstance().getTopActivity();
        ChooseConsumptionTypeActivity.launch(activity, null,
                SessionCache.getInstance2().getCurrentOrg().getTargetId());
    }

    @Override
    public void releaseBim() {
        // Hands off to the main module service; if the locator has none, the call has no effect.
        IMylubanService mainInstance = ServiceLocator.getMylubanService();
        if (mainInstance != null) {
            mainInstance.initMyluban();
        }
    }

    @Override
    public void registerAttachListener(AttachmentItem attachmentInfo) {
        final Activity activity = AppContext.getInstance().getTopActivity();
        // Starts the upload screen with the given attachment from the top activity.
        UpLoadDocActivity.start(activity, attachmentInfo);
    }

    @Override
    public void openProject(ProjInfo projInfo) {
        // Every drawing-related call below goes through the drawing service and quietly does
        // nothing when the locator returns null for it.
        IDrawingService drawingService = ServiceLocator.getDrawingService();
        if (drawingService != null) {
            drawingService.openDrawingProject(projInfo);
        }
    }

    @Override
    public void openDrawing(DwgFile dwgFile, boolean editable) {
        IDrawingService drawingService = ServiceLocator.getDrawingService();
        if (drawingService != null) {
            drawingService.openDwgFile(dwgFile, editable);
        }
    }

    @Override
    public BVBaseFragment createBvFragment(ProjInfo projInfo, String searchKey, List<Common.DynamicGroupParam> groups) {
        // With no drawing service, an empty BVBaseFragment is returned so the caller still gets a
        // fragment object rather than null.
        IDrawingService drawingService = ServiceLocator.getDrawingService();

        if (drawingService == null) {
            return new BVBaseFragment();
        }
        return drawingService.createBvDrawingFragment(projInfo, searchKey, groups);
    }

    @Override
    public void filterByGroups(List<Common.DynamicGroupParam> groups, String searchKey) {
        IDrawingService drawingService = ServiceLocator.getDrawingService();
        if (drawingService != null) {
            drawingService.filterDrawingGroups(groups, searchKey);
        }
    }

    @Override
    public void selectProject(ProjInfo projInfo) {
        // The top activity is cast to MyLubanBaseActivity, so this must run while such a screen is
        // in front, or the cast throws.
        final MyLubanBaseActivity activity = (MyLubanBaseActivity) AppContext.getInstance().getTopActivity();
        SGDGraphActivity.startGraphFromProject(activity, projInfo);
    }

    @Override
    public void disposeBim2() {
        // Opens the search screen in department camera-monitor mode. The ProjInfo sent with it is
        // new and carries only the fixed ppid set below.
        final Activity activity = AppContext.getInstance().getTopActivity();
        Intent intent = new Intent(activity, BVSearchActivity.class);
        intent.putExtra("TopBar.searchType", SearchType.SEARCH_DEPT_MONITOR);
        ProjInfo projInfo = new ProjInfo();
        projInfo.ppid = 130245;
        intent.putExtra("BVSearchActivity.CameraMonitorFragment.projInfo", projInfo);
        activity.startActivity(intent);
    }

    @Override
    public void openDocInfo(GetProjDocEvent.DocInfo docInfo) {
        // openDocInfo and previewDoc open the same document type; the first uses DocOpener.openDoc
        // and the second openDocNoDept.
        final Activity activity = AppContext.getInstance().getTopActivity();
        DocOpener.openDoc(activity, docInfo);
    }

    @Override
    public void previewDoc(GetProjDocEvent.DocInfo docInfo) {
        final Activity activity = AppContext.getInstance().getTopActivity();
        DocOpener.openDocNoDept(activity, docInfo);
    }

    @Override
    public void showBimMessage(int relateType, int selectType, String deptId, String sectionId) {
        // Forwards all four arguments unchanged to the project picker screen.
        final Activity activity = AppContext.getInstance().getTopActivity();
        SelectProjectActivity.start(activity, relateType, selectType, deptId, sectionId);
    }

    @Override
    public ParamJob createSearchJob(String deptId) {
        // Builds a project search limited to the groups derived from the department id, asking for
        // one result with a modifyTimeCount of 0 and no search key.
        ProjectEvent.ProjectSearchBVMParam projectSearchBVMParam =
                new ProjectEvent.ProjectSearchBVMParam();
        projectSearchBVMParam.groups =
                BVPhoneTool.buildDeptGroupParams(deptId);
        projectSearchBVMParam.count = 1;
        projectSearchBVMParam.modifyTimeCount = 0;
        return new GetProjectJob(projectSearchBVMParam);
    }

    @Override
    public void showProjectBvm(LibBimCommonEvent.ProjectBVMInfo projectBVMInfo) {
        // The title is built from the project name and model with a suffix, and the project info
        // is converted from the BVM record, so the navigation screen receives both extras.
        final Activity activity = AppContext.getInstance().getTopActivity();
        Intent projIntent = new Intent(activity, ProjNavigationActivity.class);
        projIntent.putExtra("com.luban.ProjNavigationActivity.title",
                ProjectHelper.projectTitleWithSuffix(
                        projectBVMInfo.projName,
                        projectBVMInfo.projModle));
        projIntent.putExtra("ProjNavigationActivity.projInfo",
                ProjectHelper.toProjInfoFromBvm(projectBVMInfo));
        activity.startActivity(projIntent);
    }

    @Override
    public ParamJob createPagedJob(String searchKey,
                                   List<Common.DynamicGroupParam> groups,
                                   String beginUpdateTime,
                                   Integer count,
                                   Integer modifyTimeCount) {
        // Unlike createSearchJob, every search field comes from the caller, so paging is driven by
        // beginUpdateTime, count and modifyTimeCount as passed; null values are copied in as null.
        ProjectEvent.ProjectSearchBVMParam projectSearchBVMParam =
                new ProjectEvent.ProjectSearchBVMParam();
        projectSearchBVMParam.searchKey = searchKey;
        projectSearchBVMParam.groups = groups;
        projectSearchBVMParam.beginUpdateTime = beginUpdateTime;
        projectSearchBVMParam.count = count;
        projectSearchBVMParam.modifyTimeCount = modifyTimeCount;
        return new GetProjectJob(projectSearchBVMParam);
    }

    @Override
    public void refreshBim() {
        // The four ListCache collections are emptied in place, while the other caches are released
        // through their clearInstance or clear calls.
        ListCache.getInstance().items.clear();
        ListCache.getInstance().selectedItems.clear();
        ListCache.getInstance().groups.clear();
        ListCache.getInstance().records.clear();
        DynamicGroupCache.clearInstance();
        CompInfoRequester.clearInstance();
        ModelCache.clearInstance();
        // The event bus is reset with -1 before the upload manager is touched, so listeners
        // registered with the bus are reset before uploads are cancelled.
        ActivityEventBus.getInstance().reset(-1);
        // Uploads are cancelled through getInstance() first and free() is called afterwards, so
        // the cancel goes to the manager that holds the current queue.
        DocUploadMgr.getInstance().cancelAllUpload(false);
        DocUploadMgr.free();
        DocTagCache.clearInstance();
        StringMapCache.clearInstance();
        PatrolProgressCache.getInstance().clearAll();
        ConsumptionAttrCache.clearInstance();
        DownloadTaskRegistry.getInstance().clear();
    }

    @Override
    public void setCurrentPage(int currentPage) {
        // Posts the page number on the activity event bus together with a fixed second value of 2;
        // any subscriber for CompanyNewsArg receives it.
        ActivityEventBus.getInstance().post(new DocTrendEntity.CompanyNewsArg(currentPage, 2));
    }

    @Override
    public boolean hasFragment(Fragment fragment) {

        // Only ProjLabelFragment is checked; any other fragment, or null, goes straight to the
        // final true.
        if (fragment instanceof ProjLabelFragment) {
            DocDetailView proDocDetailView = ((ProjLabelFragment) fragment).getDocDetailView();
            // A shown document detail view is hidden first and the method returns false, so one
            // call does a single step: hiding the view or going up a level, not both.
            if (proDocDetailView != null && proDocDetailView.isShown()) {
                proDocDetailView.hide();
                return false;
            }

            ProjLabelFragment projLabelFragment = (ProjLabelFragment) fragment;
            // With the detail view gone, a visible fragment that still has entries in its item
            // stack moves up one level and again returns false; true is returned only when neither
            // step happened.
            if (projLabelFragment.isVisible() && !projLabelFragment.getItemStackHistory().isEmpty()) {
                projLabelFragment.navigateUp();
                return false;
            }
        }

        return true;
    }


    @Override
    public ParamJob createSyncJob() {
        // Builds the marks job with a null argument; the call does not run it.
        return new GetEnterpriseMarksJob(null);
    }

    @Override
    public ParamJob createLocationJob(LocationEvent.LocationParam locationParam) {
        // Each of these factory methods only builds a job object around its argument and leaves
        // running it to the caller.
        return new LocationJob(locationParam);
    }

    @Override
    public ParamJob createLoadJob(String id) {
        return new GetCoDetailShareJob(id);
    }

    @Override
    public ParamJob createUploadJob(String id) {
        return new GetNotifiCoInfoJob(id);
    }

    @Override
    public void removeCollaboration(CollaborationEntity.BVCollaborationInfo collaborationInfo) {
        // Unlike addCollaboration, this returns quietly when there is no top activity and starts
        // the detail screen without an enter type or a request code.
        final Activity activity = AppContext.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CollaborationDetailActivity.class);
        intent.putExtra("CollaborationDetailActivity.BVCollaborationInfo",
                collaborationInfo);
        activity.startActivity(intent);
    }

    @Override
    public void updateProjectTime(ProjInfo projInfo, Long time) {
        // If no activity is in front, the patrol record screen is not opened.
        final Activity activity = AppContext.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        PatrolRecordActivity.startPatrolRecord(activity, projInfo, time);
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Only AccountSetFragment reacts; it refreshes the user info, and every other fragment
        // type is ignored.
        if (fragment instanceof AccountSetFragment) {
            ((AccountSetFragment) fragment).refreshUserInfo();
        }
    }

    @Override
    public void finishBimActivity(Activity activity) {
        // Only PreviewPDFActivity gets the close request; other activities are left as they are.
        if (activity instanceof PreviewPDFActivity) {
            ((PreviewPDFActivity) activity).onCloseRequested();
        }
    }

    @Override
    public void closeBimActivity(Activity activity) {
        // checkIn(false) is sent only to a CollaborationDetailActivity; any other activity is
        // ignored.
        if (activity instanceof CollaborationDetailActivity) {
            ((CollaborationDetailActivity) activity).checkIn(false);
        }
    }

    @Override
    public boolean isBimEnabled() {
        // The result is whatever ActivityGuard reports about an open form activity.
        return ActivityGuard.hasFormActivityOpen();
    }

    @Override
    public Fragment createFilteredFragment(ProjInfo projInfo, Common.FilterParam filterParam) {
        // Same fallback as createBvFragment: a plain empty Fragment when the drawing service is
        // absent.
        IDrawingService drawingService = ServiceLocator.getDrawingService();
        if (drawingService == null) {
            return new Fragment();
        }
        return drawingService.createDrawingFragment(projInfo, filterParam);
    }

    @Override
    public void applyFilter(Common.FilterParam filterParam) {
        IDrawingService drawingService = ServiceLocator.getDrawingService();
        if (drawingService != null) {
            drawingService.applyDrawingFilter(filterParam);
        }
    }

    @Override
    public void uploadAttachments(int requestCode, int remainCount, List<AddAttachBaseAdapter.BvDocInfo> checkedBvDocList, List<String> attachments,
                                  String targetId, String nodeId, Integer nodeType) {
        // Forwards the request code, remaining count, current selection and node target to the
        // document picker; the picker's result reaches the top activity through that request code.
        final Activity activity = AppContext.getInstance().getTopActivity();
        ChooseDocActivity.launchWithNode(activity, requestCode, remainCount, checkedBvDocList, attachments, targetId, nodeId, nodeType);
    }

    @Override
    public Fragment getFragmentByFlag(boolean isRootPage) {
        // The fragment is remembered so onBimStart can ask it to reload its points.
        offlinePatrolFragment = OfflinePatrolFragment.newInstance(isRootPage);
        return offlinePatrolFragment;
    }

    @Override
    public void onBimStart() {
        // Before getFragmentByFlag has created a fragment, this does nothing.
        if (offlinePatrolFragment != null) {
            offlinePatrolFragment.reloadPoints();
        }
    }

    @Override
    public void openProjectView(String targetId, int targetType, int projType) {
        // The offline project picker is opened only when a top activity exists.
        final Activity activity = AppContext.getInstance().getTopActivity();
        if (activity != null) {
            SelectOfflineProjectActivity.start(activity, targetId, targetType, projType);
        }
    }

    @Override
    public void saveBimBinding(String projName, String mainFileUuid) {
        final Activity activity = AppContext.getInstance().getTopActivity();
        if (activity != null) {
            // Opens the online preview with the file uuid and project name, a null third argument
            // and -1L as the last value.
            OnlinePreviewDocActivity.open(activity, mainFileUuid, projName, null, -1L);
        }
    }

    @Override
    public void selectCoProject(GetProjectInfoByPpidEvent.ProjectCoInfo projectCoInfo) {
        // 跳转到项目界面
        final Activity activity = AppContext.getInstance().getTopActivity();
        // Same layout as showProjectBvm, but the project info is converted from the collaboration
        // record; the top activity is used without a null check.
        Intent projIntent = new Intent(activity, ProjNavigationActivity.class);
        projIntent.putExtra("com.luban.ProjNavigationActivity.title",
                ProjectHelper.projectTitleWithSuffix(
                        projectCoInfo.projName,
                        projectCoInfo.projModle));
        projIntent.putExtra("ProjNavigationActivity.projInfo",
                ProjectHelper.toProjInfoFromCoInfo(projectCoInfo));
        activity.startActivity(projIntent);
    }

    @Override
    public void setCompTypes(List<CompTypeBean> compTypeBeans) {
        final Activity activity = AppContext.getInstance().getTopActivity();
        // The list is cast to Serializable for the extra, so the list passed in must be a
        // Serializable implementation such as ArrayList, or the cast throws.
        Intent intent = new Intent(activity, ChooseCompTypeActivity.class);
        intent.putExtra("CollaborationDetailActivity.comType",
                (Serializable) compTypeBeans);
        activity.startActivity(intent);
    }

    @Override
    public void updateBimBindings(ArrayList<CollaborationEntity.BimBind> binds) {
        final Activity activity = AppContext.getInstance().getTopActivity();
        // Starts the component type picker with the given bindings from the top activity.
        ChooseBuweiCompTypeActivity.startWithBinds(activity, binds);
    }

    @Override
    public void bindCoProject(GetProjectInfoByPpidEvent.ProjectCoInfo projectCoInfo, String floor,
                              ArrayList<GraphDefine.NValue> n) {
        // As in selectProject, the top activity must be a MyLubanBaseActivity.
        final MyLubanBaseActivity activity = (MyLubanBaseActivity) AppContext.getInstance().getTopActivity();

        // The extra keys are plain strings, so renaming one here needs the same change where the
        // graph screen reads it.
        Intent intent = new Intent(activity, SGDGraphActivity.class);
        intent.putExtra("hey_deptid", projectCoInfo.deptId);
        intent.putExtra("proj_deptname", projectCoInfo.deptName);
        intent.putExtra("com.luban.ProjNavigationActivity.projname", projectCoInfo.projName);
        intent.putExtra("com.luban.ProjNavigationActivity.id", projectCoInfo.ppid);
        intent.putExtra("com.luban.ProjNavigationActivity.type", projectCoInfo.projType);
        intent.putExtra("com.luban.ProjNavigationActivity.subtype", projectCoInfo.subType);
        // projectCoInfo.modelInfo is read without a check, so it must not be null, while
        // treeFileInfo on the next line is optional.
        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", projectCoInfo.modelInfo.fileUUID);
        // The tree file uuid is only added when tree info exists and its uuid is not empty;
        // otherwise the extra is missing rather than empty.
        if (projectCoInfo.treeFileInfo != null && !TextUtils.isEmpty(projectCoInfo.treeFileInfo.fileUUID))
            intent.putExtra("com.luban.ProjNavigationActivity.buweiTreeFileuuid", projectCoInfo.treeFileInfo.fileUUID);
        intent.putExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", projectCoInfo.isExtractLocationTree);
        intent.putExtra("model_floor", floor);
        intent.putExtra("proj_ducid", projectCoInfo.productId);
        intent.putExtra("is_codetail_enter", true);
        // The shared nValues list is cleared and refilled with n before the launch, so the graph
        // screen sees only this call's values; n must not be null, since addAll throws on null.
        BimCache.INSTANCE.nValues.clear();
        BimCache.INSTANCE.nValues.addAll(n);
        SGDGraphActivity.launchGraphActivity(activity, projectCoInfo.ppid, intent);
    }

    @Override
    public void loadViewport(String projId,
                             ArrayList<GraphViewportEntity.GraphViewportParam> graphViewportParams,
                             ArrayList<GraphViewportEntity.GraphNodeParam> nodeParams, int currentIndex) {
        // No activity is passed; GraphViewportActivity.start is given only the project id, both
        // parameter lists and the index to show first.
        GraphViewportActivity.start(projId, graphViewportParams, nodeParams, currentIndex);
    }

    @Override
    public void startBimActivity(Activity activity, int ppid, int docId, String bimName) {
        // The caller's activity is used here, not the top activity, for the offline file screen.
        OfflineFileActivity.start(activity, ppid, docId, bimName);
    }

    @Override
    public void openBimScreen(Activity activity) {
        // Opens the camera screen from the activity the caller passes in.
        CameraBIMActivity.openCamera(activity);
    }

    @Override
    public boolean hasFilterCondition(ModuleType sType) {
        // For each module, true means its manager exists and reports a checked condition; a
        // manager that has not been built or was reset counts as no filter.
        if (sType == ModuleType.PROJ) {
            return projFilter != null && projFilter.isChecked();
        } else if (sType == ModuleType.CO) {
            return coFilter != null && coFilter.isChecked();
        } else if (sType == ModuleType.CONSUMPTION) {
            // With no consumption fragment there is no selected tab to check, so the answer is
            // false.
            if (consumptionDeptFragment == null) {
                return false;
            }
            // Tab 1 is checked against the statistic manager and tab 2 against the dynamic one;
            // any other tab falls through to the final false.
            if (consumptionDeptFragment.getSelectedTab() == 1) {
                return consumptionDeptStatFilter != null && consumptionDeptStatFilter.isChecked();
            } else if (consumptionDeptFragment.getSelectedTab() == 2) {
                return consumptionDeptDynFilter != null && consumptionDeptDynFilter.isChecked();
            }
        } else if (sType == ModuleType.DOC) {
            return docFilter != null && docFilter.isChecked();
        } else if (sType == ModuleType.PATROL) {
            return patrolFilter != null && patrolFilter.isChecked();
        }
        // Any module type not listed above, such as the consumption sub-types used to build
        // managers, also ends here with false.
        return false;
    }

    @Override
    public void openFilter(final ModuleType sType, final FilterCallback callback) {
        // The panel is attached inside the first child of the activity's content view, which must
        // be a RelativeLayout or the cast throws.
        final Activity activity = AppContext.getInstance().getTopActivity();
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        final RelativeLayout llytRoot = (RelativeLayout) root.getChildAt(0);

        // Each case builds its manager only once, with panel, base parameter, condition job and
        // completion listener, and then calls loadFilterData on every open, new or reused.
        switch (sType) {
            // The project filter asks for conditions for the current organization's target id, and
            // on completion applies them to the BIM list and tells the caller whether any filter
            // is set.
            case PROJ:
                if (projFilter == null) {
                    projFilter = new FilterManager(sType);
                    FilterPanel filterLayout = new FilterPanel(activity, llytRoot, sType);
                    projFilter.setFilterLayout(filterLayout);
                    FilterConditionEvent.BimFilterParam filterParam = new FilterConditionEvent.BimFilterParam();
                    filterParam.deptId = SessionCache.getInstance2().getCurrentOrg().getTargetId();
                    projFilter.setBaseParam(filterParam);
                    GetBIMFilterConditionJob job = new GetBIMFilterConditionJob(filterParam);
                    projFilter.setFilterJob(job);
                    projFilter.setCompleteListener(new FilterManager.FilterCompleteListener() {
                        @Override
                        public void onComplete(Common.FilterParam filterCondition, boolean hasFilterSet) {
                            // The listener reads the fragment field when it fires, so it needs
                            // getViewerFragment to have run and reaches the newest list fragment.
                            bimListFragment.applyFilter(filterCondition, hasFilterSet);
                            if (callback != null) {
                                callback.onResult(hasFilterSet);
                            }
                        }
                    });
                }
                projFilter.loadFilterData();
                break;
            case CO:
                if (coFilter == null) {
                    coFilter = new FilterManager(sType);
                    final FilterPanel filterLayout = new FilterPanel(activity, llytRoot, sType);
                    coFilter.setFilterLayout(filterLayout);
                    FilterConditionEvent.CollaborationFilterParam filterParam = new FilterConditionEvent.CollaborationFilterParam();
                    // For an organization of type 4, deptId takes the parent id and the node
                    // fields carry the organization id with node type 3; for other types deptId is
                    // the organization's own id.
                    OrgInfo org = SessionCache.getInstance2().getCurrentOrg();
                    if (org.getType() == 4) {
                        filterParam.deptId = org.getParentId();
                        filterParam.nodeId = org.getId();
                        filterParam.nodeType = 3;
                    } else {
                        filterParam.deptId = org.getId();
                    }
                    filterParam.id = org.getId();
                    coFilter.setBaseParam(filterParam);
                    GetCoFilterConditionJob job = new GetCoFilterConditionJob(filterParam);
                    coFilter.setFilterJob(job);
                    coFilter.setCompleteListener(new FilterManager.FilterCompleteListener() {
                        @Override
                        public void onComplete(Common.FilterParam filterCondition, boolean hasFilterSet) {
                            // The panel's switch status is read when filtering completes and
                            // passed inverted as the third argument.
                            collaborationFragment.applyFilter(filterCondition, hasFilterSet, !filterLayout.getSwitchStatus());
                            if (callback != null) {
                                callback.onResult(hasFilterSet);
                            }
                        }
                    });
                }
                coFilter.loadFilterData();
                break;
            case CONSUMPTION:
                // Needs getSettingsFragment to have run first, because the selected tab is read
                // from consumptionDeptFragment without a null check.
                if (consumptionDeptFragment.getSelectedTab() == 1) {
                    if (consumptionDeptStatFilter == null) {
                        consumptionDeptStatFilter = new FilterManager(ModuleType.CONSUMPTION_DEPT_STATISTIC);
                        final FilterPanel filterLayout = new FilterPanel(activity, llytRoot, ModuleType.CONSUMPTION_DEPT_STATISTIC);
                        consumptionDeptStatFilter.setFilterLayout(filterLayout);
                        FilterConditionEvent.DeptConsumptionFilterParam filterParam = new FilterConditionEvent.DeptConsumptionFilterParam();
                        filterParam.deptId = SessionCache.getInstance2().getCurrentOrg().getId();
                        // The statistic and dynamic setups use the same project types 1, 3 and 4
                        // and differ in type 1 or 2, the panel class and the fragment method that
                        // gets the result.
                        filterParam.projTypes.add(1);
                        filterParam.projTypes.add(3);
                        filterParam.projTypes.add(4);
                        filterParam.type = 1;
                        consumptionDeptStatFilter.setBaseParam(filterParam);
                        GetDeptConsumptionFilterConditionJob job = new GetDeptConsumptionFilterConditionJob(filterParam);
                        consumptionDeptStatFilter.setFilterJob(job);
                        consumptionDeptStatFilter.setCompleteListener(new FilterManager.FilterCompleteListener() {
                            @Override
                            public void onComplete(Common.FilterParam filterCondition, boolean hasFilterSet) {
                                consumptionDeptFragment.filterStatistics(filterCondition);
                                if (callback != null) {
                                    callback.onResult(hasFilterSet);
                                }
                            }
                        });
                    }
                    consumptionDeptStatFilter.loadFilterData();
                } else if (consumptionDeptFragment.getSelectedTab() == 2) {
                    if (consumptionDeptDynFilter == null) {
                        consumptionDeptDynFilter = new FilterManager(ModuleType.CONSUMPTION_DEPT_DYNAMIC);
                        // The date panel needs the support fragment manager, so this tab requires
                        // the top activity to be a FragmentActivity.
                        final DateFilterPanel filterLayout = new DateFilterPanel(activity, llytRoot, ModuleType.CONSUMPTION_DEPT_DYNAMIC, ((FragmentActivity) activity).getSupportFragmentManager());
                        consumptionDeptDynFilter.setFilterLayout(filterLayout);
                        FilterConditionEvent.DeptConsumptionFilterParam filterParam = new FilterConditionEvent.DeptConsumptionFilterParam();
                        filterParam.deptId = SessionCache.getInstance2().getCurrentOrg().getId();
                        filterParam.projTypes.add(1);
                        filterParam.projTypes.add(3);
                        filterParam.projTypes.add(4);
                        filterParam.type = 2;
                        consumptionDeptDynFilter.setBaseParam(filterParam);
                        GetDeptConsumptionFilterConditionJob job = new GetDeptConsumptionFilterConditionJob(filterParam);
                        consumptionDeptDynFilter.setFilterJob(job);
                        consumptionDeptDynFilter.setCompleteListener(new FilterManager.FilterCompleteListener() {
                            @Override
                            public void onComplete(Common.FilterParam filterCondition, boolean hasFilterSet) {
                                consumptionDeptFragment.filterDynamics(filterCondition);
                                if (callback != null) {
                                    callback.onResult(hasFilterSet);
                                }
                            }
                        });
                    }
                    consumptionDeptDynFilter.loadFilterData();
                }
                break;
            case DOC:
                if (docFilter == null) {
                    docFilter = new FilterManager(sType);
                    final FilterListPanel filterLayout = new FilterListPanel(activity, llytRoot, sType);
                    docFilter.setFilterLayout(filterLayout);
                    // Unlike the other cases, the document filter keeps two different parameters:
                    // the base parameter holds only the organization id, while the job gets its
                    // own parameter with the target id, organization id and level.
                    FilterConditionEvent.BaseFilterRequestParam baseFilterParam = new FilterConditionEvent.BaseFilterRequestParam();
                    OrgInfo org = SessionCache.getInstance2().getCurrentOrg();
                    baseFilterParam.id = org.getId();
                    docFilter.setBaseParam(baseFilterParam);
                    DocConditionEvent.DocConditionParam conditionParam = new DocConditionEvent.DocConditionParam();
                    conditionParam.deptId = org.getTargetId();
                    conditionParam.nodeId = org.getId();
                    conditionParam.nodeType = org.getLevel();
                    GetDocFilterConditionJob job = new GetDocFilterConditionJob(conditionParam);
                    docFilter.setFilterJob(job);
                    docFilter.setCompleteListener(new FilterManager.FilterCompleteListener() {
                        @Override
                        public void onComplete(Common.FilterParam filterCondition, boolean hasFilterSet) {
                            // 项目标签
                            projLabelFragment.applyFilter(hasFilterSet, filterCondition);
                            if (callback != null) {
                                callback.onResult(hasFilterSet);
                            }
                        }
                    });
                }
                docFilter.loadFilterData();
                break;
            case PATROL:
                if (patrolFilter == null) {
                    patrolFilter = new FilterManager(sType);
                    final FilterPanel filterLayout = new FilterPanel(activity, llytRoot, sType);
                    patrolFilter.setFilterLayout(filterLayout);
                    // The patrol filter is scoped to the current organization id, the same id
                    // getMainFragment uses for its fragment.
                    FilterConditionEvent.PatrolFilterParam filterParam = new FilterConditionEvent.PatrolFilterParam();
                    filterParam.deptId = SessionCache.getInstance2().getCurrentOrg().getId();
                    patrolFilter.setBaseParam(filterParam);
                    GetPatrolFilterConditionJob job = new GetPatrolFilterConditionJob(filterParam);
                    patrolFilter.setFilterJob(job);
                    patrolFilter.setCompleteListener(new FilterManager.FilterCompleteListener() {
                        @Override
                        public void onComplete(Common.FilterParam filterCondition, boolean hasFilterSet) {
                            // 巡检
                            patrolRecordFragment.applyFilter(filterCondition);
                            if (callback != null) {
                                callback.onResult(hasFilterSet);
                            }
                        }
                    });
                }
                patrolFilter.loadFilterData();
                break;
            default:
                break;
        }
    }

    @Override
    public ParamJob createRefreshJob(Integer projId) {
        // Wraps the project id in a lookup job by ppid; a null id is passed on as given.
        return new GetProjectInfoByPpidJob(projId);
    }

    private void resetFilters() {
        // All six managers are dropped together, so after any one page reset every module's filter
        // is built again on its next open.
        projFilter = null;
        coFilter = null;
        docFilter = null;
        consumptionDeptStatFilter = null;
        consumptionDeptDynFilter = null;
        patrolFilter = null;
    }

    @Override
    public void setBimTab(int typeBim) {
        final Activity activity = AppContext.getInstance().getTopActivity();
        // Opens the feedback screen with the given type from the top activity.
        FeedbackActivity.startFeedback(activity, typeBim);
    }

    @Override
    public void setProjectId(String projectId) {
        final Activity activity = AppContext.getInstance().getTopActivity();
        // Returns quietly when no activity is in front; otherwise the offline BIM screen opens for
        // the given project id.
        if (activity == null) {
            return;
        }
        OfflineBIMActivity.enter(activity, projectId);
    }
}
