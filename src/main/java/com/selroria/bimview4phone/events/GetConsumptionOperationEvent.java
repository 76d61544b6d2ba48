package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * GetConsumptionOperationEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetConsumptionOperationEvent extends RestMethod.RestResult {
    public List<ConsumptionOperationInfo> consumpOperationInfoList;


    public static class ConsumptionOperationInfo implements Serializable {
        public long createTimeMills;
        public Integer operationType;
        public String realname;
        public String username;
        public String uuid;
    }

}
