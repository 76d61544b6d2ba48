/*
 * Loads the filter groups for a drawing list and picks one of two endpoints. When the request type
 * is 1 and no ppid is given, it queries the v2 condition endpoint and converts the relation values
 * it returns into groups via buildRelevanceGroups. Otherwise it queries the drawingCondition
 * endpoint, whose response is already a list of dynamic groups. The same type and ppid test is
 * repeated after the call, so the response is decoded in the shape of the endpoint that was used.
 */
package com.selroria.drawings.job;

import android.text.TextUtils;

import util.CollectionUtils;

import com.selroria.drawings.jobparam.DwgFilterConditionEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.jobs.FilterConditionJob;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * @describe 获取各类图纸的筛选条件
 */

public class GetDrawingConditionJob extends FilterConditionJob {

    public GetDrawingConditionJob(Object param) {
        super(param);
    }


    @Override
    protected FilterConditionEvent.FilterResult getFilterConditiondoExecute(Object param) throws Throwable {
        FilterConditionEvent.FilterResult event = new FilterConditionEvent.FilterResult();
        FilterConditionEvent.GetDrawingFilterConditionParam arg = (FilterConditionEvent.GetDrawingFilterConditionParam) param;
        RestMethod.RestResult restRet;
        // In this branch ppid is always null, so the ppid copied into conditionParam is null as
        // well.
        if (arg.type == 1 && arg.ppid == null) {
            DwgFilterConditionEvent.DwgListConditionParam conditionParam = new DwgFilterConditionEvent.DwgListConditionParam();
            conditionParam.deptId = arg.deptId;
            conditionParam.ppid = arg.ppid;
            conditionParam.nodeId = arg.nodeId;
            conditionParam.nodeType = arg.nodeType;
            restRet = LbRestMethodProxy.callMethod(Rest.class, RestMethod.getMethodEx(Rest.class, "getDwgCondition", DwgFilterConditionEvent.DwgListConditionParam.class), conditionParam);
        } else {
            // A fresh parameter object is built with only these five fields instead of forwarding
            // arg itself.
            FilterConditionEvent.GetDrawingFilterConditionParam filterArg = new FilterConditionEvent.GetDrawingFilterConditionParam();
            filterArg.ppid = arg.ppid;
            filterArg.nodeType = arg.nodeType;
            filterArg.nodeId = arg.nodeId;
            filterArg.type = arg.type;
            filterArg.deptId = arg.deptId;
            restRet = LbRestMethodProxy.callMethod(Rest.class, RestMethod.getMethodEx(Rest.class, "getDrawingCondition", FilterConditionEvent.GetDrawingFilterConditionParam.class), filterArg);
        }

        event.fill(restRet);
        if (restRet.isSucc) {
            // This test must stay identical to the one before the call. The two endpoints return
            // different element types, so a mismatch would surface as a ClassCastException when
            // the elements are read.
            if (arg.type == 1 && arg.ppid == null) {
                event.dynamicGroups = buildRelevanceGroups((List<DwgFilterConditionEvent.DocRelationValue>)restRet.result);
            } else {
                event.dynamicGroups = (List<Common.DynamicGroup>) restRet.result;
            }
            event.depId = arg.deptId;
            // depId and id are set only on success. id prefers a non-empty nodeId and falls back
            // to deptId; for example, nodeId "" with deptId "d1" gives "d1".
            event.id = !TextUtils.isEmpty(arg.nodeId) ? arg.nodeId : arg.deptId;
        }
        return event;
    }

    /**
     * Builds one relevance group of type 1001, then appends the common update-time groups. The
     * relevance group starts with an "all" item whose id is empty, followed by one item per
     * relation value. An item id is relType-nodeType, and a child id appends the child's id:
     * relType 2, nodeType 1 and child id 7 give "2-1" and "2-1-7". A child with a null id reuses
     * the parent id. value must not be null, because the loop reads it directly.
     */
    public static List<Common.DynamicGroup> buildRelevanceGroups(List<DwgFilterConditionEvent.DocRelationValue> value) {
        List<Common.DynamicGroup> groups = new ArrayList<>();
        Common.DynamicGroup relevanceGroup = new Common.DynamicGroup();
        relevanceGroup.type = 1001;
        relevanceGroup.name = "相关性";
        List<Common.DynamicItem> relevanceItems = new ArrayList<>();
        relevanceItems.add(new Common.DynamicItem("", "全部"));
        for (DwgFilterConditionEvent.DocRelationValue item : value) {
            // 节点类型2~5或关联类型5且无子项时跳过
            if ((item.nodeType >= 2 &&
                    item.nodeType <= 5)
                    || item.relType == 5) {
                // Values that match neither condition are kept even without children and become
                // leaf items.
                if (CollectionUtils.isEmpty(item.values)) {
                    continue;
                }
            }
            String id = item.relType + "-" + item.nodeType;
            Common.DynamicItem dynamicItem = new Common.DynamicItem(id, item.title);
            if (!CollectionUtils.isEmpty(item.values)) {
                List<Common.DynamicItem> childItems = new ArrayList<>();
                for (DwgFilterConditionEvent.ValuesBean v : item.values) {
                    childItems.add(new Common.DynamicItem(v.id == null ? id : id + "-" + v.id, v.name));
                }
                // childList is assigned only when there are children and is otherwise left at its
                // default.
                dynamicItem.childList = childItems;
            }
            relevanceItems.add(dynamicItem);
        }
        relevanceGroup.list = relevanceItems;
        groups.add(relevanceGroup);

        //添加通用的时间选择
        groups.addAll(makeCommonTimeDynamicGroup("更新时间", 10001, FilterConditionEvent.COMMON_TIME_ITEM_LIST3));
        return groups;

    }

    private interface Rest {
        @POST("rs/pds/docinfos/drawingCondition")
        Call<List<Common.DynamicGroup>> getDrawingCondition(@Body FilterConditionEvent.GetDrawingFilterConditionParam param) throws Exception;

        @POST("rs/bvm/drawing/v2/drawingCondition")
        Call<List<DwgFilterConditionEvent.DocRelationValue>> getDwgCondition(@Body DwgFilterConditionEvent.DwgListConditionParam param) throws Exception;
    }
}
