/*
 * Downloads the consumption attributes for one consumption type and rebuilds that type's entries
 * in the shared ConsumptionAttrCache singleton. The type id is the job parameter and fills the
 * {csType} path. On success the cached type-0 and type-1 lists for that id are emptied and
 * refilled according to each attribute's type field. On failure the cache is not touched.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.bimview4phone.events.ConsumptionEntity.ConsumptionAttr;
import com.selroria.bimview4phone.events.ConsumptionEntity.GetConsumptionAttrListResult;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;

import java.util.List;

import app.datacache.ConsumptionAttrCache;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetConsumptionAttrListJob extends ParamJob<GetConsumptionAttrListResult> {

    public GetConsumptionAttrListJob(Object param) {
        super(param);

    }

    @Override
    protected GetConsumptionAttrListResult doExecute(Object param) throws Throwable {

        GetConsumptionAttrListResult result = new GetConsumptionAttrListResult();

        // param must be an Integer; it is both the path value and the key into both cache maps.
        Integer consumptionType = (Integer) param;
        RestResult netRes = LbRestMethodProxy.callMethodV2(GetConsumptionAttrList.class, RestMethod.getMethod(GetConsumptionAttrList.class, "getConsumptionAttrList", consumptionType), consumptionType);
        result.fill(netRes);
        if (netRes.isSucc) {
            result.attrList = (List<ConsumptionAttr>) netRes.result;

            //清除原来的Cache
            ConsumptionAttrCache.getInstance().type0Attrs.get(consumptionType).clear();
            // Both lists are cleared before refilling so attributes from an earlier fetch don't
            // remain. The cache must already hold a list under this type for both maps, since
            // get(...) is used directly.
            ConsumptionAttrCache.getInstance().type1Attrs.get(consumptionType).clear();
            for (ConsumptionEntity.ConsumptionAttr attr : result.attrList) {
                // Attributes whose type is neither 0 nor 1 stay in attrList but are not cached;
                // for example, a type 2 attribute appears only in the result.
                if (attr.type == 0)
                {
                    ConsumptionAttrCache.getInstance().type0Attrs.get(consumptionType).add(attr);
                } else if (attr.type == 1)
                {
                    ConsumptionAttrCache.getInstance().type1Attrs.get(consumptionType).add(attr);
                }
            }
        }


        return result;
    }

    public interface GetConsumptionAttrList {
        @GET("rs/bvm/consumptionattr/listcsattr/{csType}")
        @ServerName("LBBV")
        Call<List<ConsumptionAttr>> getConsumptionAttrList(@Path("csType") Integer csType) throws Exception;
    }
}
