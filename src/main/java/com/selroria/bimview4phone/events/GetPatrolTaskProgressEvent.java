/*
 * Result shape of a patrol task progress request. The event's result holds an RsTaskDayVO whose
 * list pairs dates in milliseconds with counts of total and done tasks. Both entry types offer a
 * no-argument constructor next to the full one.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * GetPatrolTaskProgressEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetPatrolTaskProgressEvent extends RestMethod.ResponseStatus {

    public RsTaskDayVO result;

    public static class RsPointDayCountVO implements Serializable {
        public Integer taskTotal;
        public Integer taskDone;

        /**
         * With a second constructor declared, Java generates no default one, so this empty
         * constructor is what lets code create the object bare; both counts then stay null.
         */
        public RsPointDayCountVO() {
        }

        /**
         * Both counts are boxed and may be null; new RsPointDayCountVO(5, 3) holds taskTotal 5 and
         * taskDone 3.
         */
        public RsPointDayCountVO(Integer taskTotal, Integer taskDone) {
            this.taskTotal = taskTotal;
            this.taskDone = taskDone;
        }
    }

    public static class RsPointDayDoneInfoVO implements Serializable {
        public Long dateMills;
        public RsPointDayCountVO rsTaskDayCount;

        /**
         * As above, this keeps a no-argument constructor; dateMills and rsTaskDayCount start null.
         */
        public RsPointDayDoneInfoVO() {
        }

        public RsPointDayDoneInfoVO(Long dateMills, RsPointDayCountVO rsTaskDayCount) {
            this.dateMills = dateMills;
            this.rsTaskDayCount = rsTaskDayCount;
        }
    }

    public static class RsTaskDayVO implements Serializable {
        public List<RsPointDayDoneInfoVO> rsPointDayDoneInfo;
    }

}
