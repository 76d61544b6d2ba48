package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * GetCompListEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetCompListEvent {

    public static class CompListRes extends RestMethod.RestResult implements Serializable {
        public Object arg;
        public Object compClassName;
        public Object subClassName;
    }

    public static class ComponentHierarchyParam implements Serializable {
        public String compClass;
        public String floor;
        public Object needCount;
        public int ppid;
        public String subClass;
    }

    public static class Node implements Serializable {
        public List children;
        public String name;
        public String num;
        public int type;
        public String value;
    }

}
