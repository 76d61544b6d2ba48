/*
 * The state result lists, for each state key, its CompStateLife date ranges, plus the flags
 * isGetTree and isShowTime. CompStateLife is also the range type EditCompStateEvent sends.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * GetCompStateEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetCompStateEvent extends RestMethod.ResponseStatus {

    public List<CompStateInfo> result;
    public boolean isGetTree;
    public Boolean isShowTime;


    public static class CompStateInfo implements Serializable {
        public List<GetCompStateEvent.CompStateLife> stateDates;
        public String stateKey;
    }

    /**
     * Both dates are boxed Long, so either may be null.
     */
    public static class CompStateLife implements Serializable {
        public Long endDate;
        public Long startDate;

        public CompStateLife() {
        }

        public CompStateLife(Long startDate, Long endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }
    }

}
