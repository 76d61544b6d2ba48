/*
 * Serves as the response for fetching one document's details: GetDocDetailInfoResult wraps a
 * DocDetailInfo with status from RestMethod.ResponseStatus. Unlike GetProjDocEvent.DocInfo, its
 * times are Long values, and its tags reuse GetProjDocEvent.DocTag.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

public class PdsDocEvent {

    /**
     * 获取文件信息
     */
    public static class GetDocDetailInfoResult extends RestMethod.ResponseStatus{
        public DocDetailInfo docDetail;
    }

    public static class DocDetailInfo{
        public String docid;
        public Integer nodeType;
        public String nodeName;
        public String suffix;
        public String fileUuid;
        public Long weaveTime;
        public String fileMd5;
        public Long updateTime;
        public String docName;
        public Long fileSize;
        public String updater;
        public String nodeId;
        /**
         * A primitive int, so it reads 0 when not set.
         */
        public int relType;
        public String relName;
        public List<GetProjDocEvent.DocTag> tagInfoList;
    }

}
