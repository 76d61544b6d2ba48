/*
 * Request and response shapes for the reform form list and its filter options. ReformListJob posts
 * a RecityListParam and stores the returned RecityListContent in RecityListResult.
 * RecityFilterCondition holds approval type names, departments with their projects, and check
 * types with their values.
 */
package com.selroria.libsecurity.jobparam;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Only the outer class implements Serializable; static nested classes do not inherit it, so this
 * declaration makes none of the nested types serializable.
 */
public class RecityEntity implements Serializable {

    public static class RecityListResult extends RestMethod.ResponseStatus {
        public RecityListContent content;
    }

    public static class RecityListContent {
        /**
         * The list field is also named content, so items are reached as result.content.content.
         */
        public ArrayList<RecityListItem> content;
    }

    public static class RecityListItem {
        public String name;
        public String serialNum;
        public List<String> checkOptions;
        public String checkDesc;
        public String reformType;
        public CreatorBean creator;
        public Long checkDate;
        public String pictureUuid;
        public String securityGradeName;
        public String reformStatus;
        public Long reformDate;
        public Long reformExpireDate;
        public int reformForm;
    }

    public static class CreatorBean {
        public String userName;
        public String realName;
    }

    public static class RecityListParam {
        /**
         * Every filter is a boxed number or a reference, so any of them can be left null, while
         * page and size in PageParamBean are primitives that default to 0.
         */
        public String searchKey;
        public String approvalTypeName;
        public Integer requestSource;
        public List<String> excludedSerialNums;
        public String approvalProjectId;
        public String approvalDeptId;
        public Integer checkTypeId;
        public Integer reformStatus;
        public Integer expireStatus;
        public Integer processType;
        public PageParamBean pageParam;
    }

    public static class PageParamBean {
        public int page;
        public int size;
        public List<OrdersBean> orders;
    }

    public static class OrdersBean {
        public String property;
        public int direction;
    }

    public static class RecityFilterCondition extends RestMethod.ResponseStatus {
        public List<String> approvalTypes;
        public List<ApprovalDeptsBean> approvalDepts;
        public List<CheckTypesBean> checkTypes;
    }

    public static class ApprovalDeptsBean {
        public String deptId;
        public String deptName;
        public List<ApprovalProjListBean> approvalProjList;
    }

    public static class ApprovalProjListBean {
        public String projId;
        public String projName;
    }

    public static class CheckTypesBean {
        public String name;
        public int value;
    }

    /**
     * Has the same fields as PageParamBean and OrdersBean, under the names PageParam and
     * SortParam.
     */
    public static class PageParam {
        public int page;
        public int size;
        public List<SortParam> orders;
    }

    public static class SortParam {
        public String property;
        public int direction;
    }
}
