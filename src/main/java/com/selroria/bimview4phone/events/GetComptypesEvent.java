package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * GetComptypesEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetComptypesEvent extends RestMethod.ResponseStatus {

    public List<Node> result;

    public static class CompConditionParam implements Serializable {
        public int ppid;
        public Integer projType;
    }

    public static class Node implements Serializable {
        public List<GetComptypesEvent.Node> children;
        public String name;
        public int type;
        public String value;
    }

}
