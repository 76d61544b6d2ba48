/*
 * Finds where a monitoring camera sits in a project and returns that project's monitor points with
 * the camera's point marked. It chains three lookups: the control points for the camera id give a
 * ppid and a floor, the ppid gives the project info that becomes a ProjInfo, and the ppid also
 * gives the project's full monitor point list. Each step runs only if the one before it succeeded.
 * isSucc is forced true only once the point list is non-empty.
 */
package com.selroria.bimview4phone.jobs;

import android.text.TextUtils;

import com.selroria.bimview4phone.events.CameraMonitorEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import util.CollectionUtils;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class CameraMonitorReverseJob extends
        ParamJob<CameraMonitorEntity.CameraMonitorReverseResult> {

    /**
     * Retrofit service returning the control points for a list of camera ids; this job always
     * sends exactly one id.
     */
    public interface GetMonitorByPpid {
        @ServerName("pdscommon")
        @POST("rs/iot/getControlPointInfosByCameraId")
        Call<List<CameraMonitorEntity.MonitorPointInfo>> getMonitorByPpid(
                @Body CameraMonitorEntity.GetMonitorByPpidParam param)
                throws Exception;
    }

    public CameraMonitorReverseJob(Object param) {
        super(param);
    }

    @Override
    protected CameraMonitorEntity.CameraMonitorReverseResult doExecute(Object param)
            throws Throwable {
        CameraMonitorEntity.CameraMonitorReverseResult result = new CameraMonitorEntity.CameraMonitorReverseResult();
        CameraMonitorEntity.CameraMonitorReverseParam arg = (CameraMonitorEntity.CameraMonitorReverseParam) param;
        // 通过 监控点 获取ppid
        CameraMonitorEntity.GetMonitorByPpidParam monitorParam = new CameraMonitorEntity.GetMonitorByPpidParam();
        monitorParam.manufacturerId = arg.monitorInfo.manufacturerId;
        monitorParam.cameraIds = Collections.singletonList(arg.monitorInfo.id);
        RestMethod.RestResult netRes = LbRestMethodProxy.callDataMethod(
                GetMonitorByPpid.class,
                RestMethod.getMethod(GetMonitorByPpid.class,
                        "getMonitorByPpid", monitorParam), monitorParam);
        result.fill(netRes);
        if (!netRes.isSucc) {
            return result;
        }
        List<CameraMonitorEntity.MonitorPointInfo> monitorPointInfos = (List<CameraMonitorEntity.MonitorPointInfo>) netRes.result;
        // Only the first returned point is used; a camera with no point, or a point without a
        // ppid, fails with a fixed message.
        if (CollectionUtils.isEmpty(monitorPointInfos) || monitorPointInfos.get(0).ppid == null) {
            result.errMsg = "该监控摄像头未绑定模型";
            result.isSucc = false;
            return result;
        }
        // The null check above keeps this unboxing from throwing; this ppid feeds both of the
        // later lookups.
        int ppid = monitorPointInfos.get(0).ppid;
        // 通过ppid 获取 项目信息
        GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult projectRes = GetProjectInfoByPpidJob
                .fetchProjectInfo(ppid);
        // A failed project lookup is reported as a failure. Later early returns keep the state
        // filled from the first call. They leave projInfo and the point list unset.
        if (!projectRes.isSucc) {
            result.fill(projectRes);
            return result;
        }

        result.projInfo = buildProjInfo(ppid, projectRes.projectCoInfo);
        // projInfo and floor are set before the point list is loaded, so they are present even
        // when that load fails or returns an empty list.
        result.floor = monitorPointInfos.get(0).floor;

        CameraMonitorEntity.GetProjMonitorPointListResult projMonitorPointListResult = GetProjMonitorPointListJob
                .loadProjMonitorPointList(ppid);
        if (!projMonitorPointListResult.isSucc) {
            return result;
        }
        List<CameraMonitorEntity.MonitorPointInfo> monitorPointInfoList = projMonitorPointListResult.monitorPointInfoList;
        if (CollectionUtils.isEmpty(monitorPointInfoList)) {
            return result;
        }

        CameraMonitorEntity.MonitorPointInfo checkedItem = null;
        // Marks at most one point: the first whose first camera has a cameraKey equal to the
        // camera id and a configId equal to the manufacturer id. TextUtils.equals treats two nulls
        // as equal. Only the first camera of each point is compared. If nothing matches, no point
        // is marked and the job still succeeds.
        for (int i = 0; i < monitorPointInfoList.size(); i++) {
            checkedItem = monitorPointInfoList.get(i);
            if (checkedItem != null && !CollectionUtils.isEmpty(checkedItem.cameras)
                    && checkedItem.cameras.get(0) != null) {
                String cameraIndex = checkedItem.cameras.get(0).cameraKey;
                String configId = checkedItem.cameras.get(0).configId;
                if (TextUtils.equals(cameraIndex, arg.monitorInfo.id)
                        && TextUtils.equals(configId,
                        arg.monitorInfo.manufacturerId)) {
                    checkedItem.isZoomReverseCheck = true;
                    break;
                }
            }
        }

        // Success is set explicitly, since the result was last filled from the first request.
        result.isSucc = true;
        result.monitorPointInfoList = monitorPointInfoList;

        return result;
    }

    /**
     * Copies project fields into a ProjInfo. A null projectCoInfo gives an empty ProjInfo, without
     * even the ppid. Missing values get different defaults: a null deptId becomes an empty string,
     * missing model info gives an empty model uuid, and a missing tree file or empty tree uuid
     * gives null.
     */
    private ProjInfo buildProjInfo(Integer ppid,
                                   GetProjectInfoByPpidEvent.ProjectCoInfo projectCoInfo) {
        ProjInfo projectFileInfo = new ProjInfo();
        if (projectCoInfo == null) {
            return projectFileInfo;
        }
        projectFileInfo.ppid = ppid;
        projectFileInfo.deptId = projectCoInfo.deptId == null ? ""
                : projectCoInfo.deptId;
        projectFileInfo.projType = projectCoInfo.projType;
        projectFileInfo.projName = projectCoInfo.projName;
        projectFileInfo.subType = projectCoInfo.subType;
        projectFileInfo.productId = projectCoInfo.productId;
        projectFileInfo.deptName = projectCoInfo.deptName;
        projectFileInfo.modelFileUuid = projectCoInfo.modelInfo != null ? projectCoInfo.modelInfo.fileUUID
                : "";
        projectFileInfo.buweiFileUuid = projectCoInfo.treeFileInfo != null
                && !TextUtils.isEmpty(projectCoInfo.treeFileInfo.fileUUID) ? projectCoInfo.treeFileInfo.fileUUID
                : null;
        projectFileInfo.isExtractLocationTree = projectCoInfo.isExtractLocationTree;
        return projectFileInfo;
    }

}
