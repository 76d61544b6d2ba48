/*
 * Request and result shapes for camera monitoring: listing monitors and monitor points, resolving
 * a live stream URL, capturing pictures and sending pan/tilt/zoom operations. A camera is named by
 * cameraKey plus configId in CameraItem, CapturePicUrl and ControlCameraParam. It is named by
 * cameraId plus manufacturerId in CameraUniqParam and the URL and list params. convertDirection
 * turns a screen command into the platform's direction string. Every class ending in Result
 * extends RestResult, while IotResponse instead wraps the IoT platform's payload under data.
 */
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

    /**
     * The IoT platform's direction value for a pan/tilt/zoom command of the camera screen; "" for a
     * command the platform does not support (AUTO).
     */
    public static String convertDirection(String command) {
        // A switch on a String throws NullPointerException for a null command. Matching is exact
        // and case-sensitive, so "up", "AUTO" or any unknown command falls to default and yields
        // "".
        switch (command) {
            case "UP": return "up";
            case "DOWN": return "down";
            case "LEFT": return "left";
            case "RIGHT": return "right";
            // Diagonals join the two directions with a hyphen: LEFT_UP gives "left-up".
            case "LEFT_UP": return "left-up";
            case "LEFT_DOWN": return "left-down";
            case "RIGHT_UP": return "right-up";
            case "RIGHT_DOWN": return "right-down";
            case "ZOOM_IN": return "zoom-in";
            case "ZOOM_OUT": return "zoom-out";
            default: return "";
        }
    }


    public static class CameraItem implements Serializable {
        public String cameraKey;
        public String configId;
        public List<String> supportStreamList;
    }

    public static class CameraMonitorReverseParam implements Serializable {
        public MonitorInfo monitorInfo;
    }

    public static class CameraMonitorReverseResult extends RestMethod.RestResult implements Serializable {
        public String floor;
        public List<MonitorPointInfo> monitorPointInfoList;
        public ProjInfo projInfo;
    }

    /** One camera, by its id and maker. */
    public static class CameraUniqParam implements Serializable {
        public String cameraId;
        public String manufacturerId;

        /**
         * Sets both parts of the camera's identity at once; the fields stay public and can still
         * be changed afterwards.
         */
        public CameraUniqParam(String cameraId, String manufacturerId) {
            this.cameraId = cameraId;
            this.manufacturerId = manufacturerId;
        }
    }

    /** Where a camera's live stream is played from. */
    public static class CameraUrl implements Serializable {
        public String hlsUrl;
    }

    public static class CapturePicUrl implements Serializable {
        public String cameraKey;
        public String configId;
        public String picUrl;
    }

    public static class CapturePicUrlParam implements Serializable {
        /**
         * Declared as ArrayList rather than List, so callers must pass that concrete type.
         */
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
        public List<String> cameraIds;
        public String manufacturerId;
    }

    public static class GetMonitorUrlParam implements Serializable {
        public String cameraId;
        public String deptId;
        public String manufacturerId;
        public String type;
    }

    public static class GetMonitorUrlResult extends RestMethod.RestResult implements Serializable {
        public CLARITY clarity;
        /**
         * hlsUrl holds a CameraUrl, so the address string itself is read as hlsUrl.hlsUrl.
         */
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
        /**
         * Generic, so each IoT answer type only has to name its payload type, as IotPicUrlResponse
         * does with IotPicUrl.
         */
        public T data;
    }

    /**
     * Fixing T in a subclass keeps the payload type IotPicUrl visible through reflection, which
     * erasure would hide in a bare IotResponse<IotPicUrl>.
     */
    public static class IotPicUrlResponse extends IotResponse<IotPicUrl> {
    }

    public static class MonitorInfo implements Serializable {
        public String accessToken;
        public String assetId;
        public String baseUrl;
        public String deptId;
        public String id;
        public String manufacturerId;
        public String name;
        public String type;
    }

    public static class MonitorListParam implements Serializable {
        public String deptId;
        public String nodeId;
        /**
         * nodeType is boxed, so it may be left null, unlike a primitive int.
         */
        public Integer nodeType;
    }

    public static class MonitorListResult extends RestMethod.RestResult implements Serializable {
        public List<MonitorInfo> monitorInfoList;
    }

    public static class MonitorPointInfo implements Serializable {
        public List<CameraMonitorEntity.CameraItem> cameras;
        public String controlName;
        public String floor;
        /**
         * The primitive boolean and int default to false and 0 when unset, while ppid is boxed and
         * can stay null.
         */
        public boolean isZoomReverseCheck;
        public int level;
        public Integer ppid;
        public double xaxis;
        public double yaxis;
    }

    /** The stream quality asked for: low (default) or high. */
    public enum CLARITY {
        LOW,
        HIGH
    }

}
