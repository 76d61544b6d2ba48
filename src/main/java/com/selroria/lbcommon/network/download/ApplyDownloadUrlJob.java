/*
 * Requests download URLs for a list of file UUIDs from the pdscommon service. doExecute casts its
 * argument to Arg and delegates to the static getDownloadUrl with method type 0, and
 * LbDownloadAdapter calls getDownloadUrl directly as well. getDownloadUrl copies the UUIDs and
 * file type into a request body and picks one of two REST endpoints by the stable flag. It sends
 * the call through callMethod or callMethodV2 and fills a Res from the result.
 */
package com.selroria.lbcommon.network.download;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class ApplyDownloadUrlJob extends ParamJob<ApplyDownloadUrlEvent.Res>
{
	public interface Rest
	{
		@ServerName("pdscommon")
		@POST("rs/fileaddress/downloadURLs")
		Call<List<FileMetaInfo>> getDownloadURLs(@Body ApplyDownloadUrlEvent.ApplyDownloadUrlParam param);

		@ServerName("pdscommon")
		@POST("rs/fileaddress/longLineDownloadURLs")
		Call<List<FileMetaInfo>> getLongLineDownloadURLs(@Body ApplyDownloadUrlEvent.ApplyDownloadUrlParam param);
    }

	public ApplyDownloadUrlJob(ApplyDownloadUrlEvent.Arg event)
	{
		super(event);
	}

	@Override
	protected ApplyDownloadUrlEvent.Res doExecute(Object event)
	{
		return getDownloadUrl((ApplyDownloadUrlEvent.Arg) event, 0);
	}

	/**
	 * A methodType of 1 selects LbRestMethodProxy.callMethodV2; any other value, including the 0
	 * passed by doExecute, uses callMethod.
	 */
	public static ApplyDownloadUrlEvent.Res getDownloadUrl(ApplyDownloadUrlEvent.Arg event, int methodType)
	{
		ApplyDownloadUrlEvent.Res res = new ApplyDownloadUrlEvent.Res();

		ApplyDownloadUrlEvent.ApplyDownloadUrlParam param = new ApplyDownloadUrlEvent.ApplyDownloadUrlParam();
		param.fileUUIDList = event.fileUUIDList;
		param.fileType = event.fileType;

		RestMethod.RestResult netRes;
		if(!event.stable)
		{
			// The reflected method is looked up by name and by the runtime class of the body, so
			// that class must match the parameter type declared in Rest.
			Method m = RestMethod.getMethodEx(Rest.class, "getDownloadURLs", param.getClass());
			if(methodType != 1) {
                netRes = LbRestMethodProxy.callMethod(Rest.class, m, param);
            }else {
                netRes = LbRestMethodProxy.callMethodV2(Rest.class, m, param);
            }
		}
		else
		{
			Method m = RestMethod.getMethodEx(Rest.class, "getLongLineDownloadURLs", param.getClass());
			if(methodType != 1) {
                netRes = LbRestMethodProxy.callMethod(Rest.class, m, param);
            }else {
                netRes = LbRestMethodProxy.callMethodV2(Rest.class, m, param);
            }
		}

		// Status is copied before the success check so callers see a failure status even though
		// fileInfoList then stays null.
		res.fill(netRes);
		if (!netRes.isSucc) { return res; }

		// The result is cast unchecked to the list type declared by the Rest methods.
		res.fileInfoList = ((List<FileMetaInfo>)netRes.result);

		return res;
	}

}
