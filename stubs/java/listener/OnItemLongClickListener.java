// Stand-in for the item-long-click listener of BaseRecyclerViewAdapterHelper 2.x (repackaged; imported from
// package `listener`), which no registry serves: told which row of an adapter was long-pressed.
package listener;

import android.view.View;

import com.chad.library2.adapter.base.BaseQuickAdapter;

public interface OnItemLongClickListener {
    void onItemLongClick(BaseQuickAdapter adapter, View view, int position);
}
