package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.libmodulebridge.events.DocPathEntity;
import java.io.Serializable;
import java.util.List;

/**
 * GetProjDocEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetProjDocEvent {

    public static class DocInfo implements Serializable {
    }

    public static class DocTag implements Serializable {
    }

    public static class ProjDocRes extends RestMethod.RestResult implements Serializable {
        public DocPathEntity.DocInfoPage docInfoPage;
        public List<DocPathEntity.DocPathTreeBaseResult> folderNodes;
    }

    public static class SearchDocInfoByProjectMobileParam implements Serializable {
    }

    public static class SearchDocInfoInDept implements Serializable {
    }

}
