/*
 * Requests the customer service web chat address: the session's user name, company and app version
 * are packed into key/value pairs and posted as a list body, and on success the raw response body
 * becomes the address string. The job's param is never read.
 */
package com.selroria.mine.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mine.events.IMCCWebChatEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import app.util.AppConfig;

import app.session.UserSession;

public class GetIMCCWebChatAddressJob extends ParamJob<IMCCWebChatEvent.GetIMCCWebChatAddressResult> {

	public GetIMCCWebChatAddressJob(Object param) {
		super(param);
	}

	@Override
	protected IMCCWebChatEvent.GetIMCCWebChatAddressResult doExecute(Object param) throws Throwable {
		IMCCWebChatEvent.GetIMCCWebChatAddressResult result = new IMCCWebChatEvent.GetIMCCWebChatAddressResult();
		// Eight pairs are sent; the user name fills user_id, user_nickname and imUserNick alike,
		// and the VIP flag is always "No".
		List<IMCCWebChatEvent.IMCCWebChatParamItem> itemList = new ArrayList<>();
		final UserSession uSession = UserSession.getInstance();
		itemList.add(new IMCCWebChatEvent.IMCCWebChatParamItem("user_id", uSession.getUserName()));
		itemList.add(new IMCCWebChatEvent.IMCCWebChatParamItem("user_nickname", uSession.getUserName()));
		itemList.add(new IMCCWebChatEvent.IMCCWebChatParamItem("product_name", "ExampleApp"));
		itemList.add(new IMCCWebChatEvent.IMCCWebChatParamItem("user_isvip", "No"));
		itemList.add(new IMCCWebChatEvent.IMCCWebChatParamItem("product_version", AppConfig.getShortVersion()));
		itemList.add(new IMCCWebChatEvent.IMCCWebChatParamItem("imUserNick", uSession.getUserName()));
		// Prefixing an empty string turns the enterprise id into its decimal text, e.g. 1024
		// becomes "1024"; this line and the next need getCurrentCompanyInfo to return a non-null
		// value.
		itemList.add(new IMCCWebChatEvent.IMCCWebChatParamItem("epid", "" + uSession.getCurrentCompanyInfo().enterpriseId));
		itemList.add(new IMCCWebChatEvent.IMCCWebChatParamItem("epname", uSession.getCurrentCompanyInfo().enterpriseName));
		Class<Rest> servClass = Rest.class;
		// The lookup is by name and List parameter type, so both must stay in step with the
		// declaration in Rest below.
		Method method = RestMethod.getMethod(Rest.class, "getIMCCWebChatAddress", List.class);
		RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(servClass, method, itemList);
		result.fill(netRes);
		if (result.isSucc) {
			ResponseBody reponsebody = (ResponseBody) netRes.result;
			// The whole body is taken as the address with no parsing; new String(byte[]) decodes
			// it with the platform default charset.
			result.address = new String(reponsebody.bytes());
		}

		return result;
	}

	public interface Rest {
		@ServerName("pdscommon")
		@POST("rs/imcc/webchat/getWebChatAddress")
		public Call<ResponseBody> getIMCCWebChatAddress(@Body List<IMCCWebChatEvent.IMCCWebChatParamItem> paramList)
				throws Exception;
	}

}
