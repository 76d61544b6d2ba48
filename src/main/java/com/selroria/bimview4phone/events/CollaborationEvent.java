package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.mylubancommon.events.Common.DynamicGroupParam;
import com.chad.library2.adapter.base.entity.AbstractExpandableItem;
import com.chad.library2.adapter.base.entity.MultiItemEntity;

import com.selroria.mylubancommon.events.CollaborationEntity;
import java.io.Serializable;
import java.util.List;

/**
 * CollaborationEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class CollaborationEvent {

    /** One trouble description under a trouble type (row type 1 of the chooser). */
    public static class CoTroubleContent implements MultiItemEntity, Serializable {
        public String content;
        public String description;

        @Override
        public int getItemType() {
            return 1;
        }
    }

    /** A trouble element (隐患要素). */
    public static class CoTroubleElement implements Serializable {
        public String id;
        public String name;
    }

    /** A trouble type with its trouble descriptions; expands to them (row type 0 of the chooser). */
    public static class CoTroubleType extends AbstractExpandableItem<CoTroubleContent> implements MultiItemEntity, Serializable {
        public List<CollaborationEvent.CoTroubleContent> dangerLibs;
        public String dangerTypeId;
        public String dangerTypeName;

        @Override
        public int getItemType() {
            return 0;
        }

        @Override
        public int getLevel() {
            return 0;
        }

        /** The descriptions shown when the type is expanded. */
        public void setSubItemList(List<CoTroubleContent> list) {
            setSubItems(list);
        }
    }

    public static class GetCoTroubleElementListResult extends RestMethod.RestResult implements Serializable {
        public List<CoTroubleElement> elementList;
    }

    public static class GetCoTroubleTypeListParam implements Serializable {
        public String elementId;
        public boolean refresh;

        public GetCoTroubleTypeListParam(String elementId, boolean refresh) {
            this.elementId = elementId;
            this.refresh = refresh;
        }
    }

    public static class GetCoTroubleTypeListResult extends RestMethod.RestResult implements Serializable {
        public List<CoTroubleType> typeList;
    }

    /** One page of collaborations found and how many there are in all. */
    public static class MyLubanAppCollaborationInfo implements Serializable {
        public int total;
        public List<CollaborationEntity.BVCollaborationInfo> list;
    }

    public static class SearchCollaborationQueryParamMA implements Serializable {
        public Integer count;
        public String deptId;
        public String floor;
        public List<DynamicGroupParam> groups;
        public String handle;
        public Long modifyTime;
        public Integer modifyTimeCount;
        public String nodeId;
        public Integer nodeType;
        public Boolean onlyDept;
        public int ppid;
        public boolean queryFromBV;
        public String searchKey;
        public Integer searchType;
    }

    public static class SearchCollaborationResult extends RestMethod.RestResult implements Serializable {
        public MyLubanAppCollaborationInfo info;
    }

}
