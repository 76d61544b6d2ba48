/*
 * Builds a grouped detail view of one material record from two sequential LBBV calls. The first
 * call fetches the project's column definitions and the second fetches the record itself by ppid
 * and id. Only when both succeed does buildGroups merge them: it turns visible columns into named,
 * typed child entries and appends the attachments. A failure in the first call returns at once; a
 * failure in the second returns that call's status with no groups.
 */
package com.selroria.bimview4phone.jobs;

import app.util.DateUtils;
import com.selroria.bimview4phone.events.MaterialsInfoEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetMaterialsInfoJob extends ParamJob<MaterialsInfoEvent.GetMaterialsInfoResult> {

    public static interface Rest {
        @GET("rs/material/{ppid}/columns")
        @ServerName("LBBV")
        Call<List<MaterialsInfoEvent.MaterialsColumns>> getMaterialsColumns(@Path("ppid") Integer ppid) throws Exception;

        @GET("rs/material/{ppid}/materials/{id}")
        @ServerName("LBBV")
        Call<MaterialsInfoEvent.MaterialsInfoEntity> getMaterialsInfo(@Path("ppid") Integer ppid, @Path("id") String id) throws Exception;
    }

    public GetMaterialsInfoJob(Object param) {
        super(param);
    }

    @Override
    protected MaterialsInfoEvent.GetMaterialsInfoResult doExecute(Object param) throws Throwable {
        MaterialsInfoEvent.GetMaterialsInfoResult netResult = new MaterialsInfoEvent.GetMaterialsInfoResult();
        MaterialsInfoEvent.GetMaterialsInfoParam getMaterialsInfoParam = (MaterialsInfoEvent.GetMaterialsInfoParam) param;
        // The parameter class is given explicitly, matching the Integer ppid path parameter of
        // getMaterialsColumns.
        Method method = RestMethod.getMethodEx(Rest.class, "getMaterialsColumns", Integer.class);

        RestMethod.RestResult materialsColumnsRes = LbRestMethodProxy.callMethod(Rest.class,
                method,
                getMaterialsInfoParam.ppId);
        netResult.fill(materialsColumnsRes);
        // Returning here keeps the second request from running when the column layout is
        // unavailable, since the groups cannot be built without it.
        if (!netResult.isSucc) {
            return netResult;
        }
        List<MaterialsInfoEvent.MaterialsColumns> columnsList = (List<MaterialsInfoEvent.MaterialsColumns>) materialsColumnsRes.result;

        method = RestMethod.getMethodEx(Rest.class, "getMaterialsInfo", Integer.class, String.class);

        RestMethod.RestResult materialsInfoRes = LbRestMethodProxy.callMethod(Rest.class,
                method,
                getMaterialsInfoParam.ppId, getMaterialsInfoParam.id);
        // This second fill overwrites the status from the first call, so the returned success
        // reflects the record request.
        netResult.fill(materialsInfoRes);
        if (netResult.isSucc) {
            MaterialsInfoEvent.MaterialsInfoEntity infoEntity = (MaterialsInfoEvent.MaterialsInfoEntity) materialsInfoRes.result;
            netResult.groupEntityList = buildGroups(columnsList, infoEntity);
        }

        return netResult;
    }

    /**
     * Builds the basic, custom and attachment groups; item types are 1, 2 and 3 respectively.
     */
    private List<MaterialsInfoEvent.MaterialsGroupEntity> buildGroups(List<MaterialsInfoEvent.MaterialsColumns> columnsList, MaterialsInfoEvent.MaterialsInfoEntity infoEntity) {
        List<MaterialsInfoEvent.MaterialsGroupEntity> groupEntityList = new ArrayList<>();
        // A missing column list, an empty one, or a missing record gives an empty list rather than
        // null.
        if (columnsList == null || columnsList.isEmpty() || infoEntity == null) {
            return groupEntityList;
        }
        MaterialsInfoEvent.MaterialsGroupEntity infoGroupEntity = new MaterialsInfoEvent.MaterialsGroupEntity("基本信息");
        MaterialsInfoEvent.MaterialsGroupEntity customInfoGroupEntity = new MaterialsInfoEvent.MaterialsGroupEntity("自定义信息");
        for (MaterialsInfoEvent.MaterialsColumns materialsColumns : columnsList) {
            // Columns flagged as not shown produce no entry in any group.
            if (!materialsColumns.show) {
                continue;
            }
            MaterialsInfoEvent.MaterialsChildEntity memberEntity = new MaterialsInfoEvent.MaterialsChildEntity();
            // Fixed columns read a named field of the record through getColumnValue. The others
            // are looked up by fieldName in the record's attrs map, and a missing key is shown as
            // an empty string.
            if(materialsColumns.fixed) {
                memberEntity.name = materialsColumns.name;
                memberEntity.value = getColumnValue(materialsColumns.fieldName, infoEntity);
                memberEntity.type = 1;
                infoGroupEntity.mItemList.add(memberEntity);
            }else {
                memberEntity.name = materialsColumns.name;
                String value = infoEntity.attrs.get(materialsColumns.fieldName);
                memberEntity.value = value == null ? "" : value;
                memberEntity.type = 2;
                customInfoGroupEntity.mItemList.add(memberEntity);
            }
        }
        // The first group is always added, even with no items, while the custom group is added
        // only when it holds an entry. For example, three visible fixed columns and no custom ones
        // give one group, plus an attachment group if attachments exist.
        groupEntityList.add(infoGroupEntity);
        if (customInfoGroupEntity.mItemList != null && !customInfoGroupEntity.mItemList.isEmpty()) {
            groupEntityList.add(customInfoGroupEntity);
        }

        if (infoEntity.attachments != null && !infoEntity.attachments.isEmpty()) {
            MaterialsInfoEvent.MaterialsGroupEntity attachmentGroupEntity = new MaterialsInfoEvent.MaterialsGroupEntity("资料附件");
            // Attachment entries carry only the attachment object and type 3, with no name or
            // value.
            for (MaterialsInfoEvent.AttachmentsBean attach : infoEntity.attachments) {
                MaterialsInfoEvent.MaterialsChildEntity memberEntity = new MaterialsInfoEvent.MaterialsChildEntity();
                memberEntity.attachment = attach;
                memberEntity.type = 3;
                attachmentGroupEntity.mItemList.add(memberEntity);
            }
            groupEntityList.add(attachmentGroupEntity);
        }
        return groupEntityList;
    }

    /**
     * Maps a fixed column's fieldName to the matching field of the record. A name not listed falls
     * through the switch and returns an empty string, while a listed text field returns null when
     * the record has none.
     */
    private String getColumnValue(String fieldName, MaterialsInfoEvent.MaterialsInfoEntity infoEntity) {
        String value = "";
        switch (fieldName) {
            case "num":
                value = infoEntity.num;
                break;
            case "material":
                value = infoEntity.material;
                break;
            case "spec":
                value = infoEntity.spec;
                break;
            case "unit":
                value = infoEntity.unit;
                break;
            case "quantity":
                // Numeric fields become text by string concatenation, so they appear in Java's
                // default string form for their type.
                value = infoEntity.quantity + "";
                break;
            case "price":
                value = infoEntity.price + "";
                break;
            case "amount":
                value = infoEntity.amount + "";
                break;
            case "brand":
                value = infoEntity.brand;
                break;
            case "origin":
                value = infoEntity.origin;
                break;
            case "contract":
                value = infoEntity.contract;
                break;
            case "supplier":
                value = infoEntity.supplier;
                break;
            case "timeIn":
                value = DateUtils.formatDateOrTime(infoEntity.timeIn, false);
                break;
            case "batch":
                value = infoEntity.batch;
                break;
            case "qrcode":
                value = infoEntity.qrcode;
                break;
            case "remark":
                value = infoEntity.remark;
                break;
        }
        return value;
    }
}
