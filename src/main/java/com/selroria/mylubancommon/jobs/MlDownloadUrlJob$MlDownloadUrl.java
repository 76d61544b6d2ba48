/*
 * Declares the request for a file's URL: the file id fills the path, and the body comes back as a
 * string.
 */
package com.selroria.mylubancommon.jobs;

import com.selroria.lbcommon.network.UnifiedAuth.ServerName;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface MlDownloadUrlJob$MlDownloadUrl {

	/**
	 * 获取文件的Url
	 */
	@ServerName("myluban")
	@GET("rest/document/head/get/{fileId}")
	Call<String> getMlDownloadUrl(@Path("fileId") String fileId) throws Exception;

}
