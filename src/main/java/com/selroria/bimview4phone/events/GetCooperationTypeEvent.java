package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * GetCooperationTypeEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetCooperationTypeEvent extends RestMethod.ResponseStatus {

    public List<CoTypeVo> result;

    public static class CoType implements Serializable {
        public String color;
        public Integer isShow;
        public String name;
        public Integer productId;
        public String typeId;
    }

    public static class CoTypeVo implements Serializable {
        public String color;
        public String name;
        public String typeId;
    }

    public static class Param implements Serializable {
        public boolean isRefresh;
    }

}
