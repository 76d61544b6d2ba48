/*
 * Request and result shapes for component consumption quantities. ModelCompRequestArg asks by a
 * list of components given by floor, handle and subClass within one project. SearchCompRequestArg
 * asks by component name and classes with floor fields. The event itself, a RestResult, returns a
 * list of CompConsumptionBean entries.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * GetMultiCompConsumptionEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetMultiCompConsumptionEvent extends RestMethod.RestResult {
    public List<CompConsumptionBean> compConsumptionList;


    public static class CompConsumptionBean implements Serializable {
        public String consumptionName;
        public int consumptionType;
        public String consumptionUnit;
        /**
         * quantity is a boxed Double and may be null, unlike the primitive consumptionType, which
         * reads 0 when unset.
         */
        public Double quantity;
    }

    public static class ModelCompParam implements Serializable {
        public String floor;
        public String handle;
        public String subClass;
    }

    public static class ModelCompRequestArg implements Serializable {
        public List<ModelCompParam> handles;
        /**
         * Here the project id is a boxed Integer named ppId, while SearchCompRequestArg uses a
         * primitive int ppid; they differ in name and in default (null versus 0).
         */
        public Integer ppId;
        public String projType;
    }

    public static class SearchCompParam implements Serializable {
        public String compName;
        public String subCompClass;
        public String compClass;

        /**
         * The arguments run name, sub class, class; all three are Strings, so swapping the last
         * two still compiles.
         */
        public SearchCompParam(String compName, String subCompClass, String compClass) {
            this.compName = compName;
            this.subCompClass = subCompClass;
            this.compClass = compClass;
        }
    }

    public static class SearchCompRequestArg implements Serializable {
        public boolean allFloor;
        public List<SearchCompParam> compParam;
        public String floor;
        public int ppid;
    }

}
