package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Patrol (inspection round) data: points, marks and the logs recorded at a point.
 */
public class PatrolEntity {

    /** A patrol log to add at a point. */
    public static class RsLogParam {
        public Integer origin;
        public Object rsLogDatas;
        public Long proxyId;
        public Long clientCreateTime;
        public String address;
        public Double longitude;
        public Double latitude;
    }

    /** The result recorded for one mark of a point, kept on the device until uploaded. */
    public static class RsLogDataLocal {
        public Long rsMarkId;
        public String rsMarkName;
        public Integer result;
        public String remark;
        public List<AttachmentItem> photoInfos = new ArrayList<>();
    }

    /** A mark (check item) of a patrol task; status 1 means it can be recorded. */
    public static class RsTaskBean {
        public Object latestResult;
        public String rsMarkName;
        public String taskId;
        public String taskName;
        public String rsMarkId;
        public int rsMarkStatus;
    }

    /** A patrol point and where it is. */
    public static class RsPointVO {
        public Integer ppId;
        public String ppIdName;
        public String remark;
        public Object rsTasks;
        public Integer productId;
        public Integer projType;
        public String floor;
    }
    public static class DeletePatrolLogEvent extends RestMethod.RestResult implements Serializable {
    }

    public static class GetDeptPatrolTaskListArg implements Serializable {
        public Object dateMillis;
        public Object deptId;
        public List groups;
    }

    public static class GetDeptPatrolTaskListParam implements Serializable {
        public Object arg;
        public Object date;
        public boolean isTodayTask;
    }

    public static class GetDeptPatrolTaskProgressArg implements Serializable {
        public Object deptId;
        public Object endDateMillis;
        public List groups;
        public Object startDateMillis;
    }

    public static class GetDeptPatrolTaskProgressParam implements Serializable {
        public Object arg;
    }

    public static class GetEnterpriseMarksResult extends RestMethod.RestResult implements Serializable {
        public Object marks;
    }

    public static class GetPatrolDetailAndLogListParam implements Serializable {
        public Object origin;
        public String param;
        public boolean refreshDetail;
        public Object rsPointParam;
    }

    public static class GetPatrolDetailAndLogListResult extends RestMethod.RestResult implements Serializable {
        public List rsLogVOs;
        public Object rsPointVO;
    }

    public static class GetPatrolDetailResult extends RestMethod.RestResult implements Serializable {
        public PatrolEntity.RsPointVO rsPointVO;
    }

    public static class GetPatrolLogDetailResult extends RestMethod.RestResult implements Serializable {
        public PatrolEntity.RsLogVO rsLogVO;
    }

    public static class GetPatrolLogListResult extends RestMethod.RestResult implements Serializable {
        public List rsLogVOs;
    }

    public static class GetPatrolTaskInfoAndLogParam implements Serializable {
        public boolean isUpdateTaskInfo;
        public Object queryRsLogParam;
        public Object taskId;
    }

    public static class GetPatrolTaskInfoAndLogResult extends RestMethod.RestResult implements Serializable {
        public Object isUpdateTaskInfo;
        public List patrolLogList;
        public Object taskDetail;
    }

    public static class PatrolInfo implements Serializable {
        public String id;
        public boolean isUsable;
        public String mark;
        public Object markId;
        public List photoInfos;
        public String remark;
        public Integer result;
    }

    public static class QueryRsLogParam implements Serializable {
        public Integer count;
        public Object lastTime;
        public Integer pageSize;
        public Object ppId;
        public Object proxyId;
        public Integer result;
        public Object rsMarkId;
    }

    public static class RSMarkVoBase implements Serializable {
        public Object rsMarkId;
        public String rsMarkName;
    }

    public static class RsLogAttachmentParam implements Serializable {
        public Object extension;
        public Object md5;
        public Object name;
        public Object size;
        public Object thumbnailMd5;
        public Object thumbnailSize;
        public Object thumbnailUuid;
        public Object uuid;
    }

    public static class RsLogData implements Serializable {
        public Object remark;
        public List<RsPointVO> result;
        public Object rsLogAttachmentList;
        public Object rsMarkId;
    }

    public static class RsLogVO implements Serializable {
        public Object coId;
        public String clientCreateTimeMills;
        public Object id;
        public String realName;
        public Integer result;
        public List<PatrolEntity.RsLogAttachmentParam> rsLogAttachmentList;
        public String rsLogRemark;
        public String rsMarkName;
        public String thumbnailUuid;
        public Object userName;
    }

    public static class RsPointParam implements Serializable {
        public Object dateMillis;
        public Object proxyId;
    }

    public static class RsTaskUserVO implements Serializable {
        public String realName;
        public String userName;
    }

}
