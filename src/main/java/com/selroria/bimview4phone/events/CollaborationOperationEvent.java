package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.libmodulebridge.events.CreateCollaborationEvent;
import java.io.Serializable;
import java.util.List;

/**
 * CollaborationOperationEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class CollaborationOperationEvent {

    public static class CoOperationDocInfo implements Serializable {
        public List<CreateCollaborationEvent.CoDocModifyInfo> modifys;
        public String uuid;
    }

    public static class DoCollaborationParam implements Serializable {
        public String coid;
        public List<CollaborationOperationEvent.CoOperationDocInfo> docs;
        public Integer operationType;
    }

    public static class DoCollaborationResult extends RestMethod.RestResult implements Serializable {
    }

}
