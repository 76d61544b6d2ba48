package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * GetProjStateEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetProjStateEvent extends RestMethod.ResponseStatus {

    public ProjStateNode result;

    public static class ProjState implements Serializable {
        public String stateColor;
        public String stateKey;
        public String stateName;
    }

    public static class ProjStateNode implements Serializable {
        public String nodeName;
        public GetProjStateEvent.ProjState[] states;
        public GetProjStateEvent.ProjStateNode[] subNodes;
    }

}
