/*
 * Queries the attributes shared by several components and turns the response into a list of
 * attribute groups, merging entries that share a group name and keeping the order in which groups
 * first appear. CompInfoBuilder.buildMultiAttrList flattens the AttrMultiNode into CompInfoEntity
 * rows. The job then collects group names in order, merges item lists per name in a HashMap, and
 * rebuilds the list in that order. Attribute templates and the response uuid are copied onto the
 * result next to the groups.
 */
package com.selroria.bimview4phone.jobs;

import app.compinfo.CompInfoBuilder;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.CompInfoEntity;
import com.selroria.mylubancommon.events.CompInfoEvent;
import com.selroria.mylubancommon.events.CompInfoItem;
import com.selroria.mylubancommon.events.MultiCompInfoEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Description: 查询多个构件的共有属性
 *
 *
 */
public class SearchMultiCompInfoJob extends ParamJob<MultiCompInfoEvent> {

    /* Service interface */
    public interface SearchMultiCompInfo {
        /**
         * 查询构件属性
         */
        @POST("rs/sl/comp/multicompInfo")
        Call<MultiCompInfoEvent.AttrMultiNode> queryMultiCompAttr(@Body MultiCompInfoEvent.MultiCompAttrParam arg) throws Exception;

    }

    public SearchMultiCompInfoJob(MultiCompInfoEvent.MultiCompAttrParam inputParam) {
        super(inputParam);
    }


    @Override
    protected MultiCompInfoEvent doExecute(Object inputParam) throws Throwable {

        MultiCompInfoEvent.MultiCompAttrParam param = (MultiCompInfoEvent.MultiCompAttrParam) inputParam;
        Method method = RestMethod.getMethod(SearchMultiCompInfo.class, "queryMultiCompAttr", param);
        RestMethod.RestResult res = LbRestMethodProxy.callMethodV2(SearchMultiCompInfo.class, method, param);

        //-----------------------------后台返回的数据生成列表----------------------------------------
        MultiCompInfoEvent result = new MultiCompInfoEvent();

        if (res.isSucc) {

            MultiCompInfoEvent.AttrMultiNode data = (MultiCompInfoEvent.AttrMultiNode) res.result;

            // A successful call with no body is reported as success with a null result and a
            // no-shared-attributes message, so callers must handle a null result even when isSucc
            // is true.
            if (null == data)   {
                result.isSucc = true;
                result.result = null;
                result.errMsg = "没有查询到共有属性";
                return result;
            }

            List<CompInfoEntity> mCompList = new ArrayList<>();

            mCompList.addAll(CompInfoBuilder.buildMultiAttrList(data));


            //首先把所有的group集合都列举出来，为了保证group顺序不变
            List<String> groupList = new ArrayList<>();
            // groupList keeps the first-seen order because the HashMap below has no defined
            // iteration order.
            for (CompInfoEntity item : mCompList) {
                if (!groupList.contains(item.mGroupName)) {
                    groupList.add(item.mGroupName);
                }
            }

            //把同样的group对应的item放到同一个item列表，达到去重效果
            Map<String, List<CompInfoItem>> map = new HashMap<>();
            for (CompInfoEntity item : mCompList) {
                if (map.containsKey(item.mGroupName)) {
                    // The first entity's mItemList is stored as is and later lists are appended to
                    // it, so that builder list is modified in place; for example groups A, B, A
                    // with 2, 1 and 3 items leave A with 5 items in the first A entity's list.
                    map.get(item.mGroupName).addAll(item.mItemList);
                } else {
                    map.put(item.mGroupName, item.mItemList);
                }
            }

            //按照初始的group顺序重新遍历map，组装一个新的group - item列表
            List<CompInfoEntity> compList = new ArrayList<>();
            // For each name in groupList, in order, this scans the map for the matching key and
            // appends one merged entity. Both collections come from mCompList, so every name is a
            // map key and each pass advances i; groups A, B, A with 2, 1 and 3 items end as [A
            // with 5, B with 1].
            int i = 0;
            while (i < groupList.size()) {
                for (Map.Entry<String, List<CompInfoItem>> item : map.entrySet()) {
                    if (item.getKey().equals(groupList.get(i))) {
                        CompInfoEntity entity = new CompInfoEntity();
                        entity.mGroupName = item.getKey();
                        entity.mItemList = item.getValue();
                        compList.add(i, entity);

                        i++;
                        break;
                    }

                }

            }

            // attrTmplList is copied only when present; otherwise the result keeps its default.
            List<CompInfoEvent.BVAttrTmplInfo> attrTmplList = data.attrTmplList;
            if (null != attrTmplList) {
                result.attrTmplList = attrTmplList;
            }

            result.isSucc = true;
            result.result = compList;
            result.uuid = data.uuid;

        } else {

            result.isSucc = false;

            // Falls back to a fixed failure message when the call returned no message or an empty
            // one.
            if (null != res.errMsg && 0 != res.errMsg.length()) {
                result.errMsg = res.errMsg;
            } else {
                result.errMsg = "查询公有属性信息失败";
            }

            result.errorCode = res.errCode;
        }

        // Copied on both branches, after success or failure alike.
        result.isExceptionHandled = res.isExceptionHandled;
        return result;


    }

}
