/*
 * Renders each filter group as a title plus a nested grid of selectable options. On each bind,
 * convert rebuilds the option rows from the group's item list and marks an option checked when its
 * index is in the group's checkedPosList, then hands the rows to an inner FilterItemAdapter.
 * Tapping an option updates checkedPosList and the option's own flag together. The selection
 * survives rebinds because the group object holds it, not the rebuilt list.
 */
package app.adapter2;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libboss.R;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.mylubancommon.events.Common;

import java.util.ArrayList;
import java.util.List;

import listener.OnItemClickListener;

public class FilterGroupAdapter extends BaseQuickAdapter<ProgressEntity.FilterGroupListItem, BaseViewHolder> {

    public FilterGroupAdapter(int layoutResId, List<ProgressEntity.FilterGroupListItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ProgressEntity.FilterGroupListItem item) {
        if (item == null) {
            return;
        }
        String nameStr = item.name;
        helper.setText(R.id.tv_filter_group_condition_name, nameStr);

        final RecyclerView rv_filter_item_list = helper.getView(R.id.rv_filter_list);

        // The grid uses 2 columns only when the group name equals that literal exactly; every
        // other group gets 3.
        rv_filter_item_list.setLayoutManager(new GridLayoutManager(this.mContext, item.name.equals("规模") ? 2 : 3));

        // A new list is built on every bind, so each option's flag is derived from checkedPosList
        // again rather than kept across recycling.
        final List<ProgressEntity.FilterListItem> filterItemList = new ArrayList<>();
        if (item.list != null && !item.list.isEmpty()) {
            for (int i = 0; i < item.list.size(); i++) {
                Common.DynamicItem soloItem = item.list.get(i);

                // Option i is checked when checkedPosList holds i; a null checkedPosList leaves
                // every option unchecked.
                ProgressEntity.FilterListItem newFilterItem = new ProgressEntity.FilterListItem(soloItem.name, item.checkedPosList != null && item.checkedPosList.contains(i));
                filterItemList.add(newFilterItem);
            }
        }

        final FilterItemAdapter listAdapter = new FilterItemAdapter(R.layout.rvitem_filteritem, filterItemList);
        rv_filter_item_list.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProgressEntity.FilterListItem newFilterListItem = (ProgressEntity.FilterListItem) listAdapter.getData().get(position);
                if(newFilterListItem.isChecked){
                    // The cast to Integer selects List.remove(Object), which removes the stored
                    // value; without it, remove(int) would drop whatever entry sits at that index
                    // instead.
                    item.checkedPosList.remove((Integer)position);
                }else{
                    item.checkedPosList.add((Integer)position);
                }
                newFilterListItem.isChecked = !newFilterListItem.isChecked;
                // Only the tapped cell rebinds, picking up the flipped isChecked so its background
                // changes.
                listAdapter.notifyItemChanged(position);
            }
        });

    }

    class FilterItemAdapter extends BaseQuickAdapter<ProgressEntity.FilterListItem, BaseViewHolder> {

        FilterItemAdapter(int layoutResId, List<ProgressEntity.FilterListItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProgressEntity.FilterListItem item) {
            if (item == null) {
                return;
            }
            helper.setText(R.id.tv_name, item.name);
            int backGroundResId;
            if (item.isChecked) {
                backGroundResId = R.drawable.progressgeneral_filter_item_shape;
            } else {
                // Resource id 0 clears the background, so an unchecked cell shows none.
                backGroundResId = 0;
            }
            helper.setBackgroundRes(R.id.tv_name,backGroundResId);

        }
    }
}
