package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.bimview4phone.events.GetPatrolTaskListEvent.RsPointVO;
import java.io.Serializable;
import java.util.List;

/**
 * AddPatrolEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class AddPatrolEvent extends RestMethod.RestResult {

    public Object arg;
    public Object errCode;
    public String errMsg;
    public boolean isLaunchCo;
    public boolean isSucc;
    public List<RsPointVO> result;


    public static class Arg implements Serializable {
        public List<PatrolEntity.RsLogDataLocal> RsLogDataList;
        public String address;
        public List<PatrolEntity.RsTaskBean> canAddRsMarks;
        public Long clientCreateTime;
        public Object compInfo;
        public boolean isLaunchCo;
        public boolean isOffline;
        public Double latitude;
        public Double longitude;
        public String offlineTaskId;
        public Integer origin;
        public String patrolDes;
        public String patrolName;
        public Object photoInfos;
        public ProjInfo projInfo;
        public String proxyId;
        public String remark;
    }

    public static class PatrolState implements Serializable {
        public Object ERROR;
        public Object PASS;
        public Object READY;
    }

    public static class RsLogId implements Serializable {
    }

    public static class RsPointVO implements Serializable {
        public Object pointName;
    }

}
