package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import java.io.Serializable;
import java.util.List;

/**
 * AddPatrolEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class AddPatrolEvent extends RestMethod.ResponseStatus {

    public Arg arg;
    public boolean isLaunchCo;
    public RsLogId result;


    public static class Arg implements Serializable {
        public List<PatrolEntity.RsLogDataLocal> RsLogDataList;
        public String address;
        public List<PatrolEntity.RsTaskBean> canAddRsMarks;
        public Long clientCreateTime;
        public GraphDefine.CompInfo compInfo;
        public boolean isLaunchCo;
        public boolean isOffline;
        public Double latitude;
        public Double longitude;
        public String offlineTaskId;
        public Integer origin;
        public String patrolDes;
        public String patrolName;
        public List<AttachmentItem> photoInfos;
        public ProjInfo projInfo;
        public String proxyId;
        public String remark;
    }

    /** The result of a patrol: the code the server keeps (latestResult, log result) and the label shown. */
    public enum PatrolState {
        READY(-1, "未巡检"),
        PASS(0, "正常"),
        ERROR(1, "异常");

        private final int code;
        private final String name;

        PatrolState(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public int valueOf() {
            return code;
        }

        public String nameOf() {
            return name;
        }
    }

    /** The ids of the patrol logs the server saved (abnormal ones can launch a collaboration). */
    public static class RsLogId implements Serializable {
        public List<String> nRsLogIds;
    }

}
