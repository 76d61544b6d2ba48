/*
 * Loads the departments the user follows, from the server when a network is available and
 * otherwise from the local database. The static loadAttentionDepts holds the work so
 * AttentionListJob can reuse it without running a job, and doExecute only delegates to it. The
 * offline path converts stored DeptOrgInfo rows into the same AttentionDepartment type the server
 * returns.
 */
package com.selroria.mine.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libmodulebridge.events.DeptsEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mine.events.MineAttentionEvent;
import com.selroria.mylubancommon.database.DeptOrgInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

import core.AppContext;

import app.session.UserSession;

import app.util2.NetworkUtils2;

import app.util.DeptOrgInfoHelper;

/**
 * 获取关注部门列表job
 */

public class GetMineAttentionDeptJob extends ParamJob<MineAttentionEvent.MineAttentionDeptResult> {

    public GetMineAttentionDeptJob(Object param) {
        super(param);
    }

    @Override
    protected MineAttentionEvent.MineAttentionDeptResult doExecute(Object param) throws Throwable {
        return loadAttentionDepts();
    }

    public static MineAttentionEvent.MineAttentionDeptResult loadAttentionDepts() {
        MineAttentionEvent.MineAttentionDeptResult result = new MineAttentionEvent.MineAttentionDeptResult();
        // Connectivity is checked once up front; a request that fails while online is reported as
        // failed and does not fall back to the database.
        boolean isNetworkConnect = NetworkUtils2.isNetworkAvailable(AppContext.getContext());
        if (isNetworkConnect) {//如果有网络，请求网络
            Class<Rest> servClass = Rest.class;
            Method method = RestMethod.getMethod(Rest.class, "getAttentionDepartments", null);
            RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(servClass, method);
            result.fill(netRes);
            if (netRes.isSucc) {
                // The list is assigned only on success; after a failed request
                // mineAttentionDeptList stays null.
                result.mineAttentionDeptList = (List<DeptsEvent.AttentionDepartment>) netRes.result;
            }
        } else {
            //如果无网络，从数据库中获取数据
            int epid = UserSession.getInstance().getEnterpriseId();
            // Stored rows are queried by the current session's enterprise id.
            List<DeptOrgInfo> attentionDeptInfos = DeptOrgInfoHelper.queryAttended(epid);
            List<DeptsEvent.AttentionDepartment> attentionDepts = convertToAttentionDepts(attentionDeptInfos);
            // The offline path always reports success, even with no stored rows, and then gives an
            // empty list rather than null.
            result.isSucc = true;
            result.mineAttentionDeptList = attentionDepts;
        }
        return result;
    }

    public interface Rest {
        @ServerName("LBBV")
        @GET("rs/bvm/attentionDepartment/getAttentionDepartments")
        Call<List<DeptsEvent.AttentionDepartment>> getAttentionDepartments() throws Exception;
    }

    /**
     * Copies id, name, uuid, auth flag, new flag and attention time from each stored row; null or
     * empty input yields an empty list and null rows are skipped, so three rows with one null give
     * two departments.
     */
    private static List<DeptsEvent.AttentionDepartment> convertToAttentionDepts(List<DeptOrgInfo> deptOrgInfos){
        List<DeptsEvent.AttentionDepartment> attentionDeptList = new ArrayList<>();
        if (deptOrgInfos == null || deptOrgInfos.isEmpty()){
            return attentionDeptList;
        }
        for (DeptOrgInfo deptOrgInfo : deptOrgInfos) {
            if (deptOrgInfo == null) {
                continue;
            }
            DeptsEvent.AttentionDepartment dept = new DeptsEvent.AttentionDepartment();
            dept.deptId = deptOrgInfo.getOrgId();
            dept.deptName = deptOrgInfo.getOrgName();
            dept.uuid = deptOrgInfo.getUuid();
            dept.hasAuth = deptOrgInfo.getHasAuth();
            dept.hasNew = deptOrgInfo.getHasNew();
            dept.attentionTime = deptOrgInfo.getAttentionTime();
            attentionDeptList.add(dept);
        }
        return attentionDeptList;
    }
}
