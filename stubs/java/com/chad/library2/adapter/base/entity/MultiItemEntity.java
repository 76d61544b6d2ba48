// Stand-in for MultiItemEntity (BaseRecyclerViewAdapterHelper 2.x, repackaged as com.chad.library2), which no
// registry serves: an item that tells the multi-type adapter which layout it takes.
package com.chad.library2.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
