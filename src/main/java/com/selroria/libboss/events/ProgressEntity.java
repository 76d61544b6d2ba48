/*
 * Groups the plain data classes used by the progress-photo screens: parameter classes that
 * describe requests, RestMethod.RestResult subclasses that carry responses, and row or map models
 * built from those responses. Photo data moves as ProgressPhotoInfo, which appears inside the
 * type, timeline, mine-list and group-list results and can be written to an Android Parcel. Upload
 * and update requests each come in a variant holding GetProgressPhotoInfoEvent.AttachmentParam
 * entries and a local variant holding AttachmentItem or AttachmentEditParam entries. None of the
 * classes keeps shared state or logic beyond construction, parceling and the item type read by
 * list adapters.
 */
package com.selroria.libboss.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProgressEntity {
    /**
     * 描述: 进度界面初始参数
     */
    public static class ProgressDetailInitArg implements java.io.Serializable {

        public String deptId;
        public String deptName;
        public long endDate;
        public int status;
        public long ppid;
        public String projName;

        /**
         * The argument implements java.io.Serializable so it can travel as one value. Every field
         * is copied as given with no checks, so null ids or names pass straight through.
         */
        public ProgressDetailInitArg(String deptId, String deptName, long endDate, int status, long ppid, String projName) {
            this.deptId = deptId;
            this.deptName = deptName;
            this.endDate = endDate;
            this.status = status;
            this.ppid = ppid;
            this.projName = projName;
        }
    }

    /**
     * The Integer fields are boxed, so a caller can leave type and groupNum as null instead of
     * sending a 0.
     */
    public static class GetProgressTypePhotoParam {

        public Integer type;
        public Integer groupNum;
        public String deptId;

    }

    public static class GetProgressTypePhotoResult extends RestMethod.RestResult {
        /**
         * The list starts empty, so a result with no list set yields zero items rather than null.
         * ProgressTypeItemInfo.photoList below has no initializer and is null until it is set.
         */
        public ArrayList<ProgressTypeItemInfo> list = new ArrayList<>();
    }

    public static class ProgressTypeItemInfo {
        public String groupId;
        public String groupName;
        public ArrayList<ProgressPhotoInfo> photoList;
    }

    /**
     * The class is Parcelable so photos can be put into an Intent or Bundle. The constructor and
     * writeToParcel must handle the fields in the same order: progressId, attachmentId, thumbUuid,
     * photoDate, fileName, updateTime.
     */
    public static class ProgressPhotoInfo implements Parcelable {

        public String progressId;
        public String attachmentId;
        public String thumbUuid;
        public Long photoDate;
        public String fileName;
        public Long updateTime;

        protected ProgressPhotoInfo(Parcel in) {
            progressId = in.readString();
            attachmentId = in.readString();
            thumbUuid = in.readString();
            // Each nullable Long is stored as a flag byte followed by the value. A 0 flag means
            // null and no long follows, while a 1 flag means a long follows. For example,
            // photoDate null and updateTime 1000 write byte 0, then fileName, then byte 1 and
            // 1000, and the reader consumes exactly that sequence.
            if (in.readByte() == 0) {
                photoDate = null;
            } else {
                photoDate = in.readLong();
            }
            fileName = in.readString();
            if (in.readByte() == 0) {
                updateTime = null;
            } else {
                updateTime = in.readLong();
            }
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(progressId);
            dest.writeString(attachmentId);
            dest.writeString(thumbUuid);
            if (photoDate == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(photoDate);
            }
            dest.writeString(fileName);
            if (updateTime == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(updateTime);
            }
        }

        /**
         * The Parcelable contract requires this static CREATOR. createFromParcel delegates to the
         * protected constructor, and newArray returns an array of nulls of the requested size.
         */
        public static final Creator<ProgressPhotoInfo> CREATOR = new Creator<ProgressPhotoInfo>() {
            @Override
            public ProgressPhotoInfo createFromParcel(Parcel in) {
                return new ProgressPhotoInfo(in);
            }

            @Override
            public ProgressPhotoInfo[] newArray(int size) {
                return new ProgressPhotoInfo[size];
            }
        };
    }

    /**
     * lastPhotoDate and lastUpdateTime are boxed so they can be null. size is a primitive and is 0
     * if never set.
     */
    public static class GetProgressTimelinePhotoParam {
        public String deptId;
        public Long lastPhotoDate;
        public Long lastUpdateTime;
        public int size;
    }

    public static class GetProgressTimelinePhotoResult extends RestMethod.RestResult {
        public ArrayList<ProgressPhotoInfo> photoList = new ArrayList<>();
    }

    /**
     * Represents one row of a sectioned timeline list. A header row uses headName and leaves
     * photoInfo null. A data row uses photoInfo and keeps headName as the empty string.
     */
    public static class ProgressTimelineItemInfo implements MultiItemEntity {

        public String headName = "";
        public ProgressPhotoInfo photoInfo;
        public int itemType;    //1代表头，2代表数据
        public final static int TYPE_HEAD = 1;
        public final static int TYPE_DATA = 2;

        /**
         * Neither constructor checks that itemType matches the other argument. Passing TYPE_HEAD
         * with a photo gives a header row whose headName is empty.
         */
        public ProgressTimelineItemInfo(int itemType, ProgressPhotoInfo photoInfo) {
            this.itemType = itemType;
            this.photoInfo = photoInfo;
        }

        public ProgressTimelineItemInfo(int itemType, String headName) {
            this.itemType = itemType;
            this.headName = headName;
        }

        /**
         * Multi-item adapters read this value to pick the row type. It returns whatever was passed
         * to the constructor.
         */
        @Override
        public int getItemType() {
            return itemType;
        }
    }

    public static class GetProgressMineListParam {
        public String deptId;
        public Long lastUpdateTime;
        public int size;
    }

    public static class GetProgressMineListResult extends RestMethod.RestResult {
        public ArrayList<ProgressMineInfo> list = new ArrayList<>();
    }

    public static class ProgressMineInfo {
        public ArrayList<ProgressPhotoInfo> photoList;
        public String progressId;
        public long updateTime;
    }

    public static class UploadProgressPhotoParam {
        public String deptId;
        public int ppid;
        public String nodeId;
        public String photoDesc;
        public long photoDate;
        public String location;
        public ArrayList<GetProgressPhotoInfoEvent.AttachmentParam> attachments;
    }

    public static class UploadProgressPhotoResult extends RestMethod.RestResult {
    }

    public static class UpdateProgressPhotoParam {
        public String deptId;
        public String progressId;
        public int ppid;
        public String nodeId;
        public String photoDesc;
        public long photoDate;
        public String location;
        public ArrayList<GetProgressPhotoInfoEvent.AttachmentParam> attachments;
    }

    public static class UpdateProgressPhotoResult extends RestMethod.RestResult {
    }

    public static class DeleteProgressPhotoResult extends RestMethod.RestResult {
    }

    /**
     * This is the local counterpart of UploadProgressPhotoParam, with the same fields. Its
     * attachments are AttachmentItem entries rather than AttachmentParam entries.
     */
    public static class UploadProgressPhotoLocalParam {
        public String deptId;
        public int ppid;
        public String nodeId;
        public String photoDesc;
        public long photoDate;
        public String location;
        public ArrayList<AttachmentItem> attachments;
    }

    public static class UpdateProgressPhotoLocalParam {
        public String deptId;
        public String progressId;
        public int ppid;
        public String nodeId;
        public String photoDesc;
        public long photoDate;
        public String location;
        /**
         * The list starts empty and may mix entries built from existing attachments with entries
         * built from local AttachmentItem files, matching the two AttachmentEditParam
         * constructors.
         */
        public ArrayList<AttachmentEditParam> attachments = new ArrayList<>();
    }

    public static class GetProgressGroupPhotoListParam {
        public Long lastPhotoDate;
        public Long lastUpdateTime;
        public Integer size;
        public String groupId;
        public String deptId;
        public Integer type;
    }

    public static class GetProgressGroupPhotoListResult extends RestMethod.RestResult {
        /**
         * Unlike most result lists here, this one has no initializer and is null until filled.
         */
        public ArrayList<ProgressPhotoInfo> photoList;
    }

    /**
     * Adds a local path to the attachment parameter. localFilePath is set only by the
     * AttachmentItem constructor, so a non-null path marks an entry built from a local file.
     */
    public static class AttachmentEditParam extends GetProgressPhotoInfoEvent.AttachmentParam {

        /**
         * Copies the server-side identifiers, md5, size and name from an existing attachment, and
         * clears localFilePath.
         */
        public AttachmentEditParam(GetProgressPhotoInfoEvent.AttachmentParam param) {
            this.attachmentId = param.attachmentId;
            this.thumbUuid = param.thumbUuid;
            this.md5 = param.md5;
            this.fileSize = param.fileSize;
            this.fileName = param.fileName;
            localFilePath = null;
        }

        /**
         * For a local file, the identifiers and md5 are null and fileSize is 0L. Only the file
         * name and path come from the item.
         */
        public AttachmentEditParam(AttachmentItem info) {
            this.attachmentId = null;
            this.thumbUuid = null;
            this.md5 = null;
            this.fileSize = 0L;
            this.fileName = info.name;
            localFilePath = info.path;
        }

        public String localFilePath;
    }

    public static class GetProgressDeptNodeTypeListResult extends RestMethod.RestResult {
        public List<ProgressNodeType> nodeTypeList;
    }

    public static class ProgressNodeType {
        public String nodeTypeId;
        public String nodeTypeName;
    }

    /**
     * Serializable lets a group be passed as one value. groupType is boxed and may be null.
     */
    public static class ProgressPhotoGroupItem implements Serializable {
        public String groupName;
        public String groupId;
        public Integer groupType;

        public ProgressPhotoGroupItem(String groupName, String groupId, Integer groupType) {
            this.groupName = groupName;
            this.groupId = groupId;
            this.groupType = groupType;
        }
    }

    public static class GetBannerUuidsResult extends RestMethod.RestResult {
        public List<String> uuids = new ArrayList<>();
    }

    public static class GetProgressMapFilterConditionResult extends RestMethod.RestResult {
        public List<FilterGroupListItem> filterGroupList;
    }

    /**
     * Adds a list of checked positions to the inherited Common.DynamicGroup fields; the list
     * starts empty.
     */
    public static class FilterGroupListItem extends Common.DynamicGroup {
        public List<Integer> checkedPosList = new ArrayList<>();
    }

    public static class FilterListItem {
        public String name;
        public boolean isChecked;

        public FilterListItem(String name, boolean isChecked) {
            this.name = name;
            this.isChecked = isChecked;
        }
    }

    /**
     * Holds departments grouped by LatLng, the ProgressMapInfo summary, and marker lists grouped
     * by an Integer key. None of these fields is initialized, so each may be null.
     */
    public static class GetProgressMapInfoResult extends RestMethod.RestResult {
        public Map<LatLng, List<ProgressDeptInfo>> posDeptInfoMap;
        public ProgressMapInfo progressMapInfo;
        public Map<Integer, List<ProgressMapMarkerInfo>> markers;
    }

    public static class ProgressMapMarkerInfo {
        public double latitude;
        public double longitude;
        public String text;
        public List<ProgressDeptInfo> deptInfoList;

        /**
         * Neither constructor sets deptInfoList, so it stays null until assigned.
         */
        public ProgressMapMarkerInfo() {
        }

        public ProgressMapMarkerInfo(double latitude, double longitude, String text) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.text = text;
        }
    }

    /**
     * The dates are primitive longs that default to 0, while area, progressRatio and status are
     * boxed and may be null.
     */
    public static class ProgressDeptInfo implements Serializable {
        public long endDate;
        public String logo;
        public Double area;
        public String mileage;
        public String location;
        public Double progressRatio;
        public String statusName;
        public long startDate;
        public Integer status;
        public String name;
        public String id;
        public String countyName;
        public String countyCoordinate;
        public String provinceName;
        public String cityName;
        public String proviceCoordinate;
        public String cityCoordinate;
    }

    public static class ProgressMapInfo {
        public Integer completedDeptCount;
        public Integer allDeptCount;
        public Double progressTotalRatio;
        public List<ProgressDeptInfo> deptInfos;
    }
}
