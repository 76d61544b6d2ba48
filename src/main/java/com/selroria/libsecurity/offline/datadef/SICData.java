/*
 * Holds the security inspection data kept for offline use: inspection types, project categories,
 * check items and legal basis for each category, a rule count and the last sync time. isValid
 * decides whether the stored set is usable.
 */
package com.selroria.libsecurity.offline.datadef;

import com.selroria.libsecurity.jobparam.SecurityInspectEvent;

import java.util.List;

import util.CollectionUtils;

/**
 * 离线存储的安全检查相关数据
 */
public class SICData {

    public static final int VER = 1;

    /*规则条数*/
    public Integer RuleCount;

    /*最后同步时间*/
    public String lastUpdateTime;

    /*检查类型*/
    public List<SecurityInspectEvent.InspectTypeEntity> typeList;

    /*品类*/
    public List<SecurityInspectEvent.ProjCategory> projCategoryList;

    /*品类的检查数据*/
    public List<ProjCategorySIData> dataList;

    /**
     * Needs non-empty typeList, projCategoryList and dataList, a RuleCount above zero and a
     * non-empty lastUpdateTime. Any one missing value makes the whole set invalid.
     */
    public boolean isValid(){
        if(CollectionUtils.isEmpty(typeList)){
            return false;
        }
        if(CollectionUtils.isEmpty(projCategoryList)){
            return false;
        }
        if(CollectionUtils.isEmpty(dataList)){
            return false;
        }
        //请慎重调整以下条件判断
        if(RuleCount != null && RuleCount > 0){
            return lastUpdateTime != null && !lastUpdateTime.isEmpty();
        }
        return false;
    }
}
