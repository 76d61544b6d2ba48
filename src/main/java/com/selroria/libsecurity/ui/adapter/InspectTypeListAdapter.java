/*
 * Shows each inspect-type entry's name in a list row; null entries leave the row as the view
 * already shows it.
 */
package com.selroria.libsecurity.ui.adapter;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;

import java.util.List;

/**
 * 功能描述：检查类型列表适配器
 */
public class InspectTypeListAdapter extends BaseQuickAdapter<SecurityInspectEvent.InspectTypeEntity, BaseViewHolder> {

    public InspectTypeListAdapter(int layoutResId, List<SecurityInspectEvent.InspectTypeEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SecurityInspectEvent.InspectTypeEntity item) {
        // A null item returns early, so a recycled row keeps whatever text it last held.
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_name, item.name);
    }
}
