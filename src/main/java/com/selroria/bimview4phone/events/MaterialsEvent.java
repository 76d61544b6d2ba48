package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import com.chad.library2.adapter.base.entity.AbstractExpandableItem;
import com.chad.library2.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * MaterialsEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class MaterialsEvent {

    public static class MaterialsAttr implements Serializable {
        public GetProjDocEvent.DocInfo docInfo;
        public String ik;
        public String iv;
        public ArrayList<MaterialsEvent.MaterialsAttr> subList;
    }

    /** One attribute row of a material group (item type 2 of the materials list). */
    public static class MaterialsChildEntity implements MultiItemEntity, Serializable {
        public GetProjDocEvent.DocInfo docInfo;
        public String name;
        public String value;

        @Override
        public int getItemType() {
            return 2;
        }
    }

    /** A titled group of material attributes that expands to its rows (item type 1). */
    public static class MaterialsGroupEntity extends AbstractExpandableItem<MaterialsChildEntity> implements MultiItemEntity {
        public String mGroupName;

        public MaterialsGroupEntity(String mGroupName) {
            this.mGroupName = mGroupName;
        }

        @Override
        public int getItemType() {
            return 1;
        }

        @Override
        public int getLevel() {
            return 0;
        }
    }

    /** The component whose materials are asked for. */
    public static class MaterialsParam implements Serializable {
        public int ppid;
        public String floor;
        public String handle;

        public MaterialsParam(int ppid, String floor, String handle) {
            this.ppid = ppid;
            this.floor = floor;
            this.handle = handle;
        }
    }

    public static class MaterialsResponseEntity implements Serializable {
        public MaterialsAttr attr;
    }

    public static class MaterialsResult extends RestMethod.RestResult implements Serializable {
        public List<MultiItemEntity> groupEntities;
    }

}
