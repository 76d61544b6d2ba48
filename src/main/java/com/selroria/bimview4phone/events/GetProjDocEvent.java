package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.libmodulebridge.events.DocPathEntity;
import java.io.Serializable;
import java.util.List;

/**
 * GetProjDocEvent: the project document lists of the BIM part; DocInfo and DocTag are the common ones it extends.
 */
public class GetProjDocEvent extends com.selroria.mylubancommon.events.GetProjDocEvent {

    public static class ProjDocRes extends RestMethod.RestResult implements Serializable {
        public DocPathEntity.DocInfoPage docInfoPage;
        public List<DocPathEntity.DocPathTreeBaseResult> folderNodes;
    }

    public static class SearchDocInfoByProjectMobileParam implements Serializable {
    }

    public static class SearchDocInfoInDept implements Serializable {
    }

}
