/*
 * Section header row holding only a name; it does not extend BaseRichItem and reports type 0,
 * mapped to item_group_name.
 */
package com.selroria.libmodulebridge.view.rich;

import com.chad.library2.adapter.base.entity.MultiItemEntity;

/**
 * @description 分组条目
 */

public class GroupItem implements MultiItemEntity {
    public String groupName;

    public GroupItem(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
