/*
 * Builds a camera list for a set of departments, optionally narrows it to cameras bound to a
 * project's monitor points, and then filters by a name keyword. doExecute posts the param list and
 * returns early on failure or when the list is empty. When ppid is set, it loads the project's
 * points through GetProjMonitorPointListJob.loadProjMonitorPointList and matches cameras with
 * filterByPoints. filterByKeyword always runs last, on whichever list remains.
 */
package com.selroria.bimview4phone.jobs;

import android.text.TextUtils;

import com.selroria.bimview4phone.events.CameraMonitorEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 获取摄像机监控列表
 *
 */

public class GetCameraMonitorListJob extends ParamJob<CameraMonitorEntity.MonitorListResult> {

    /**
     * A null or empty keyword turns name filtering off.
     */
    private final String keyword;
    /**
     * A null ppid skips the monitor-point lookup, so every returned camera is kept before keyword
     * filtering.
     */
    private final Integer ppid;

    public GetCameraMonitorListJob(List<CameraMonitorEntity.MonitorListParam> param, String keyword, Integer ppid) {
        super(param);
        this.keyword = keyword;
        this.ppid = ppid;
    }

    @Override
    protected CameraMonitorEntity.MonitorListResult doExecute(Object o) throws Throwable {
        CameraMonitorEntity.MonitorListResult result = new CameraMonitorEntity.MonitorListResult();
        //noinspection unchecked
        List<CameraMonitorEntity.MonitorListParam> param = (List<CameraMonitorEntity.MonitorListParam>) o;
        RestMethod.RestResult netRes = LbRestMethodProxy.callDataMethod(GetCameraMonitorList.class,
                RestMethod.getMethod(GetCameraMonitorList.class, "getCameraMonitorList", List.class),
                param);
        result.fill(netRes);
        if (!result.isSucc) {
            return result;
        }

        //noinspection unchecked
        ArrayList<CameraMonitorEntity.MonitorInfo> monitorList = (ArrayList<CameraMonitorEntity.MonitorInfo>) netRes.result;
        // An empty or null list is returned as is, without loading points or applying the keyword.
        if (CollectionUtils.isEmpty(monitorList)) {
            result.monitorInfoList = monitorList;
            return result;
        }

        if (ppid != null) {
            CameraMonitorEntity.GetProjMonitorPointListResult pointListResult = GetProjMonitorPointListJob.loadProjMonitorPointList(ppid);
            // Filling again replaces the status from the camera call with the point-list call's
            // status, so a failed point load fails the whole job.
            result.fill(pointListResult);
            if (!result.isSucc) {
                return result;
            }

            // A project with no monitor points yields an empty list, not the unfiltered cameras.
            if (CollectionUtils.isEmpty(pointListResult.monitorPointInfoList)) {
                result.monitorInfoList = new ArrayList<>();
                return result;
            }

            List<CameraMonitorEntity.MonitorInfo> filteredMonitorInfoList = filterByPoints(monitorList, pointListResult.monitorPointInfoList);
            // Copied into a new list because filterByKeyword returns its input unchanged when no
            // keyword is set.
            result.monitorInfoList = new ArrayList<>(filterByKeyword(filteredMonitorInfoList));
        } else {
            result.monitorInfoList = new ArrayList<>(filterByKeyword(monitorList));
        }
        return result;
    }

    /**
     * Cameras are keyed by id concatenated with manufacturerId, and points are looked up by
     * cameraKey concatenated with configId; for example id "12" with manufacturerId "3" gives
     * "123", which matches cameraKey "12" with configId "3". A later camera with the same key
     * replaces an earlier one. Output follows the point order, and a camera referenced by two
     * points is added twice.
     */
    private List<CameraMonitorEntity.MonitorInfo> filterByPoints(List<CameraMonitorEntity.MonitorInfo> monitorList, List<CameraMonitorEntity.MonitorPointInfo> pointList) {
        Map<String, CameraMonitorEntity.MonitorInfo> monitorInfoMap = new LinkedHashMap<>();
        for (CameraMonitorEntity.MonitorInfo monitorInfo : monitorList) {
            monitorInfoMap.put(monitorInfo.id + monitorInfo.manufacturerId, monitorInfo);
        }

        List<CameraMonitorEntity.MonitorInfo> result = new ArrayList<>();
        for (CameraMonitorEntity.MonitorPointInfo monitorPointInfo : pointList) {
            //一个监控点可能有多个摄像头，只取第一个
            List<CameraMonitorEntity.CameraItem> cameras = monitorPointInfo.cameras;
            if (CollectionUtils.isEmpty(cameras)) {
                continue;
            }

            // Only the first camera of each point is matched; the rest are ignored.
            CameraMonitorEntity.CameraItem cameraItem = cameras.get(0);
            final String key = cameraItem.cameraKey + cameraItem.configId;
            CameraMonitorEntity.MonitorInfo monitorInfo = monitorInfoMap.get(key);
            if (monitorInfo != null) {
                result.add(monitorInfo);
            }
        }
        return result;
    }

    private List<CameraMonitorEntity.MonitorInfo> filterByKeyword(List<CameraMonitorEntity.MonitorInfo> list) {
        if (TextUtils.isEmpty(keyword)) {
            return list;
        }

        List<CameraMonitorEntity.MonitorInfo> result = new ArrayList<>();
        for (CameraMonitorEntity.MonitorInfo monitorInfo : list) {
            // Case-sensitive substring match, which assumes every camera name is non-null.
            if (monitorInfo.name.contains(keyword)) {
                result.add(monitorInfo);
            }
        }
        return result;
    }

    public interface GetCameraMonitorList {
        @ServerName("pdscommon")
        @POST("rs/iot/listIotVideoByDeptIds")
        Call<List<CameraMonitorEntity.MonitorInfo>> getCameraMonitorList(@Body List<CameraMonitorEntity.MonitorListParam> param) throws Exception;
    }
}
