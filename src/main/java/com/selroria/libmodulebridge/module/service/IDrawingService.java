/*
 * The drawing module's contract as an ARouter provider. It covers binding, opening, placing and
 * marking drawings, project selection, filtered drawing fragments, collaboration and a
 * drawing-list job. The placement methods take raw x, y and z doubles with an edit flag. The
 * interface sets no call order between these methods.
 */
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

public interface IDrawingService extends IProvider {
    /**
     * ppid is a primitive int, so a null boxed value fails when it is unboxed. serialNum is a free
     * String.
     */
    void bindDrawing(CollaborationEntity.DwgBind dwgBind, int ppid, String serialNum);

    void openDrawingDoc(GetProjDocEvent.DocInfo docInfo);

    void openDwgFile(DwgFile dwgFile, boolean enableEdit);

    void openDrawingProject(ProjInfo projInfo);

    void selectDrawingProject(ProjInfo projInfo);

    /**
     * Returns BVBaseFragment, while createDrawingFragment returns a plain Fragment.
     */
    BVBaseFragment createBvDrawingFragment(ProjInfo projInfo, String keyword, List<Common.DynamicGroupParam> groups);

    Fragment createDrawingFragment(ProjInfo projInfo, Common.FilterParam filterParam);

    void resetDrawing();

    void sendDrawingCopy(AddDwgCoEvent.DrawingToOtherParam param);

    Fragment getDrawingFragment();

    void hideDrawing();

    void placeDrawing(DwgFile dwgFileEntity, String bimID, double x, double y, double z, boolean enableEdit);

    /**
     * Has the same shape as placeDrawing, except that the String before the coordinates is a coId
     * instead of a bimID.
     */
    void updateDrawingPlacement(DwgFile dwgFileEntity, String coId, double x, double y, double z, boolean enableEdit);

    void setDrawingArgs(String serialNum, String processName);

    void applyDrawingFilter(Common.FilterParam filterParam);

    void filterDrawingGroups(List<Common.DynamicGroupParam> groups, String keyword);

    void addDrawingCollab(CollaborationEntity.BVCollaborationInfo coInfo);

    /**
     * The three doubles x, y and z are positional; mixing up their order does not fail to
     * compile.
     */
    void markDrawing(DwgFile dwgFile, int page, String coId, double x, double y, double z, boolean enableEdit);

    boolean isDrawingFragment(Fragment currentFragment);

    /**
     * ppid and filterType are boxed Integers, so either may be null. The raw ParamJob result type is
     * unchecked.
     */
    ParamJob createDrawingListJob(Integer ppid, Integer filterType);
}
