/*
 * Supplies the list of cooperation types. It serves the list from the shared TroubleLibrary
 * singleton when that holds entries and no refresh is asked for; otherwise it fetches from the
 * bimco typeList endpoint. Fetched types are filtered and converted to CoTypeVo items, which then
 * replace the cached list. doExecute only unpacks the isRefresh flag, and the static
 * getCooperationType can also be called directly.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.GetCooperationTypeEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.List;

import app.datacache.TroubleLibrary;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * @Description : 协同类型
 */
public class GetCooperationTypeJob extends ParamJob<GetCooperationTypeEvent> {
	public GetCooperationTypeJob(Object param) {
		super(param);
	}


	@Override
	protected GetCooperationTypeEvent doExecute(Object param) throws Throwable {
		GetCooperationTypeEvent.Param typeParam = (GetCooperationTypeEvent.Param)param;
		return getCooperationType(typeParam.isRefresh);
	}

	public static GetCooperationTypeEvent getCooperationType(boolean isRefresh){
		GetCooperationTypeEvent retVal = new GetCooperationTypeEvent();
		// 有缓存且不要求刷新时直接使用缓存
		if (!TroubleLibrary.getInstance().troubleList.isEmpty() && !isRefresh) {
			retVal.isSucc = true;
			// The cached list object itself is handed out, so a change a caller makes to result
			// also changes the cache.
			retVal.result = TroubleLibrary.getInstance().troubleList;
		}else{
			RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(Rest.class, RestMethod.getMethod(Rest.class, "getTypeList", null));
			retVal.fill(netRes);
			if(retVal.isSucc){
				List<GetCooperationTypeEvent.CoTypeVo> coTypeVoList = toCoTypeVoList((List<GetCooperationTypeEvent.CoType>)netRes.result);
				retVal.result = coTypeVoList;
				// The cache is cleared and refilled only on success, so a failed request leaves
				// the old entries in place. An empty reply empties the cache, which forces a
				// network call next time.
				TroubleLibrary.getInstance().troubleList.clear();
				TroubleLibrary.getInstance().troubleList.addAll(coTypeVoList);
			}
		}


		return retVal;
	}

	private static List<GetCooperationTypeEvent.CoTypeVo> toCoTypeVoList(List<GetCooperationTypeEvent.CoType> coTypeList){
		List<GetCooperationTypeEvent.CoTypeVo> targetList = new ArrayList<>();

		if(coTypeList == null || coTypeList.isEmpty()){
			return targetList;
		}
		for (GetCooperationTypeEvent.CoType coType : coTypeList) {
			// A type is kept when isShow is null or 1 and productId is null or anything but 40.
			// For example, isShow 0 is dropped, and isShow null with productId 40 is dropped.
			if (coType.isShow != null ? coType.isShow == 1 : true) {
				if(coType.productId != null ? (coType.productId == 40 ? false : true) : true) {
					GetCooperationTypeEvent.CoTypeVo coTypeVo = new GetCooperationTypeEvent.CoTypeVo();
					coTypeVo.name = coType.name;
					coTypeVo.color = coType.color;
					coTypeVo.typeId = coType.typeId;
					targetList.add(coTypeVo);
				}
			}
		}

		return targetList;

	}

	public interface Rest {
		@ServerName("bimco")
		@GET("rs/co/typeList")
		Call<List<GetCooperationTypeEvent.CoType>> getTypeList() throws Exception;
	}

}
