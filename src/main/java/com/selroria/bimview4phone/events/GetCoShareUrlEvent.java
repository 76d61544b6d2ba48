package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * GetCoShareUrlEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetCoShareUrlEvent extends RestMethod.RestResult {

    public static class CoShareInfo implements Serializable {
        public String desc;
        public Object maker;
        public String name;
        public Object picUrl;
        public Object url;
    }

}
