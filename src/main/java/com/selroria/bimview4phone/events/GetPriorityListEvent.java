package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * GetPriorityListEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetPriorityListEvent extends RestMethod.ResponseStatus {

    public List<CoPriorityInfo> result;

    public static class CoPriorityInfo implements Serializable {
        public String code;
        public String name;
    }

    public static class Param implements Serializable {
        public boolean isRefresh;
    }

}
