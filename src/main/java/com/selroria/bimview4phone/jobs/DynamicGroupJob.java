/*
 * Loads filter groups for one search screen. The SearchType given at construction picks both the
 * endpoint to call and the result field that receives the list. Components, nodes and trends go
 * through loadGroups on GetDynamicGroup. Documents use the request and group builder of
 * GetDocFilterConditionJob. Drawings call an endpoint that takes ppid and type. Each path fills
 * ppid on the result where it has one.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.DocConditionEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.DynamicGroupEvent;

import app.permission.SearchType;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class DynamicGroupJob extends ParamJob<DynamicGroupEvent.DynamicGroupResult> {

    /**
     * Fixed per job; doExecute and loadGroups both switch on it, so they must agree on which field
     * is filled.
     */
    private SearchType searchType;

    public DynamicGroupJob(Object param, SearchType searchType) {
        super(param);
        this.searchType = searchType;
    }

    @Override
    protected DynamicGroupEvent.DynamicGroupResult doExecute(Object _param) throws Throwable {
        DynamicGroupEvent.DynamicGroupArg arg = (DynamicGroupEvent.DynamicGroupArg) _param;
        // Each case reads a different sub-parameter of the argument, and only that one needs to be
        // set.
        switch (searchType) {
            case SEARCH_COMP:
                return loadGroups(arg.compDynamicGroupParam, "getCompSearchCondition");
            case SEARCH_DOC:
                return loadDocGroups(arg.proDocConditionParam.ppid);
            case SEARCH_NODE:
                return loadGroups(arg.proNodeConditionParam.ppid, "getNodalPointCondition");
            case SEARCH_DYNAMIC:
                // null is passed because getTrendCondition takes no argument.
                return loadGroups(null, "getTrendCondition");
            case SEARCH_DWG:
                return loadDwgGroups(arg.dwgArg.ppid, arg.dwgArg.type);
            default:
                // An unhandled search type returns null instead of a result object.
                return null;
        }
    }

    /**
     * Builds a DocConditionParam holding only ppid, and converts the server's condition into
     * groups with GetDocFilterConditionJob.buildDynamicGroups. Unlike the other two loaders it
     * sets no fallback error message.
     */
    private DynamicGroupEvent.DynamicGroupResult loadDocGroups(Integer ppid) {
        DynamicGroupEvent.DynamicGroupResult result = new DynamicGroupEvent.DynamicGroupResult();
        DocConditionEvent.DocConditionParam param = new DocConditionEvent.DocConditionParam();
        param.ppid = ppid;
        Method method = RestMethod.getMethod(GetDocFilterConditionJob.GetDocFilterCondition.class, "getDocCondition", param);
        RestMethod.RestResult restResult = LbRestMethodProxy.callMethod(GetDocFilterConditionJob.GetDocFilterCondition.class, method, param);
        result.fill(restResult);
        if (restResult.isSucc) {
            DocConditionEvent.DocFilterCondition condition = (DocConditionEvent.DocFilterCondition) restResult.result;
            result.docDynamicGroups = GetDocFilterConditionJob.buildDynamicGroups(condition, param);
            result.ppid = ppid;
        }

        return result;
    }

    /**
     * functionName must name a method of GetDynamicGroup that matches param. Example: SEARCH_NODE
     * with ppid 12 calls getNodalPointCondition(12), fills nodeDynamicGroups and sets ppid to 12.
     */
    private DynamicGroupEvent.DynamicGroupResult loadGroups(Object param, String functionName) {
        DynamicGroupEvent.DynamicGroupResult result = new DynamicGroupEvent.DynamicGroupResult();
        Method method = RestMethod.getMethod(GetDynamicGroup.class, functionName, param);
        RestMethod.RestResult restResult = LbRestMethodProxy.callMethod(GetDynamicGroup.class, method, param);
        result.fill(restResult);
        if (restResult.isSucc) {
            switch (searchType) {
                case SEARCH_COMP:
                    result.compDynamicGroups = (List<Common.DynamicGroup>) restResult.result;

                    // ppid is copied only when the parameter type matches. The trend call passes
                    // null, so its result carries no ppid.
                    if (param instanceof DynamicGroupEvent.CompConditionParam) {
                        result.ppid = ((DynamicGroupEvent.CompConditionParam) param).ppid;
                    }
                    break;
                case SEARCH_DOC:
                    result.docDynamicGroups = (List<Common.DynamicGroup>) restResult.result;

                    if (param instanceof Integer) {
                        result.ppid = (Integer) param;
                    }
                    break;
                case SEARCH_NODE:
                    result.nodeDynamicGroups = (List<Common.DynamicGroup>) restResult.result;

                    if (param instanceof Integer) {
                        result.ppid = (Integer) param;
                    }
                    break;
                case SEARCH_DYNAMIC:
                    result.dynamicGroups = (List<Common.DynamicGroup>) restResult.result;

                    break;
                default:
                    break;
            }
        } else {
            // The server's message is kept when it is non-empty; otherwise a generic "failed to
            // load filter list" text is used.
            if (restResult.errMsg != null && !restResult.errMsg.isEmpty()) {
                result.errMsg = restResult.errMsg;
            } else {
                result.errMsg = "获取筛选列表失败";
            }
        }

        return result;
    }

    /**
     * The int arguments are boxed to match the Integer parameter types given to getMethodEx.
     */
    private DynamicGroupEvent.DynamicGroupResult loadDwgGroups(int ppid, int type) {
        DynamicGroupEvent.DynamicGroupResult result = new DynamicGroupEvent.DynamicGroupResult();

        Method method = RestMethod.getMethodEx(GetDynamicGroup.class, "getDwgCondition", Integer.class, Integer.class);
        RestMethod.RestResult restResult = LbRestMethodProxy.callMethod(GetDynamicGroup.class, method, ppid, type);
        result.fill(restResult);
        // Success is read from result after fill, whereas loadGroups reads restResult.
        if (result.isSucc) {
            result.ppid = ppid;

            result.dwgDynamicGroups = (List<Common.DynamicGroup>) restResult.result;
        } else {
            if (restResult.errMsg != null && !restResult.errMsg.isEmpty()) {
                result.errMsg = restResult.errMsg;
            } else {
                result.errMsg = "获取筛选列表失败";
            }
        }

        return result;
    }


    public interface GetDynamicGroup {

        //无参的动态分组
        @GET("rs/trends/trendCondition")
        @ServerName("bimco")
        Call<List<Common.DynamicGroup>> getTrendCondition() throws Exception;

        @POST("rs/bvm/compnameSearch/searchCompCondition")
        Call<List<Common.DynamicGroup>> getCompSearchCondition(@Body DynamicGroupEvent.CompConditionParam param) throws Exception;


        @POST("rs/bvm/nodalpoint/getNodalPointCondition/{ppid}")
        Call<List<Common.DynamicGroup>> getNodalPointCondition(@Path("ppid") Integer ppid) throws Exception;

        @POST("rs/bvm/docinfo/docInfoCondition/{ppid}")
        Call<List<Common.DynamicGroup>> getDocInfoCondition(@Path("ppid") Integer ppid) throws Exception;

        /**
         * ppid and type fill the two path segments in that order.
         */
        @GET("rs/pds/docinfos/dynamiccondition/{ppId}/{type}")
        Call<List<Common.DynamicGroup>> getDwgCondition(@Path("ppId") Integer ppid, @Path("type") Integer type) throws Exception;
    }
}
