/*
 * Fetches a document's detail as a BvDocInfo by doc id. fetchDocDetail makes the request and fills
 * the result, so it can be called directly. The job's doExecute only casts its parameter and
 * delegates to it.
 */
package com.selroria.mylubancommon.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.GetProjDocEvent.ProjDocDetailRes;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetDocDetailJob extends ParamJob<ProjDocDetailRes>{
	public interface Rest{
		@GET("rs/bvm/docinfo/getDocDetail/{docid}")
		Call<AddAttachBaseAdapter.BvDocInfo> getDocDetail(@Path("docid") String docid) throws Exception;
	}
	public static ProjDocDetailRes fetchDocDetail(String docid) {
		ProjDocDetailRes projDocRes = new ProjDocDetailRes();
		Method method = RestMethod.getMethod(GetDocDetailJob.Rest.class, "getDocDetail", docid);
		RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(GetDocDetailJob.Rest.class, method, docid);
		projDocRes.fill(netRes);
		// DocDetailRes is set only on success, so callers should check isSucc before reading it.
		if (netRes.isSucc) {
			projDocRes.DocDetailRes = (AddAttachBaseAdapter.BvDocInfo) netRes.result;
		}

		return projDocRes;
	}

	protected GetDocDetailJob() {
		super(null);
	}

	@Override
	protected ProjDocDetailRes doExecute(Object param) throws Throwable {
		String docid = (String)param;
		return fetchDocDetail(docid);
	}
}
