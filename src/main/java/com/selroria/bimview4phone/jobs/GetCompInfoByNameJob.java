/*
 * Fetches a component detail wrap by component name and turns it into grouped attribute entries. A
 * single component goes through CompInfoBuilder.buildCompInfoList, which also yields its attribute
 * templates and uuid. Several components go through buildMultiAttrList, and the entries are then
 * merged by group name in the order each group first appears. result.single records which case
 * applied, except when the multi case has no shared attributes and returns early.
 */
package com.selroria.bimview4phone.jobs;

import app.compinfo.CompInfoBuilder;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;
import com.selroria.mylubancommon.events.CompInfoEntity;
import com.selroria.mylubancommon.events.CompInfoEvent.BVAttrTmplInfo;
import com.selroria.mylubancommon.events.CompInfoEvent.CompDetailWrap;
import com.selroria.mylubancommon.events.CompInfoEvent.CompInfoByNameParam;
import com.selroria.mylubancommon.events.CompInfoEvent.CompInfoLocalParam;
import com.selroria.mylubancommon.events.CompInfoEvent.CompInfoV2;
import com.selroria.mylubancommon.events.CompInfoEvent.GetCompInfoByNameParam;
import com.selroria.mylubancommon.events.CompInfoEvent.GetCompInfoByNameResult;
import com.selroria.mylubancommon.events.CompInfoItem;
import com.selroria.mylubancommon.events.MultiCompInfoEvent.AttrMultiNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 *@desc 根据构件名获取构件属性列表
 */

public class GetCompInfoByNameJob extends ParamJob<GetCompInfoByNameResult> {
	public GetCompInfoByNameJob(GetCompInfoByNameParam param) {
		super(param);
	}

	@Override
	protected GetCompInfoByNameResult doExecute(Object param) throws Throwable {
		GetCompInfoByNameResult result = new GetCompInfoByNameResult();

		// The whole GetCompInfoByNameParam is not sent; only its compnameResultParam field forms
		// the request body.
		RestResult netRes = LbRestMethodProxy.callMethodV2(GetCompInfoByName.class,
			RestMethod.getMethod(GetCompInfoByName.class, "getCompInfoByName",
				((GetCompInfoByNameParam) param).compnameResultParam),
			((GetCompInfoByNameParam) param).compnameResultParam);

		result.fill(netRes);
		if (!result.isSucc) {
			return result;
		}
		// A null wrap leaves the successful result with no entries and with single unset.
		CompDetailWrap compDetailWrap = (CompDetailWrap) netRes.result;
		if (compDetailWrap != null) {
			if (compDetailWrap.singleCompnent) {
				CompInfoV2 compInfoV2 = compDetailWrap.singleComp;
				if (compInfoV2 != null) {
					// The local parameter takes the name from the job parameter, not from the
					// response.
					CompInfoLocalParam localParam = new CompInfoLocalParam(false, ((GetCompInfoByNameParam) param).compName);
					result.result = CompInfoBuilder.buildCompInfoList(compInfoV2, localParam);
					// attrTmplList and uuid are read from compDetailWrap.singleComp, the same
					// object as compInfoV2. The template list replaces the result's value only
					// when it is non-null.
					final ArrayList<BVAttrTmplInfo> attrTmplList = compDetailWrap.singleComp.attrTmplList;
					if (attrTmplList != null) {
						result.attrTmplList = attrTmplList;
					}
					result.uuid = compDetailWrap.singleComp.uuid;
				}
			} else {
				AttrMultiNode attrMultiNode = compDetailWrap.mutilComp.attrMultiNode;
				if (attrMultiNode == null) {
					// This branch returns before single is set. It also only sets errMsg, so the
					// success status from fill is left as it was.
					result.result = null;
					result.errMsg = "没有查询到共有属性";
					return result;
				} else {
					final List<CompInfoEntity> data = CompInfoBuilder.buildMultiAttrList(attrMultiNode);
					/**
					 * 把数据按组名合并，处理成一组一组的
					 */
					List<CompInfoEntity> mCompList = new ArrayList(data);
					// Collects the distinct group names in order of first appearance. For example,
					// entries (A,[a1]), (B,[b1]), (A,[a2]) give [A, B].
					List<String> groupName = new ArrayList<>();
					for (CompInfoEntity mCompInfo : mCompList) {//所有组名
						if (!groupName.contains(mCompInfo.mGroupName)) {
							groupName.add(mCompInfo.mGroupName);
						}
					}
					// Merges the item lists per group. The first entity's own mItemList becomes
					// the map value, and later lists of the same group are appended into it, so
					// that entity's list is changed. With the example above, A maps to [a1, a2]
					// and B to [b1].
					Map<String, List<CompInfoItem>> map = new HashMap<>();
					for (CompInfoEntity mCompInfo : mCompList) {//每组对应的详情
						if (map.containsKey(mCompInfo.mGroupName)) {
							map.get(mCompInfo.mGroupName).addAll(mCompInfo.mItemList);
						} else {
							map.put(mCompInfo.mGroupName, mCompInfo.mItemList);
						}
					}

					// HashMap iteration has no fixed order, so the outer loop over groupName
					// restores the first-seen order of the groups.
					List<CompInfoEntity> sortResult = new ArrayList<>();
					for (int i = 0; i < groupName.size(); i++) {
						for (Map.Entry<String, List<CompInfoItem>> entry : map.entrySet()) {
							String gName = entry.getKey();
							List<CompInfoItem> compInfoItemList = entry.getValue();
							if (gName.equals(groupName.get(i))) {
								CompInfoEntity mSortResult = new CompInfoEntity();
								mSortResult.mGroupName = gName;
								mSortResult.mItemList = compInfoItemList;
								// Inserting at index i works because each group name is found
								// exactly once in the map, so sortResult always holds exactly i
								// entries at this point. The example gives [(A,[a1,a2]),
								// (B,[b1])].
								sortResult.add(i, mSortResult);
								break;
							}
						}
					}
					result.result = sortResult;

					// This reads the same attrMultiNode checked above. The templates replace the
					// result's value only when they are non-null.
					final List<BVAttrTmplInfo> attrTmplList = compDetailWrap.mutilComp.attrMultiNode.attrTmplList;
					if (attrTmplList != null) {
						result.attrTmplList = attrTmplList;
					}
				}
			}
			// Reached for the single case and for the multi case when shared attributes were
			// found.
			result.single = compDetailWrap.singleCompnent;
		}

		return result;
	}

	/**
	 * POST rs/bvm/compnameSearch/app/compDetailWrap, returning either one component or the shared
	 * attributes of several.
	 */
	public interface GetCompInfoByName {
		@POST("rs/bvm/compnameSearch/app/compDetailWrap")
		Call<CompDetailWrap> getCompInfoByName(@Body CompInfoByNameParam body) throws Exception;
	}
}
