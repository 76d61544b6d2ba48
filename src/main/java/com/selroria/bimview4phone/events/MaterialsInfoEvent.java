/*
 * Shapes for a material's details. GetMaterialsInfoParam names a material by id within a project.
 * MaterialsInfoEntity holds its raw fields, attachments and a map of extra attributes.
 * GetMaterialsInfoResult carries them as titled MaterialsGroupEntity groups of name-value rows,
 * and each row may also carry an attachment and a type.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.List;

/**
 * MaterialsInfoEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class MaterialsInfoEvent {

    public static class AttachmentsBean implements Serializable {
        public String fileName;
        public String fileUUID;
    }

    public static class GetMaterialsInfoParam implements Serializable {
        public String id;
        public Integer ppId;

        /**
         * The arguments run ppId then id, the reverse of the field order; they differ in type, so
         * a swap does not compile.
         */
        public GetMaterialsInfoParam(Integer ppId, String id) {
            this.ppId = ppId;
            this.id = id;
        }
    }

    public static class GetMaterialsInfoResult extends RestMethod.RestResult implements Serializable {
        public List<MaterialsGroupEntity> groupEntityList;
    }

    public static class MaterialsChildEntity implements Serializable {
        public MaterialsInfoEvent.AttachmentsBean attachment;
        public String name;
        /**
         * type is boxed and may be null.
         */
        public Integer type;
        public String value;
    }

    public static class MaterialsColumns implements Serializable {
        public String fieldName;
        public boolean fixed;
        public String name;
        public boolean show;
    }

    /** A titled group of material rows: basic info, custom info or attachments. */
    public static class MaterialsGroupEntity implements Serializable {
        public String mGroupName;
        /**
         * mItemList starts as an empty ArrayList, so rows can be added right after construction.
         */
        public List<MaterialsChildEntity> mItemList = new ArrayList<>();

        public MaterialsGroupEntity(String mGroupName) {
            this.mGroupName = mGroupName;
        }
    }

    /**
     * amount, price, quantity and num are Strings, so arithmetic on them needs parsing first;
     * timeIn is a primitive long that reads 0 when unset.
     */
    public static class MaterialsInfoEntity implements Serializable {
        public String amount;
        public List<MaterialsInfoEvent.AttachmentsBean> attachments;
        /**
         * attrs has no default and may be null.
         */
        public Map<String, String> attrs;
        public String batch;
        public String brand;
        public String contract;
        public String material;
        public String num;
        public String origin;
        public String price;
        public String qrcode;
        public String quantity;
        public String remark;
        public String spec;
        public String supplier;
        public long timeIn;
        public String unit;
    }

}
