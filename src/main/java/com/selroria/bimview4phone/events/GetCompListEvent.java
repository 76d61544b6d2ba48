/*
 * Data holders for browsing components as a tree: ComponentHierarchyParam names the project,
 * floor, class and subclass. CompListRes returns a list of Node trees with a CompHandleArg and the
 * class and subclass names.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.bimview4phone.events.ComLocationEvent.CompHandleArg;
import java.io.Serializable;
import java.util.List;

/**
 * GetCompListEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetCompListEvent {

    public static class CompListRes extends RestMethod.RestResult implements Serializable {
        public CompHandleArg arg;
        public String compClassName;
        public String subClassName;
        public List<Node> result;
    }

    public static class ComponentHierarchyParam implements Serializable {
        public String compClass;
        public String floor;
        public Boolean needCount;
        public int ppid;
        public String subClass;
    }

    /**
     * Node nests through children to any depth; num is a boxed Integer that stays null unless set.
     */
    public static class Node implements Serializable {
        public List<Node> children;
        public String name;
        public Integer num;
        public int type;
        public String value;
    }

}
