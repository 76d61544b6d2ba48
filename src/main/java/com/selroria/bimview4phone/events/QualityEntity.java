/*
 * Holds the request and result data for quality queries and the node types for a three-level
 * quality tree. Queries take a ppId, an optional date range and lists of cc/zy/fl triples. Results
 * come back in one of two nested shapes: the az shape with three levels and the cc shape with two.
 * Both shapes end in the same triples. GetQualityResult can also carry a flat list of
 * QuantityLevel1/2/3 nodes for display, and each node reports its depth through the QUANTITY_LEVEL
 * constants.
 */
package com.selroria.bimview4phone.events;

import com.chad.library2.adapter.base.entity.AbstractExpandableItem;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QualityEntity {
    
    /**
     * These values are returned both as item types and as levels by the tree nodes below, so the
     * three must stay distinct for the node kinds to be told apart.
     */
    public static final int QUANTITY_LEVEL_1 = 0;
    public static final int QUANTITY_LEVEL_2 = 1;
    public static final int QUANTITY_LEVEL_3 = 2;
    
    /**
     * Unlike the other query params this one is Serializable. Its list holds QueryCcBasicParam,
     * which is also Serializable, so the whole object can be serialized.
     */
    public static class QuerySccCompleteInfoParam implements Serializable {
        public Integer ppId;
        public String scc;
        /**
         * The dates are boxed Longs in epoch milliseconds, so either one can be null.
         */
        public Long startDateMillis;
        public Long endDateMillis;
        public ArrayList<QueryCcBasicParam> projectQuantityCcSccEx2;
    }
    
    public static class QueryCcCompleteInfoParam {
        public Integer ppId;
        public Long startDateMillis;
        public Long endDateMillis;
        public List<QueryCcBasicParam> ccBasicList;
        
    }
    
    public static class QueryAzCcCompleteInfoParam {
        public Integer ppId;
        public Long startDateMillis;
        public Long endDateMillis;
        public List<QueryCcBasicParam> azCcBasicList;
    }
    
    public static class QueryCcBasicParam implements Serializable {
        public String cc;
        public String zy;
        public String fl;
    }
    
    /**
     * Carries both query forms side by side with a flag, and it is the holder's code that decides
     * which form applies.
     */
    public static class GetQualityParam {
        public QueryCcCompleteInfoParam param;
        public QueryAzCcCompleteInfoParam azParam;
        public boolean isAZ;
    }
    
    /**
     * The raw azList and ccList sit next to quantityList. quantityList is typed as
     * MultiItemEntity, so a single list can mix QuantityLevel1, QuantityLevel2 and QuantityLevel3
     * rows.
     */
    public static class GetQualityResult extends RestMethod.RestResult {
        public List<ProjectQuantityAzVO> azList;
        public List<ProjectQuantityCcVO> ccList;
        
        public List<MultiItemEntity> quantityList;
    }
    
    /**
     * The az shape nests three deep: AzVO to AzCcVO to AzCcSccVO, and that last level holds the
     * basic triples. Every level repeats the counts fsCount, ctFsCount and total.
     */
    public static class ProjectQuantityAzVO {
        public String name;
        public Integer fsCount;
        public Integer ctFsCount;
        public Integer total;
        public ArrayList<ProjectQuantityAzCcVO> projectQuantityAzCcList;
    }
    
    public static class ProjectQuantityAzCcVO {
        public String name;
        public Integer fsCount;
        public Integer ctFsCount;
        public Integer total;
        public ArrayList<ProjectQuantityAzCcSccVO> projectQuantityAzCcSccList;
    }
    
    public static class ProjectQuantityAzCcSccVO {
        public String scc;
        public Integer fsCount;
        public Integer ctFsCount;
        public Integer total;
        public ArrayList<QueryCcBasicParam> projectQuantityAzCcSccEx1;
    }

    /**
     * The cc shape is one level shorter: CcVO to CcSccVO, and then the basic triples.
     */
    public static class ProjectQuantityCcVO {
        public String name;
        public Integer fsCount;
        public Integer ctFsCount;
        public Integer total;
        public ArrayList<ProjectQuantityCcSccVO> projectQuantityCcSccList;
    }
    
    public static class ProjectQuantityCcSccVO {
        public String scc;
        public Integer fsCount;
        public Integer ctFsCount;
        public Integer total;
        public ArrayList<QueryCcBasicParam> projectQuantityCcSccEx1;
    }
    
    public static class GetCompQualityResult extends RestMethod.RestResult {
        public List<ProjectQuantityFsCpVO> fsCpVOs;
    }
    
    /**
     * finishDate is a boxed Long, so it can be null.
     */
    public static class ProjectQuantityFsCpVO {
        public String cpName;
        public Integer count;
        public Long finishDate;
    }
    
    
    //一级质量树
    public static class QuantityLevel1 extends AbstractExpandableItem<QuantityLevel2> implements MultiItemEntity {

        /**
         * Both getItemType and getLevel return level 1, which puts this node at the top of the
         * tree. Its expandable children must be QuantityLevel2.
         */
        @Override
        public int getItemType() {
            return QUANTITY_LEVEL_1;
        }

        @Override
        public int getLevel() {
            return QUANTITY_LEVEL_1;
        }

        public String name;

        public Integer fsCount;
        public Integer ctFsCount;
        public Integer total; //总数
        
    }

    /**
     * This is the middle node. It reports level 2 and can expand into QuantityLevel3 children.
     */
    public static class QuantityLevel2 extends AbstractExpandableItem<QuantityLevel3> implements MultiItemEntity {

        @Override
        public int getItemType() {
            return QUANTITY_LEVEL_2;
        }

        @Override
        public int getLevel() {
            return QUANTITY_LEVEL_2;
        }

        public String key;
        public String name;
        public Integer fsCount;
        public Integer ctFsCount;
        public Integer total; //总数
    }

    /**
     * This is the leaf node. It implements only MultiItemEntity, with no getLevel and no
     * sub-items, so it cannot expand.
     */
    public static class QuantityLevel3 implements MultiItemEntity {

        @Override
        public int getItemType() {
            return QUANTITY_LEVEL_3;
        }

        public String key;
        public String name;
        public Integer fsCount;
        public Integer ctFsCount;
        public Integer total; //总数

    }
}
