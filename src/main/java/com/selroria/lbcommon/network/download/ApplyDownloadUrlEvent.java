/*
 * Data holders for a download-URL request: callers fill Arg, ApplyDownloadUrlJob copies it into
 * ApplyDownloadUrlParam as the request body, and Res carries the status and returned metadata.
 */
package com.selroria.lbcommon.network.download;

import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

public class ApplyDownloadUrlEvent
{
    public static class ApplyDownloadUrlParam
    {
        public List<String> fileUUIDList;

        public Integer fileType;
    }

	public static class Res extends RestMethod.ResponseStatus
	{
        public List<FileMetaInfo> fileInfoList;
    }

	public static class Arg
	{
        public List<String> fileUUIDList;

        public Integer fileType;

        /**
         * Selects the long-line endpoint when true; it is not copied into the request body.
         */
        public boolean stable;
    }
}
