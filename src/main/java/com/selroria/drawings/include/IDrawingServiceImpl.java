/*
 * Serves the drawing module through the IDrawingService and BimModuleEntry contracts: it builds
 * drawing list fragments, opens drawing screens and forwards collaboration calls to the BIM
 * service. The fragments it creates are kept in fields so that later calls (filter, hide, back
 * press, group filter) act on those same instances; the filter calls do nothing until
 * getDrawingFragment has run. A filter manager per tab is built lazily on the first openFilter and
 * dropped whenever the drawing fragment is recreated or hidden. Screens are launched from
 * AppContext's top activity, with the file, mode and target passed as intent extras.
 */
package com.selroria.drawings.include;

import app.cache.SessionCache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import core.AppContext;
import app.drawing.state.DrawingStateCache;
import app.module.ModuleType;
import app.permission.FilterManager;
import app.util.ProjDocUtils;

import com.selroria.drawings.job.GetDrawingConditionJob;
import com.selroria.drawings.jobparam.PdfDrawingEvent;
import com.selroria.drawings.ui.activity.DwgFileListActivity;
import com.selroria.drawings.ui.activity.DwgOpenUploadActivity;
import com.selroria.drawings.ui.activity.PDFDrawingReadActivity;
import com.selroria.drawings.ui.fragment.AllDwgFileFragment;
import com.selroria.drawings.ui.fragment.DeptDrawingListFragment;
import com.selroria.drawings.ui.fragment.PdfDrawingListFragment;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.module.service.IDrawingService;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.commondata.DwgFile;
import com.selroria.mylubancommon.events.AddDwgCoEvent;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;
import com.selroria.mylubancommon.ui.view.SearchFilterView;

import filter.BimModuleEntry;
import filter.FilterCallback;

import org.ServiceLocator;

import java.util.List;

public class IDrawingServiceImpl implements IDrawingService, BimModuleEntry
{
    /**
     * Hands back whatever ServiceLocator holds rather than constructing this class.
     */
    public static IDrawingService getInstance()
    {
        return ServiceLocator.getDrawingService();
    }
    
    @Override
    public void init(Context context)
    {

    }

    /**
     * Set by getDrawingFragment; hasFilterCondition and openFilter read its current tab and return
     * early while it is null.
     */
    private DeptDrawingListFragment deptListFragment;
    private AllDwgFileFragment allDwgFileFragment;
    private PdfDrawingListFragment pdfListFragment;
    /**
     * Tab 0 uses deptFilterManager and tab 1 pdfFilterManager; both stay null until openFilter
     * runs for that tab.
     */
    private FilterManager deptFilterManager;
    private FilterManager pdfFilterManager;

    @Override public Fragment getDrawingFragment()
    {
        // Dropping the managers forces the next openFilter to build new ones, with a filter view
        // on the current top activity and the current org's parameters.
        deptFilterManager = pdfFilterManager = null;
        // The current org from SessionCache must be non-null, or this throws.
        deptListFragment = DeptDrawingListFragment.newInstance(SessionCache.getInstance2().getCurrentOrg().getId());
        return deptListFragment;
    }
    
    @Override public void hideDrawing()
    {
        deptFilterManager = pdfFilterManager = null;
        // Refreshes the tab shown in the retained fragment, if one has been created.
        if (deptListFragment != null) deptListFragment.refreshCurrentTab();
    }
    
    @Override public boolean hasFilterCondition(ModuleType sType)
    {
        if (deptListFragment == null) return false;
        final int tabType = deptListFragment.getCurrentTab();
        // A manager not yet created counts as no filter; a tab value other than 0 or 1 also gives
        // false.
        if (tabType == 0) return deptFilterManager != null && deptFilterManager.isChecked();
        else if (tabType == 1) return pdfFilterManager != null && pdfFilterManager.isChecked();
        else return false;
    }
    
    @Override public void openFilter(ModuleType sType, final FilterCallback callback)
    {
        if (deptListFragment == null) return;
        final int tabType = deptListFragment.getCurrentTab();
        if (tabType == 0)
        {
            // The listener is attached only when the manager is created, so it reports to the
            // callback from that call until the manager is cleared.
            if (deptFilterManager == null)
            {
                deptFilterManager = createFilterManager(ModuleType.DWG, 0);
                deptFilterManager.setCompleteListener(new FilterManager.FilterCompleteListener()
                {
                    @Override
                    public void onComplete(Common.FilterParam filterParam, boolean isFiltered)
                    {
                        // The result goes to the container fragment rather than a per-tab one, and
                        // only afterwards is the caller told whether a filter is active.
                        deptListFragment.applyFilter(filterParam, isFiltered);
                        if (callback != null) callback.onResult(isFiltered);
                    }
                });
            }
            // Runs on every open, reloading the filter data after any first-time setup.
            deptFilterManager.loadFilterData();
            
        }
        else if (tabType == 1)
        {
            if (pdfFilterManager == null)
            {
                pdfFilterManager = createFilterManager(ModuleType.PDF_DRAWING, 1);
                pdfFilterManager.setCompleteListener(new FilterManager.FilterCompleteListener()
                {
                    @Override
                    public void onComplete(Common.FilterParam filterParam, boolean isFiltered)
                    {
                        deptListFragment.applyFilter(filterParam, isFiltered);
                        if (callback != null) callback.onResult(isFiltered);
                    }
                });
            }
            pdfFilterManager.loadFilterData();
        }
    }
    
    // Builds a filter manager for the given tab; the filter view and job are only set up when the top activity is a FragmentActivity
    private FilterManager createFilterManager(ModuleType sType, int tabType)
    {
        FilterManager filterMgr = new FilterManager(sType);
        final Activity topActivity = AppContext.getInstance().getTopActivity();
        if (topActivity instanceof FragmentActivity)
        {
            // The first child of the content view is cast to RelativeLayout, so a top activity
            // with another root type throws ClassCastException here.
            final ViewGroup vg = (ViewGroup) topActivity.findViewById(android.R.id.content);
            final RelativeLayout llytRoot = (RelativeLayout) vg.getChildAt(0);
            FragmentManager fragmentManager = ((FragmentActivity) topActivity).getSupportFragmentManager();
            SearchFilterView filterLayout = new SearchFilterView(topActivity, llytRoot, sType, fragmentManager);
            filterMgr.setFilterLayout(filterLayout);
            
            // Parameters come from the current org, with both nodeId and id set to its id; tab 0
            // maps to type 1 and tab 1 to type 2, and any other tab leaves type unset.
            FilterConditionEvent.GetDrawingFilterConditionParam param = new FilterConditionEvent.GetDrawingFilterConditionParam();
            OrgInfo orgInfo = SessionCache.getInstance2().getCurrentOrg();
            param.nodeType = orgInfo.getLevel();
            param.nodeId = orgInfo.getId();
            param.deptId = orgInfo.getTargetId();
            param.id = orgInfo.getId();
            if (tabType == 0) param.type = 1;
            else if (tabType == 1) param.type = 2;
            filterMgr.setBaseParam(param);
            GetDrawingConditionJob job = new GetDrawingConditionJob(param);
            filterMgr.setFilterJob(job);
        }
        // For a top activity that is not a FragmentActivity, the manager comes back without a
        // filter view or job.
        return filterMgr;
    }

    @Override public void openDrawingProject(ProjInfo projInfo)
    {
        Intent intent = new Intent(AppContext.getInstance().getTopActivity(), DwgFileListActivity.class);
        // If DwgFileListActivity is already in the back stack, the activities above it are closed
        // rather than a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_projinfo", projInfo);
        AppContext.getInstance().getTopActivity().startActivity(intent);
    }

    @Override public void openDwgFile(DwgFile dwgFile, boolean enableEdit)
    {
        // A null file is ignored, but the top activity is used without a null check, unlike
        // setDrawingArgs.
        if (dwgFile == null) return;
        Intent intent = new Intent(AppContext.getInstance().getTopActivity(), DwgOpenUploadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_dwgfile", dwgFile);
        bundle.putBoolean("enable_edit", enableEdit);
        intent.putExtras(bundle);
        AppContext.getInstance().getTopActivity().startActivity(intent);
    }
    
    @Override public void setDrawingArgs(String serialNum, String processName)
    {
        Activity activity = AppContext.getInstance().getTopActivity();
        if (activity == null) return;
        final Intent intent = new Intent(activity, PDFDrawingReadActivity.class);
        intent.putExtra("serialNum", serialNum);
        intent.putExtra("processName", processName);
        // Sets processOnNewIntent to 1, with the serial number and process name passed as separate
        // extras.
        intent.putExtra("processOnNewIntent", 1);
        activity.startActivity(intent);
    }

    @Override public void updateDrawingPlacement(DwgFile dwgFile, String coId, double x, double y, double z, boolean enableEdit)
    {
        if (dwgFile == null) return;
        // Ensures a .dwg suffix: "plan" becomes "plan.dwg", "plan.dwg" stays as is, and a null
        // name gives an empty file name.
        String fileName = dwgFile.docName == null ? "" : (dwgFile.docName.endsWith(".dwg") ? dwgFile.docName : dwgFile.docName + ".dwg");
        // The path is written into the caller's DwgFile before it is serialized, so both the
        // caller and the opened screen see the computed path.
        dwgFile.filePath = ProjDocUtils.getFilePath(dwgFile.uuid, fileName);
        Intent intent = new Intent(AppContext.getInstance().getTopActivity(), DwgOpenUploadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_dwgfile", dwgFile);
        bundle.putBoolean("enable_edit", enableEdit);
        // Marks the open as coming from a collaboration back-check and passes the collaboration id
        // with the point; placeDrawing differs only in using the process flag and process id key.
        bundle.putBoolean("from_co_backcheck", true);
        bundle.putString("key_dwg_coid", coId);
        bundle.putDouble("key_dwg_point_x", x);
        bundle.putDouble("key_dwg_point_y", y);
        bundle.putDouble("key_dwg_point_z", z);
        intent.putExtras(bundle);
        AppContext.getInstance().getTopActivity().startActivity(intent);
    }

    @Override public void placeDrawing(DwgFile dwgFile, String id, double x, double y, double z, boolean enableEdit)
    {
        if (dwgFile == null) return;
        String fileName = dwgFile.docName == null ? "" : (dwgFile.docName.endsWith(".dwg") ? dwgFile.docName : dwgFile.docName + ".dwg");
        dwgFile.filePath = ProjDocUtils.getFilePath(dwgFile.uuid, fileName);
        Intent intent = new Intent(AppContext.getInstance().getTopActivity(), DwgOpenUploadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_dwgfile", dwgFile);
        bundle.putBoolean("enable_edit", enableEdit);
        bundle.putBoolean("from_process_backcheck", true);
        bundle.putString("key_dwg_processId", id);
        bundle.putDouble("key_dwg_point_x", x);
        bundle.putDouble("key_dwg_point_y", y);
        bundle.putDouble("key_dwg_point_z", z);
        intent.putExtras(bundle);
        AppContext.getInstance().getTopActivity().startActivity(intent);
    }
    
    @Override public void bindDrawing(CollaborationEntity.DwgBind dwgBind, int ppid, String serialNum)
    {
        final Activity topActivity = AppContext.getInstance().getTopActivity();
        if (topActivity == null) return;
        PdfDrawingEvent.PdfDrawingEntity entity = new PdfDrawingEvent.PdfDrawingEntity();
        entity.pdfKey = dwgBind.drawingUuid;
        entity.pdfName = dwgBind.drawingName;
        // A non-numeric drawingId such as "12a" is caught, leaving pdfId at its default, and the
        // drawing still opens.
        try
        {
            entity.pdfId = Integer.parseInt(dwgBind.drawingId);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        entity.ppid = ppid;
        
        PDFDrawingReadActivity.OpenParam param = new PDFDrawingReadActivity.OpenParam();
        // Mode 2 targets a serial number, whereas markDrawing uses mode 1 with a collaboration id.
        param.mode = 2;
        param.targetId = serialNum;
        param.page = dwgBind.pageNum;
        PDFDrawingReadActivity.openWithParam(topActivity, entity, false, param);
    }
    
    @Override public BVBaseFragment createBvDrawingFragment(ProjInfo projInfo, String keyword, List<Common.DynamicGroupParam> groups)
    {
        // Retained so that filterDrawingGroups can push later group and keyword changes into the
        // same fragment.
        allDwgFileFragment = AllDwgFileFragment.newInstance(projInfo, keyword, groups);
        return allDwgFileFragment;
    }
    
    @Override public void filterDrawingGroups(List<Common.DynamicGroupParam> groups, String keyword)
    {
        if (allDwgFileFragment != null)
        {
            allDwgFileFragment.updateFilter(groups, keyword);
        }
    }
    
    @Override public void resetDrawing()
    {
        DrawingStateCache.getInstance().clearDwgStates();
    }
    
    @Override public void sendDrawingCopy(AddDwgCoEvent.DrawingToOtherParam param)
    {
        IBimService bimService = ServiceLocator.getBimService();
        if (bimService != null) bimService.sendDrawingToOther(param);
    }
    
    @Override public void addDrawingCollab(CollaborationEntity.BVCollaborationInfo collaborationInfo)
    {
        IBimService bimService = ServiceLocator.getBimService();
        if (bimService != null) bimService.addCollaboration(collaborationInfo);
    }

    @Override public void selectDrawingProject(ProjInfo projInfo)
    {
        IBimService bimService = ServiceLocator.getBimService();
        if (bimService != null) bimService.selectProject(projInfo);
    }

    /**
     * Asking the fragment to consume the back press is itself the back handling, so true means the
     * fragment used it; any other fragment type gives false.
     */
    @Override public boolean isDrawingFragment(Fragment fragment)
    {
        if (fragment instanceof DeptDrawingListFragment)
        {
            DeptDrawingListFragment deptDrawingListFragment = (DeptDrawingListFragment) fragment;
            if (deptDrawingListFragment.consumeBackPress())
            {
                return true;
            }
        }
        
        return false;
    }

    @Override public Fragment createDrawingFragment(ProjInfo projInfo, Common.FilterParam filterParam)
    {
        // filterParam is not used here; a filter reaches this fragment only through a later
        // applyDrawingFilter call, and projInfo must be non-null.
        pdfListFragment = PdfDrawingListFragment.newDeptInstance(projInfo.deptId, projInfo.ppid);
        return pdfListFragment;
    }

    @Override public void applyDrawingFilter(Common.FilterParam filterParam)
    {
        if (pdfListFragment != null) pdfListFragment.applyFilter(filterParam, true);
    }

    @Override public ParamJob createDrawingListJob(Integer ppid, Integer filterType)
    {
        // Only ppid and type are set, unlike the org-based parameters in createFilterManager.
        FilterConditionEvent.GetDrawingFilterConditionParam param = new FilterConditionEvent.GetDrawingFilterConditionParam();
        param.ppid = ppid;
        param.type = filterType;
        return new GetDrawingConditionJob(param);
    }

    @Override public void markDrawing(DwgFile docInfo, int page, String coId, double x, double y, double z, boolean enableEdit)
    {
        final Activity topActivity = AppContext.getInstance().getTopActivity();
        if (topActivity == null) return;
        PdfDrawingEvent.PdfDrawingEntity entity = new PdfDrawingEvent.PdfDrawingEntity();
        entity.pdfKey = docInfo.uuid;
        entity.pdfMd5 = docInfo.md5;
        entity.pdfName = docInfo.docName;
        // Unlike bindDrawing, a non-numeric docId is not caught here, so NumberFormatException
        // ends the call before anything opens.
        entity.pdfId = Integer.parseInt(docInfo.docId);
        entity.ppid = docInfo.ppid;

        PDFDrawingReadActivity.OpenParam param = new PDFDrawingReadActivity.OpenParam();
        param.mode = 1;
        param.targetId = coId;
        param.page = page;
        PDFDrawingReadActivity.openWithParam(topActivity, entity, false, param);
    }

    @Override public void openDrawingDoc(GetProjDocEvent.DocInfo docInfo)
    {
        final Activity topActivity = AppContext.getInstance().getTopActivity();
        if (topActivity == null) return;
        PdfDrawingEvent.PdfDrawingEntity entity = new PdfDrawingEvent.PdfDrawingEntity();
        entity.pdfKey = docInfo.fileuuid;
        // ppid is narrowed to int for the entity.
        entity.ppid = (int)docInfo.ppid;
        entity.pdfMd5 = docInfo.fileMd5;
        entity.pdfName = docInfo.filename;
        entity.pdfId = Integer.parseInt(docInfo.docId);
        entity.modifyUser = docInfo.modifyUser;
        entity.pdfSize = docInfo.filesize;
        // The status is set to FILE_EXIST before opening the reader.
        entity.status = DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST;
        PDFDrawingReadActivity.open(topActivity, entity, false);
    }
}
