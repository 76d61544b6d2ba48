package com.selroria.libmodulebridge.module.service;

import androidx.fragment.app.Fragment;

import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.commondata.DwgFile;
import com.selroria.mylubancommon.events.AddDwgCoEvent;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

/**
 * Returns mix raw ParamJob, Fragment and BVBaseFragment types.
 */
public interface IDrawingService extends IProvider {
    void bindDrawing(CollaborationEntity.DwgBind dwgBind, int buttonType, String bimCode);

    void openDrawingDoc(GetProjDocEvent.DocInfo docInfo);

    void openDwgFile(DwgFile dwgFileEntity, boolean isSwFile);

    void openDrawingProject(ProjInfo projInfo);

    void selectDrawingProject(ProjInfo projInfo);

    BVBaseFragment createBvDrawingFragment(ProjInfo projInfo, String filterID, List<Common.DynamicGroupParam> filterGroup);

    Fragment createDrawingFragment(ProjInfo projInfo, Common.FilterParam filterParam);

    void resetDrawing();

    void sendDrawingCopy(AddDwgCoEvent.DrawingToOtherParam param);

    Fragment getDrawingFragment();

    void hideDrawing();

    /**
     * Same parameter list as updateDrawingPlacement, so swapped calls still compile.
     */
    void placeDrawing(DwgFile dwgFileEntity, String bimID, double x, double y, double z, boolean selected);

    void updateDrawingPlacement(DwgFile dwgFileEntity, String bimID, double x, double y, double z, boolean selected);

    void setDrawingArgs(String bindId, String bindType);

    void applyDrawingFilter(Common.FilterParam filterParam);

    void filterDrawingGroups(List<Common.DynamicGroupParam> groups, String id);

    void addDrawingCollab(CollaborationEntity.BVCollaborationInfo coInfo);

    /**
     * The three doubles x, y and z are positional; mixing up their order does not fail to
     * compile.
     */
    void markDrawing(DwgFile dwgFile, int page, String coId, double x, double y, double z, boolean selectedStatus);

    /**
     * The caller passes the fragment it currently shows.
     */
    boolean isDrawingFragment(Fragment currentFragment);

    /**
     * Both ids are boxed Integers, so either may be null. The raw ParamJob result type is
     * unchecked.
     */
    ParamJob createDrawingListJob(Integer projectId, Integer bvId);
}
