/*
 * Request and result holders for looking up a component's handle: GetCompHandleParam sends a
 * GraphDefine.CompInfo with the project id, and GetCompHandleResult returns a CompInfo.
 * CompHandleParam and CompHandle are flat field sets of floor, name, class and subclass.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.mylubancommon.graph.GraphDefine;
import java.io.Serializable;
import java.util.List;

/**
 * CompHandleEntity: the data the BIM jobs send and the results they post; written from its callers.
 */
public class CompHandleEntity {

    public static class CompHandle implements Serializable {
        public String compClass;
        public String prof;
    }

    public static class CompHandleParam implements Serializable {
        public String compName;
        public String floor;
        public int ppid;
        public String subClass;
    }

    public static class GetCompHandleParam implements Serializable {
        public GraphDefine.CompInfo compInfo;
        public int ppid;
    }

    public static class GetCompHandleResult extends RestMethod.RestResult implements Serializable {
        public GraphDefine.CompInfo compInfo;
    }

}
