/*
 * Loads completion counts for a project and turns them into a nested list for an expandable
 * multi-level view. doExecute uses param.isAZ to pick one of two POST endpoints on the LBBV
 * server. The AZ reply becomes three levels (item, its AZ cc entries, their scc entries), and the
 * other reply becomes two levels (item, its scc entries). Each level copies name, total, fsCount
 * and ctFsCount into QuantityLevel1, 2 or 3 nodes linked with addSubItem, and only top-level nodes
 * go into quantityList. The raw server lists are kept in azList or ccList.
 */
package com.selroria.bimview4phone.jobs;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.bimview4phone.events.QualityEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetQualityJob extends ParamJob<QualityEntity.GetQualityResult> {

    public GetQualityJob(QualityEntity.GetQualityParam param) {
        super(param);
    }

    public interface GetQuality {
        @ServerName("LBBV")
        @POST("rs/bvm/componentcount/countprojectccquantity")
        retrofit2.Call<List<QualityEntity.ProjectQuantityCcVO>> getQuality(@Body QualityEntity.QueryCcCompleteInfoParam param) throws Exception;

        @ServerName("LBBV")
        @POST("rs/bvm/componentcount/countprojectazccquantity")
        retrofit2.Call<List<QualityEntity.ProjectQuantityAzVO>> getAzQuality(@Body QualityEntity.QueryAzCcCompleteInfoParam param) throws Exception;
    }

    @Override
    protected QualityEntity.GetQualityResult doExecute(Object arg) throws Throwable {

        QualityEntity.GetQualityResult result = new QualityEntity.GetQualityResult();
        QualityEntity.GetQualityParam param = (QualityEntity.GetQualityParam) arg;

        // isAZ chooses both the endpoint and the body that is sent: azParam for getAzQuality, or
        // param for getQuality. The field that is not chosen is ignored.
        if (param.isAZ) {
            Class<GetQuality> resultClazz = GetQuality.class;
            java.lang.reflect.Method method = RestMethod.getMethod(GetQuality.class, "getAzQuality", param.azParam);
            RestResult netRes = LbRestMethodProxy.callMethod(resultClazz, method, param.azParam);
            result.fill(netRes);

            if (netRes.isSucc) {
                result.azList = (List<QualityEntity.ProjectQuantityAzVO>) netRes.result;

                // Only level-1 nodes are added to this list; their children reach the view through
                // addSubItem on the parent node.
                List<MultiItemEntity> list = new ArrayList<MultiItemEntity>();
                QualityEntity.QuantityLevel1 module = null;
                for (QualityEntity.ProjectQuantityAzVO item : result.azList) {
                    module = new QualityEntity.QuantityLevel1();
                    module.name = item.name;
                    module.total = item.total;
                    module.fsCount = item.fsCount;
                    module.ctFsCount = item.ctFsCount;

                    // A null child list is skipped, which leaves the module with no sub items.
                    if (item.projectQuantityAzCcList != null) {
                        for (QualityEntity.ProjectQuantityAzCcVO sub : item.projectQuantityAzCcList) {
                            QualityEntity.QuantityLevel2 scc = new QualityEntity.QuantityLevel2();
                            //动态构建key,需要把上面节点相关属性包含进来，不然子结点与父结点不能精确匹配
                            scc.key = module.name + sub.name;
                            scc.name = sub.name;
                            scc.total = sub.total;
                            scc.fsCount = sub.fsCount;
                            scc.ctFsCount = sub.ctFsCount;
                            module.addSubItem(scc);

                            if (sub.projectQuantityAzCcSccList != null) {
                                for (QualityEntity.ProjectQuantityAzCcSccVO component : sub.projectQuantityAzCcSccList) {
                                    QualityEntity.QuantityLevel3 item_data = new QualityEntity.QuantityLevel3();
                                    //动态构建key,需要把上面节点相关属性包含进来，不然子结点与父结点不能精确匹配
                                    item_data.key = module.name + scc.name + component.scc;
                                    item_data.name = component.scc;
                                    item_data.total = component.total;
                                    item_data.fsCount = component.fsCount;
                                    item_data.ctFsCount = component.ctFsCount;

                                    scc.addSubItem(item_data);
                                }
                            }
                        }
                    }
                    // Every module is added, even when it has no children.
                    list.add(module);
                }

                // The raw cast stores the node list in quantityList without a generic type check.
                result.quantityList = (List) list;

            }

        } else {
            // The non-AZ path builds the same kind of tree, but with only two levels, and sends
            // param.param as the body.
            Class<GetQuality> resultClazz = GetQuality.class;
            java.lang.reflect.Method method = RestMethod.getMethod(GetQuality.class, "getQuality", param.param);
            RestResult netRes = LbRestMethodProxy.callMethod(resultClazz, method, param.param);
            result.fill(netRes);

            if (netRes.isSucc) {
                result.ccList = (List<QualityEntity.ProjectQuantityCcVO>) netRes.result;

                List<MultiItemEntity> list = new ArrayList<MultiItemEntity>();
                QualityEntity.QuantityLevel1 module = null;
                for (QualityEntity.ProjectQuantityCcVO item : result.ccList) {
                    module = new QualityEntity.QuantityLevel1();
                    module.name = item.name;
                    module.total = item.total;
                    module.fsCount = item.fsCount;
                    module.ctFsCount = item.ctFsCount;

                    if (item.projectQuantityCcSccList != null) {
                        for (QualityEntity.ProjectQuantityCcSccVO sub : item.projectQuantityCcSccList) {
                            QualityEntity.QuantityLevel2 item_data = new QualityEntity.QuantityLevel2();
                            //动态构建key,需要把上面节点相关属性包含进来，不然子结点与父结点不能精确匹配
                            item_data.key = module.name + sub.scc;
                            item_data.name = sub.scc;
                            item_data.total = sub.total;
                            item_data.fsCount = sub.fsCount;
                            item_data.ctFsCount = sub.ctFsCount;

                            module.addSubItem(item_data);
                        }
                    }
                    // Modules without scc entries are still listed.
                    list.add(module);
                }
                result.quantityList = (List) list;
            }
        }

        // On failure quantityList and the raw lists are not assigned, and only the fields filled
        // from the RestResult describe the outcome.
        return result;
    }

}
