/*
 * Holds the quality inspection data kept for offline use: inspection types, project categories,
 * check items and references for each category, a rule count and the last sync time. isValid
 * decides whether the stored set is complete enough to use.
 */
package com.selroria.libsecurity.offline.datadef;

import android.text.TextUtils;

import com.selroria.libsecurity.jobparam.SecurityInspectEvent;

import java.util.List;

import util.CollectionUtils;

/**
 * 离线存储的质量检查相关数据
 */
public class QICData {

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
    public List<ProjCategoryQIData> dataList;

    /**
     * Valid only when all three lists are non-empty, RuleCount is above zero and lastUpdateTime is
     * non-empty. A null RuleCount, or a count of 0, fails even when the lists are filled.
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
            return !TextUtils.isEmpty(lastUpdateTime);
        }
        return false;
    }
}
