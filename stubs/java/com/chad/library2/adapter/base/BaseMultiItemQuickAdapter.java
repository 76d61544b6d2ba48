// Stand-in for BaseMultiItemQuickAdapter (BaseRecyclerViewAdapterHelper 2.x, repackaged as com.chad.library2),
// which no registry serves: an adapter whose items pick their layout by getItemType() (see addItemType).
package com.chad.library2.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library2.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity> extends BaseQuickAdapter<T, BaseViewHolder> {
    private static final int TYPE_NOT_FOUND = -404;
    private SparseIntArray layouts;

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : TYPE_NOT_FOUND;
    }

    protected void setDefaultViewTypeLayout(int layoutResId) {
        addItemType(TYPE_NOT_FOUND, layoutResId);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // An unregistered type falls back here to the layout set by setDefaultViewTypeLayout,
        // whereas the library uses -404 itself as the layout id.
        return createBaseViewHolder(parent, layouts.get(viewType, layouts.get(TYPE_NOT_FOUND)));
    }

    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }
}
