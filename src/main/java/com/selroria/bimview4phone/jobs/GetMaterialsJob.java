/*
 * Fetches a component's material information by posting a MaterialsParam to the LBBV server, and
 * reshapes the response into a two-level list for a multi-item adapter. buildGroupEntities walks
 * the response's attribute tree. Each top-level attribute becomes a group headed by its ik, and
 * each of its sub-attributes becomes a child carrying name, value and document info. Groups are
 * built only when the call succeeds.
 */
package com.selroria.bimview4phone.jobs;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.bimview4phone.events.MaterialsEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetMaterialsJob extends ParamJob<MaterialsEvent.MaterialsResult> {

    public static interface Rest {
        @POST("rs/sl/comp/compMaterialInfo")
        @ServerName("LBBV")
        Call<MaterialsEvent.MaterialsResponseEntity> getCompMaterialInfo(@Body MaterialsEvent.MaterialsParam materialsParam) throws Exception;

    }

    public GetMaterialsJob(Object param) {
        super(param);
    }

    @Override
    protected MaterialsEvent.MaterialsResult doExecute(Object param) throws Throwable {
        MaterialsEvent.MaterialsResult netResult = new MaterialsEvent.MaterialsResult();
        MaterialsEvent.MaterialsParam materialsParam = (MaterialsEvent.MaterialsParam) param;
        Method method = RestMethod.getMethod(Rest.class, "getCompMaterialInfo", materialsParam);
        RestMethod.RestResult res = LbRestMethodProxy.callMethod(Rest.class, method, materialsParam);
        netResult.fill(res);
        if (netResult.isSucc) {
            MaterialsEvent.MaterialsResponseEntity materialsResponseEntity = (MaterialsEvent.MaterialsResponseEntity) res.result;
            netResult.groupEntities = buildGroupEntities(materialsResponseEntity);
        }
        return netResult;
    }

    /**
     * Only two levels of the attribute tree are read, and deeper sub-lists are ignored. A null
     * root sub-list gives an empty list. A group whose own sub-list is null is still added, with
     * no children.
     */
    private List<com.chad.library2.adapter.base.entity.MultiItemEntity> buildGroupEntities(MaterialsEvent.MaterialsResponseEntity materialsResponseEntity) {
        List<MultiItemEntity> groupEntities = new ArrayList<>();
        // attr is read directly, so a successful response is expected to carry a non-null attr.
        ArrayList<MaterialsEvent.MaterialsAttr> rootSubList = materialsResponseEntity.attr.subList;
        if (rootSubList != null) {
            for (MaterialsEvent.MaterialsAttr rootAttr : rootSubList) {
                MaterialsEvent.MaterialsGroupEntity groupEntity = new MaterialsEvent.MaterialsGroupEntity(rootAttr.ik);
                ArrayList<MaterialsEvent.MaterialsAttr> childSubList = rootAttr.subList;
                if (childSubList != null) {
                    for (MaterialsEvent.MaterialsAttr childAttr : childSubList) {
                        MaterialsEvent.MaterialsChildEntity memberEntity = new MaterialsEvent.MaterialsChildEntity();
                        memberEntity.name = childAttr.ik;
                        memberEntity.value = childAttr.iv;
                        memberEntity.docInfo = childAttr.docInfo;
                        // Children keep the server's order within their group, and groups keep the
                        // order of the root sub-list.
                        groupEntity.addSubItem(memberEntity);
                    }
                }
                ((List) groupEntities).add(groupEntity);
            }
        }
        return (List) groupEntities;
    }
}
