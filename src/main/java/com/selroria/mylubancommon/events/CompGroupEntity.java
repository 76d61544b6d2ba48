/*
 * Request, response and item types for fetching a paged list of component groups. The result wraps
 * a CompGroupResult, which in turn holds the CompGroupItem list.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

public class CompGroupEntity {

    public static class GetCompGroupListParam {
        public Integer ppid;
        /**
         * page and pageSize are boxed, so leaving them null differs from passing 0.
         */
        public Integer page;
        public Integer pageSize;
        public String searchKey;
    }

    public static class GetCompGroupListResult extends RestMethod.RestResult {
        public CompGroupResult compGroupResult;
    }

    public static class CompGroupResult {
        public List<CompGroupItem> compGroupShorts;
    }

    /**
     * Serializable, so an item can be stored or passed as a whole.
     */
    public static class CompGroupItem implements Serializable {
        public String compGroupId;
        public String name;
        public String attrValue;
        public Long updateTime;
        public Long finishTime;  //清单完成时间
    }
}
