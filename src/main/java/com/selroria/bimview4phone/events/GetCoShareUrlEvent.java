package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * GetCoShareUrlEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetCoShareUrlEvent extends RestMethod.ResponseStatus {

    public CoShareInfo result;

    public static class CoShareInfo implements Serializable {
        public String desc;
        public String maker;
        public String name;
        public String picUrl;
        public String url;
    }

}
