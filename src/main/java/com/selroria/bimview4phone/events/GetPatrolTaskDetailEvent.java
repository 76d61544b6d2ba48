package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * GetPatrolTaskDetailEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetPatrolTaskDetailEvent extends RestMethod.ResponseStatus {

    public RsTaskVO result;

    public static class RsTaskVO implements Serializable {
        public String cycleExactDate;
        public Integer cycleFrequency;
        public Integer cycleType;
        public Long endTimeMills;
        public String ppIdName;
        public String remark;
        public String rsMarkName;
        public List<PatrolEntity.RsTaskUserVO> rsTaskUserList;
        public Long startTimeMills;
        public String taskName;
    }

}
