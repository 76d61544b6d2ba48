/*
 * Carries the request body for fetching a document preview address (a file uuid and name), and the
 * result that holds the returned URL string.
 */
package com.selroria.lbcommon.business.previewdoc;

import com.selroria.lubanmobile.job.RestMethod;

public class GetDocPreviewUrlEvent {

    public static class GetDocPreviewUrlArg {
        public TrendsViewInfo info;
    }

    public static class TrendsViewInfo {
        public String uuid;        // 文件uuid
        public String fileName;    // 文件名
    }

    public static class GetDocPreviewUrlResult extends RestMethod.ResponseStatus {
        public String docPreviewUrl;  // 文件预览url
    }
}
