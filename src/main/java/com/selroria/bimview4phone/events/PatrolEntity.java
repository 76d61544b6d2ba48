/*
 * Patrol data shapes: points (RsPointVO) with their marks (RsTaskBean), logs to add (RsLogParam
 * built from RsLogData and attachment params), logs read back (RsLogVO), and request and result
 * pairs for department task lists and progress, point detail with logs, log detail and task info
 * with logs. Requests nest: GetPatrolDetailAndLogListParam combines a QueryRsLogParam and an
 * RsPointParam, and the two department Params wrap their Arg. Every result type extends
 * RestMethod.RestResult. The first four nested types do not implement Serializable; all the others
 * do.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import com.selroria.mylubancommon.events.Common.DynamicGroupParam;
import com.selroria.bimview4phone.events.GetPatrolTaskDetailEvent.RsTaskVO;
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
        public ArrayList<RsLogData> rsLogDatas;
        public String proxyId;
        /**
         * The creation time is a boxed Long here, while RsLogVO returns it as the String
         * clientCreateTimeMills.
         */
        public Long clientCreateTime;
        public String address;
        /**
         * Longitude and latitude are boxed, so a log without a location can leave them null.
         */
        public Double longitude;
        public Double latitude;
    }

    /** The result recorded for one mark of a point, kept on the device until uploaded. */
    public static class RsLogDataLocal {
        public String rsMarkId;
        public String rsMarkName;
        public Integer result;
        public String remark;
        /**
         * photoInfos starts as an empty list, so photos can be added without creating it.
         */
        public List<AttachmentItem> photoInfos = new ArrayList<>();
    }

    /** A mark (check item) of a patrol task; status 1 means it can be recorded. */
    public static class RsTaskBean {
        /**
         * latestResult starts at -1 rather than 0, so a mark that was never given a result reads
         * -1; PatrolInfo.result starts at 0 instead.
         */
        public int latestResult = -1;
        public String rsMarkName;
        public String taskId;
        public String taskName;
        public String rsMarkId;
        /**
         * A primitive int, so it reads 0 when the data leaves it out.
         */
        public int rsMarkStatus;
    }

    /** A patrol point and where it is. */
    public static class RsPointVO {
        public String pointName;
        public String handle;
        public List<String> treePaths;
        public Integer ppId;
        public String ppIdName;
        public String remark;
        public List<RsTaskBean> rsTasks;
        /**
         * projType is a boxed Integer here, while CoBindInfo in GetLocationInfoEvent holds
         * projType as a String.
         */
        public Integer productId;
        public Integer projType;
        public String floor;
    }
    /**
     * Adds no fields; only the inherited RestResult outcome is returned.
     */
    public static class DeletePatrolLogEvent extends RestMethod.RestResult implements Serializable {
    }

    public static class GetDeptPatrolTaskListArg implements Serializable {
        public Long dateMillis;
        public String deptId;
        public List<DynamicGroupParam> groups;
    }

    public static class GetDeptPatrolTaskListParam implements Serializable {
        /**
         * The date string and isTodayTask sit beside the wrapped arg rather than inside it, next
         * to the arg's own dateMillis.
         */
        public GetDeptPatrolTaskListArg arg;
        public String date;
        public boolean isTodayTask;
    }

    public static class GetDeptPatrolTaskProgressArg implements Serializable {
        public String deptId;
        /**
         * Both range bounds are boxed and may be null.
         */
        public Long endDateMillis;
        public List<DynamicGroupParam> groups;
        public Long startDateMillis;
    }

    public static class GetDeptPatrolTaskProgressParam implements Serializable {
        public GetDeptPatrolTaskProgressArg arg;
    }

    public static class GetEnterpriseMarksResult extends RestMethod.RestResult implements Serializable {
        public List<RSMarkVoBase> marks;
    }

    public static class GetPatrolDetailAndLogListParam implements Serializable {
        public Integer origin;
        public QueryRsLogParam param;
        public boolean refreshDetail;
        public RsPointParam rsPointParam;
    }

    public static class GetPatrolDetailAndLogListResult extends RestMethod.RestResult implements Serializable {
        public List<RsLogVO> rsLogVOs;
        public RsPointVO rsPointVO;
    }

    public static class GetPatrolDetailResult extends RestMethod.RestResult implements Serializable {
        public PatrolEntity.RsPointVO rsPointVO;
    }

    public static class GetPatrolLogDetailResult extends RestMethod.RestResult implements Serializable {
        public PatrolEntity.RsLogVO rsLogVO;
    }

    public static class GetPatrolLogListResult extends RestMethod.RestResult implements Serializable {
        public List<RsLogVO> rsLogVOs;
    }

    public static class GetPatrolTaskInfoAndLogParam implements Serializable {
        /**
         * isUpdateTaskInfo is a primitive boolean in the request but a boxed Boolean in
         * GetPatrolTaskInfoAndLogResult, where it may be null.
         */
        public boolean isUpdateTaskInfo;
        public QueryRsLogParam queryRsLogParam;
        public String taskId;
    }

    public static class GetPatrolTaskInfoAndLogResult extends RestMethod.RestResult implements Serializable {
        public Boolean isUpdateTaskInfo;
        public List<RsLogVO> patrolLogList;
        public RsTaskVO taskDetail;
    }

    public static class PatrolInfo implements Serializable {
        public String id;
        public boolean isUsable;
        public String mark;
        public String markId;
        /**
         * photoInfos starts empty and result starts at 0.
         */
        public List<AttachmentItem> photoInfos = new ArrayList<>();
        public String remark;
        public Integer result = 0;
    }

    public static class QueryRsLogParam implements Serializable {
        /**
         * ppId is a String here, while RsPointVO and others hold it as an Integer.
         */
        public Integer count;
        public String lastTime;
        public Integer pageSize;
        public String ppId;
        public String proxyId;
        public Integer result;
        public String rsMarkId;
    }

    public static class RSMarkVoBase implements Serializable {
        public String rsMarkId;
        public String rsMarkName;
    }

    public static class RsLogAttachmentParam implements Serializable {
        public String extension;
        public String md5;
        public String name;
        /**
         * Both sizes are boxed Integers and may be null.
         */
        public Integer size;
        public String thumbnailMd5;
        public Integer thumbnailSize;
        public String thumbnailUuid;
        public String uuid;
    }

    public static class RsLogData implements Serializable {
        public String remark;
        public Integer result;
        public ArrayList<RsLogAttachmentParam> rsLogAttachmentList;
        public String rsMarkId;
    }

    public static class RsLogVO implements Serializable {
        public String coId;
        public String clientCreateTimeMills;
        /**
         * The creation time comes back as a String, not a number.
         */
        public String id;
        public String realName;
        public Integer result;
        public List<PatrolEntity.RsLogAttachmentParam> rsLogAttachmentList;
        public String rsLogRemark;
        public String rsMarkName;
        public String thumbnailUuid;
        public String userName;
    }

    public static class RsPointParam implements Serializable {
        public Long dateMillis;
        public String proxyId;
    }

    public static class RsTaskUserVO implements Serializable {
        public String realName;
        public String userName;
    }

}
