package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * GetPatrolTaskProgressEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetPatrolTaskProgressEvent extends RestMethod.RestResult {

    public static class RsPointDayCountVO implements Serializable {
        public Integer taskTotal;
    }

    public static class RsPointDayDoneInfoVO implements Serializable {
        public Long dateMills;
        public RsPointDayCountVO rsTaskDayCount;
    }

    public static class RsTaskDayVO implements Serializable {
        public List<RsPointDayDoneInfoVO> rsPointDayDoneInfo;
    }

}
