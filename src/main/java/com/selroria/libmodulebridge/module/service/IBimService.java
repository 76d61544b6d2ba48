/*
 * The BIM module's contract as an ARouter provider: job factories, Activity and lifecycle
 * controls, Fragment accessors and factories, project and document selection, filtering, drawing
 * and collaboration actions, attachment upload and viewport loading. The job factories return raw
 * ParamJob objects, so the result type is unchecked at compile time and callers must cast what a
 * job yields. The interface states no required call order, for example whether a project must be
 * selected before a view is opened, so any such rule lies in the implementation.
 */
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

public interface IBimService extends IProvider {
    ParamJob createUploadJob(String projectID);

    ParamJob createLoadJob(String projectID);

    /**
     * Boxed Integer, so a null projId compiles; what it then means is left to the implementation.
     */
    ParamJob createRefreshJob(Integer projId);

    /**
     * Takes one LocationParam object instead of separate arguments, so new location fields change
     * that class rather than this signature.
     */
    ParamJob createLocationJob(LocationEvent.LocationParam param);

    /**
     * count and modifyTimeCount are boxed, so either may be passed as null.
     */
    ParamJob createPagedJob(String searchKey, List<Common.DynamicGroupParam> groups, String beginUpdateTime, Integer count, Integer modifyTimeCount);

    ParamJob createSyncJob();

    ParamJob createSearchJob(String deptId);

    void openBimScreen(Activity activity);

    /**
     * ppid and docId are primitive ints. Passing a null boxed Integer throws NullPointerException
     * on unboxing before the call is made.
     */
    void startBimActivity(Activity activity, int ppid, int docId, String bimName);

    void closeBimActivity(Activity activity);

    void finishBimActivity(Activity activity);

    void resumeBim();

    void pauseBim();

    void releaseBim();

    /** Reloads the camera-monitor list (main page monitoring tab). */
    void disposeBim();

    void onBimStart();

    void setBimTab(int typeBim);

    void refreshBim();

    void syncBimData();

    void clearSelection();

    void resetBimView();

    void hideBimPanel();

    void hideLoading();

    void showFragment(Fragment fragment);

    Fragment getMainFragment();

    Fragment getSecondaryFragment();

    Fragment getFragmentByFlag(boolean autoUpload);

    /**
     * Returns the narrower BVBaseFragment, while createFilteredFragment returns a plain Fragment,
     * so BVBaseFragment members can be used here without a cast.
     */
    BVBaseFragment createBvFragment(ProjInfo projInfo, String searchKey, List<Common.DynamicGroupParam> groups);

    Fragment createFilteredFragment(ProjInfo projInfo, Common.FilterParam filterParam);

    boolean hasFragment(Fragment fragment);

    Fragment getListFragment();

    Fragment getDetailFragment();

    Fragment getViewerFragment();

    Fragment getModelFragment();

    Fragment getSettingsFragment();

    void selectProject(ProjInfo projInfo);

    void openProject(ProjInfo projInfo);

    /**
     * targetType and projType are both bare ints, so swapping them still compiles.
     */
    void openProjectView(String targetId, int targetType, int projType);

    void setCurrentPage(int page);

    /**
     * time is a boxed Long, so null compiles here, unlike the primitive int ids used elsewhere in
     * this interface.
     */
    void updateProjectTime(ProjInfo projInfo, Long time);

    void selectCoProject(GetProjectInfoByPpidEvent.ProjectCoInfo projectCoInfo);

    /**
     * polygon must be a concrete ArrayList rather than any List. floor is a plain String whose
     * format the type does not enforce.
     */
    void bindCoProject(GetProjectInfoByPpidEvent.ProjectCoInfo proj, String floor, ArrayList<GraphDefine.NValue> polygon);

    void setProjectId(String projectId);

    void openDocInfo(GetProjDocEvent.DocInfo docInfo);

    void previewDoc(GetProjDocEvent.DocInfo docInfo);

    /**
     * shareDrawingToOther and sendDrawingToOther take the same parameter type, so their signatures
     * do not tell them apart.
     */
    void shareDrawingToOther(AddDwgCoEvent.DrawingToOtherParam param);

    void sendDrawingToOther(AddDwgCoEvent.DrawingToOtherParam param);

    void setCompTypes(List<CompTypeBean> list);

    void applyFilter(Common.FilterParam filterParam);

    void filterByGroups(List<Common.DynamicGroupParam> groups, String searchKey);

    void showProjectBvm(LibBimCommonEvent.ProjectBVMInfo item);

    void openDrawing(DwgFile dwgFile, boolean editable);

    void addCollaboration(CollaborationEntity.BVCollaborationInfo collaboration);

    void removeCollaboration(CollaborationEntity.BVCollaborationInfo coInfo);

    void registerAttachListener(AttachmentItem item);

    /**
     * Only the last parameter is boxed, so nodeType alone may be null. The int request code
     * and count cannot be.
     */
    void uploadAttachments(int requestCode, int remainCount, List<AddAttachBaseAdapter.BvDocInfo> checkedBvDocList,
                           List<String> attachments, String targetId, String nodeId,
                           Integer nodeType);

    void showBimMessage(int relateType, int selectType, String deptId, String sectionId);

    /**
     * The signature does not say how currentIndex relates to either of the two viewport lists.
     */
    void loadViewport(String projId, ArrayList<GraphViewportEntity.GraphViewportParam> graphViewportParams,
                      ArrayList<GraphViewportEntity.GraphNodeParam> nodeParams, int currentIndex);

    /** Opens the department monitor search (main page monitoring tab). */
    void disposeBim2();

    boolean isBimEnabled();

    void clearBimState();

    /**
     * Both arguments are Strings, so passing the uuid before the name still compiles.
     */
    void saveBimBinding(String projName, String mainFileUuid);

    void updateBimBindings(ArrayList<CollaborationEntity.BimBind> bimBinds);
}
