/*
 * Represents one expandable row in a multi-type list that holds ProblemPosInfo children, a key
 * name and a view type given at construction.
 */
package com.selroria.libboss.events;

import com.chad.library2.adapter.base.entity.AbstractExpandableItem;
import com.chad.library2.adapter.base.entity.MultiItemEntity;

public class ProblemMultiInfo extends AbstractExpandableItem<ProblemPosInfo> implements MultiItemEntity {
    private int itemType;
    public String keyName;

    public ProblemMultiInfo(int itemType){
        this.itemType = itemType;
    }

    public ProblemMultiInfo(int itemType,String keyName){
        this.itemType = itemType;
        this.keyName = keyName;
    }


    /**
     * Leaves itemType at 0 and keyName null.
     */
    public ProblemMultiInfo(){
    }



    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public int getLevel() {
        // Reports level 1 for every instance, whatever its item type.
        return 1;
    }
}
