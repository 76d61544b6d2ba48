package com.selroria.libmodulebridge.module.service;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.selroria.libmodulebridge.events.LocationEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.commondata.CompTypeBean;
import com.selroria.mylubancommon.commondata.DwgFile;
import com.selroria.mylubancommon.commondata.GraphViewportEntity;
import com.selroria.mylubancommon.events.AddDwgCoEvent;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory methods here return a raw ParamJob, so callers get no compile-time check of the job's
 * result type.
 */
public interface IBimService extends IProvider {
    /**
     * The job is only created here; running it is up to the caller.
     */
    ParamJob createUploadJob(String projectID);

    ParamJob createLoadJob(String projectID);

    /**
     * Boxed Integer, so a null bvID compiles; what it then means is left to the implementation.
     */
    ParamJob createRefreshJob(Integer bvID);

    ParamJob createLocationJob(LocationEvent.LocationParam param);

    /**
     * page and startID are boxed, so either may be passed as null.
     */
    ParamJob createPagedJob(String id, List<Common.DynamicGroupParam> groupParams, String sortRule, Integer page, Integer startID);

    ParamJob createSyncJob();

    ParamJob createSearchJob(String content);

    void openBimScreen(Activity activity);

    void startBimActivity(Activity activity, int requestCode, int flag, String filePath);

    void closeBimActivity(Activity activity);

    void finishBimActivity(Activity activity);

    void resumeBim();

    void pauseBim();

    void releaseBim();

    /** Reloads the camera-monitor list (main page monitoring tab). */
    void disposeBim();

    void onBimStart();

    void setBimTab(int tabIndex);

    void refreshBim();

    void syncBimData();

    void clearSelection();

    void resetBimView();

    void hideBimPanel();

    void hideLoading();

    void showFragment(Fragment fragment);

    Fragment getMainFragment();

    Fragment getSecondaryFragment();

    Fragment getFragmentByFlag(boolean isRootPage);

    BVBaseFragment createBvFragment(ProjInfo projInfo, String selectedId, List<Common.DynamicGroupParam> groupParams);

    Fragment createFilteredFragment(ProjInfo projInfo, Common.FilterParam filterParam);

    boolean hasFragment(Fragment fragment);

    Fragment getListFragment();

    Fragment getDetailFragment();

    Fragment getViewerFragment();

    Fragment getModelFragment();

    Fragment getSettingsFragment();

    void selectProject(ProjInfo projInfo);

    void openProject(ProjInfo projInfo);

    void openProjectView(String projectID, int tabIndex, int flag);

    void setCurrentPage(int page);

    void updateProjectTime(ProjInfo projInfo, Long time);

    void selectCoProject(GetProjectInfoByPpidEvent.ProjectCoInfo projectCoInfo);

    /**
     * The polygon must be an ArrayList, not just any List, and the same holds for the list
     * parameters of loadViewport and updateBimBindings.
     */
    void bindCoProject(GetProjectInfoByPpidEvent.ProjectCoInfo proj, String diwgId, ArrayList<GraphDefine.NValue> polygon);

    void setProjectId(String projectId);

    void openDocInfo(GetProjDocEvent.DocInfo docInfo);

    void previewDoc(GetProjDocEvent.DocInfo docInfo);

    void shareDrawingToOther(AddDwgCoEvent.DrawingToOtherParam param);

    void sendDrawingToOther(AddDwgCoEvent.DrawingToOtherParam param);

    void setCompTypes(List<CompTypeBean> list);

    void applyFilter(Common.FilterParam filterParam);

    void filterByGroups(List<Common.DynamicGroupParam> groups, String id);

    void showProjectBvm(LibBimCommonEvent.ProjectBVMInfo item);

    void openDrawing(DwgFile dwgFileEntity, boolean isCached);

    void addCollaboration(CollaborationEntity.BVCollaborationInfo collaboration);

    void removeCollaboration(CollaborationEntity.BVCollaborationInfo coInfo);

    void registerAttachListener(AttachmentItem item);

    /**
     * Only the last parameter is boxed, so coGroupType alone may be null. The int type codes
     * cannot be.
     */
    void uploadAttachments(int bizType, int dataType, List<AddAttachBaseAdapter.BvDocInfo> selectedDocs,
                           List<String> attachMentSysIdList, String selectedPpid, String selectedModelGuid,
                           Integer coGroupType);

    void showBimMessage(int code, int errorCode, String title, String message);

    /**
     * The two lists are passed separately; nothing in this signature ties their sizes together.
     */
    void loadViewport(String guid, ArrayList<GraphViewportEntity.GraphViewportParam> viewportParams,
                      ArrayList<GraphViewportEntity.GraphNodeParam> graphNodeParams, int bimType);

    /** Opens the department monitor search (main page monitoring tab). */
    void disposeBim2();

    boolean isBimEnabled();

    void clearBimState();

    void saveBimBinding(String bimCode, String ppid);

    void updateBimBindings(ArrayList<CollaborationEntity.BimBind> bimBinds);
}
