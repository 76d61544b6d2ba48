/*
 * Fetches the module list from the server and stores it through ModuleManager. The job's doExecute
 * ignores its argument and delegates to fetchModules, which can also be called directly. GetModule
 * declares the REST endpoint used for the call.
 */
package com.selroria.mylubancommon.module;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 首页和其他功能栏 Job
 */
public class GetModuleJob extends ParamJob<ModuleEntity.ModuleResult> {
    public GetModuleJob() {
        super(null);
    }

    @Override
    protected ModuleEntity.ModuleResult doExecute(Object pingUrl) throws Throwable {
        return fetchModules();
    }

    public interface GetModule {
        @GET("rs/bvm/module/listModule")
        Call<List<ModuleEntity.ModuleServer>> getModule() throws Exception;
    }

    /**
     * Copies the call's status into a new result. Only on success does it take the returned list
     * and sync it into ModuleManager; otherwise modules stays null.
     */
    public static ModuleEntity.ModuleResult fetchModules() {
        final ModuleEntity.ModuleResult result = new ModuleEntity.ModuleResult();

        final RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(GetModule.class,
                RestMethod.getMethod(GetModule.class, "getModule", null));
        result.fill(netRes);
        if (result.isSucc) {
            result.modules = (ArrayList<ModuleEntity.ModuleServer>) netRes.result;

            // 保存数据
            ModuleManager.getInstance().syncFromServer(result);
        }

        return result;
    }
}
