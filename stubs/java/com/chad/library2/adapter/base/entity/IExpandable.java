// Stand-in for IExpandable (BaseRecyclerViewAdapterHelper 2.x, repackaged as com.chad.library2), which no
// registry serves: an item whose children the adapter shows or hides below it.
package com.chad.library2.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
