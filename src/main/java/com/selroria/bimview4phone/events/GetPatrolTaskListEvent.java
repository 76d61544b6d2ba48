package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * GetPatrolTaskListEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetPatrolTaskListEvent extends RestMethod.ResponseStatus {

    public List<RsPointVO> result;
    public String date;
    public long dateMillis;


    public static class RsPointVO implements Serializable {
        public String pointName;
        public String remark;
        public List<PatrolEntity.RsTaskBean> rsTasks;
        public String floor;
        public String handle;
        public int latestResult = -1;
        public Integer ppId;
        public String ppIdName;
        public String proxyId;
        public List<String> treePaths;
    }

}
