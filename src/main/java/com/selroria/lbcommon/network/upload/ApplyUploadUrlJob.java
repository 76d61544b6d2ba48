/*
 * Applies for upload addresses at the pdscommon service through two paths. getUploadUrl, also
 * reached through doExecute, posts ApplyUploadUrlEvent.UploadInfo entries through callMethod and
 * returns raw UploadAddress entries. getOssUploadUrl posts entity UploadInfo entries through
 * callMethodV2 and then runs handleParam on the result. handleParam flattens each returned
 * UploadUrl's header and parameter lists into maps and decodes the authInfo parameter into an
 * OssUploadParam stored on that entry. LbOssUploadAdapter later reads headerMap and ossSdkParam
 * from these entries.
 */
package com.selroria.lbcommon.network.upload;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.entity.UploadInfo;
import com.selroria.lubanmobile.entity.UploadUrl;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import upload.OssUploadParam;

public class ApplyUploadUrlJob extends ParamJob<ApplyUploadUrlEvent.Res>
{
	public interface Rest
	{
		@ServerName("pdscommon")
		@POST("rs/file/upload")
		Call<List<ApplyUploadUrlEvent.UploadAddress>> getUploadUrl(@Body List<ApplyUploadUrlEvent.UploadInfo> postRequest);
	}


	public interface OssUploadRest
	{
		@ServerName("pdscommon")
		@POST("rs/fileaddress/applyUploadUrlEx")
		Call<List<UploadUrl>> applyOssUploadAddress(@Body List<UploadInfo> postRequest) throws Exception;
	}

	public ApplyUploadUrlJob(ApplyUploadUrlEvent.Arg event)
	{
		super(event);
	}

	@Override
	protected ApplyUploadUrlEvent.Res doExecute(Object event) throws Throwable
	{
		return getUploadUrl((ApplyUploadUrlEvent.Arg) event);
	}

	public static ApplyUploadUrlEvent.Res getUploadUrl(ApplyUploadUrlEvent.Arg event)
	{
		ApplyUploadUrlEvent.Res res = new ApplyUploadUrlEvent.Res();

		Class<Rest> c = Rest.class;
		// List.class is used because the Rest parameter is declared as a List, and generic element
		// types are not part of the reflected signature.
		Method m = RestMethod.getMethod(Rest.class, "getUploadUrl", List.class);
		Object postRequest = event.lstFile;
		RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(c, m, postRequest);

		// Status is filled before the success check so a failed Res carries its status with
		// lstUploadAddr left null.
		res.fill(netRes);

		if (!netRes.isSucc) { return res; }

		res.lstUploadAddr = ((List<ApplyUploadUrlEvent.UploadAddress>) netRes.result);

		return res;
	}

	//获取OSS上传url
	public static ApplyUploadUrlEvent.OssUploadRes getOssUploadUrl(List<UploadInfo> postRequest)
	{
		ApplyUploadUrlEvent.OssUploadRes ossUploadRes = new ApplyUploadUrlEvent.OssUploadRes();
		Class<OssUploadRest> c = OssUploadRest.class;
		Method m = RestMethod.getMethod(OssUploadRest.class, "applyOssUploadAddress", List.class);
		// The OSS path uses callMethodV2, whereas getUploadUrl uses callMethod.
		RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(c, m, postRequest);

		ossUploadRes.fill(netRes);

		if (!netRes.isSucc) { return ossUploadRes; }

		ossUploadRes.uploadUrls = ((List<UploadUrl>) netRes.result);
		// Runs only on success and changes the returned UploadUrl objects in place.
		handleParam(ossUploadRes.uploadUrls);
		return ossUploadRes;
	}



	/**
	 * Null entries and entries without header or parameter lists are skipped; when a list repeats
	 * a key, the later value wins in the map.
	 */
	private static void handleParam(List<UploadUrl> uploadUrls)
	{

		if(uploadUrls == null || uploadUrls.isEmpty())
		{
			return ;
		}
		for(int index = 0; index < uploadUrls.size(); index++)
		{
			UploadUrl info = uploadUrls.get(index);
			if(info == null)
			{
				continue;
			}
			if(info.headers != null && !info.headers.isEmpty())
			{
				Map<String,String> headerMap = new HashMap<>();
				for(int j = 0; j < info.headers.size(); j++)
				{
					UploadUrl.MapParams params = info.headers.get(j);
					headerMap.put(params.key,params.value);
				}
				// headerMap is assigned only when headers is non-empty and is left untouched
				// otherwise.
				info.headerMap = headerMap;
			}

			if(info.moreParams != null && !info.moreParams.isEmpty())
			{
				Map<String,String> paramsMap = new HashMap<>();
				for(int i = 0; i < info.moreParams.size(); i++)
				{
					UploadUrl.MapParams params = info.moreParams.get(i);
					paramsMap.put(params.key,params.value);
				}

				// authInfo是Base64编码的JSON，包含OSS SDK上传所需参数
				OssUploadParam param = new OssUploadParam();
				// An entry without authInfo gets no ossSdkParam and the loop moves on.
				String autoInfo =  paramsMap.get("authInfo");
				if(autoInfo == null)
				{
					continue;
				}
				// The decoded bytes are turned into a String with the platform default charset.
				String paramsJson = new String(BinaryUtil.fromBase64String(autoInfo));
				try
				{
					// getString throws JSONException for a missing key, so one absent field leaves
					// ossSdkParam unset for this entry; the exception is printed and the next
					// entry is processed.
					JSONObject jsonObject = new JSONObject(paramsJson);
					param.accessKeyId = jsonObject.getString("oss-AccessKeyId");
					param.accessKeySecret = jsonObject.getString("oss-AccessKeySecret");
					param.endpoint = jsonObject.getString("oss-Endpoint");
					param.stsToken = jsonObject.getString("oss-sts_token");
					param.bucketName = jsonObject.getString("oss-BucketName");
					param.objectName = jsonObject.getString("oss-ObjectName");
					param.callbackUrl = jsonObject.getString("callbackUrl");
					param.callbackBody =  jsonObject.getString("callbackBody");
					param.callbackBodyType = jsonObject.getString("callbackBodyType");
					param.lbUploadInfo = jsonObject.getString("x:lbUploadInfo");

					info.ossSdkParam = param;

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

		}
	}

}
