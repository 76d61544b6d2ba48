/*
 * Request and response holders for upload-URL applications: Arg and Res serve the plain upload
 * call with UploadInfo entries in and UploadAddress entries out, while OssUploadRes carries
 * UploadUrl entries from the OSS variant.
 */
package com.selroria.lbcommon.network.upload;

import com.selroria.lubanmobile.entity.UploadUrl;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

public class ApplyUploadUrlEvent
{
	public static class Arg
	{
		public List<UploadInfo> lstFile;
	}

	public static class Res extends RestMethod.ResponseStatus
	{
		public List<UploadAddress> lstUploadAddr;
	}

	public static class OssUploadRes extends RestMethod.ResponseStatus
	{
		public List<UploadUrl> uploadUrls;
	}

	public static class UploadInfo
	{
		public String fileMd5;
		public long fileSize;
		public String fileName;
	}

	/**
	 * Matched back to its request by fileMd5, which LbUploadAdapter uses as the key of its result
	 * map.
	 */
	public static class UploadAddress
	{
		public String fileMd5;
		public String uuid;
		public String url;
		public int offset;
	};
}
