package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.mylubancommon.events.ProjInfo;
import java.util.ArrayList;
import java.io.Serializable;
import java.util.List;

/**
 * CameraMonitorEntity: the data the BIM jobs send and the results they post; written from its callers.
 */
public class CameraMonitorEntity {

    public static final int CLARITY = 0;

    public static class CameraItem implements Serializable {
        public String cameraKey;
        public String configId;
        public List supportStreamList;
    }

    public static class CameraMonitorReverseParam implements Serializable {
        public MonitorInfo monitorInfo;
    }

    public static class CameraMonitorReverseResult extends RestMethod.RestResult implements Serializable {
        public String floor;
        public List monitorPointInfoList;
        public ProjInfo projInfo;
    }

    public static class CameraUniqParam implements Serializable {
    }

    public static class CameraUrl implements Serializable {
    }

    public static class CapturePicUrl implements Serializable {
        public String cameraKey;
        public Object configId;
        public Object picUrl;
    }

    public static class CapturePicUrlParam implements Serializable {
        public ArrayList<CameraUniqParam> cameras;
        public Integer picQuality;
        public Integer picSize;
    }

    public static class CapturePicUrlResult extends RestMethod.RestResult implements Serializable {
        public List<CameraMonitorEntity.CapturePicUrl> urls;
    }

    public static class ControlCameraParam implements Serializable {
        public String cameraKey;
        public String configId;
        public String operation;
    }

    public static class ControlCameraResult extends RestMethod.RestResult implements Serializable {
    }

    public static class GetMonitorByPpidParam implements Serializable {
        public Object cameraIds;
        public Object manufacturerId;
    }

    public static class GetMonitorUrlParam implements Serializable {
        public String cameraId;
        public Object deptId;
        public String manufacturerId;
        public int type;
    }

    public static class GetMonitorUrlResult extends RestMethod.RestResult implements Serializable {
        public CLARITY clarity;
        public CameraUrl hlsUrl;
    }

    public static class GetProjMonitorPointListResult extends RestMethod.RestResult implements Serializable {
        public List<CameraMonitorEntity.MonitorPointInfo> monitorPointInfoList;
    }

    public static class IotPicUrl implements Serializable {
        public String picUrl;
    }

    /** The IoT platform's answer: its data under "data". */
    public static class IotResponse<T> implements Serializable {
        public T data;
    }

    public static class IotPicUrlResponse extends IotResponse<IotPicUrl> {
    }

    public static class MonitorInfo implements Serializable {
        public String accessToken;
        public String assetId;
        public String baseUrl;
        public String deptId;
        public String id;
        public String manufacturerId;
        public List name;
        public String type;
    }

    public static class MonitorListParam implements Serializable {
        public String deptId;
        public String nodeId;
        public Integer nodeType;
    }

    public static class MonitorListResult extends RestMethod.RestResult implements Serializable {
        public List monitorInfoList;
    }

    public static class MonitorPointInfo implements Serializable {
        public List<CameraMonitorEntity.CameraItem> cameras;
        public String controlName;
        public String floor;
        public boolean isZoomReverseCheck;
        public int level;
        public Integer ppid;
        public double xaxis;
        public double yaxis;
    }

    public static class CLARITY implements Serializable {
    }

}
