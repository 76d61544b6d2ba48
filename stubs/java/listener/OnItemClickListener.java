// Stand-in for the item-click listener of BaseRecyclerViewAdapterHelper 2.x (repackaged; the project imports it
// from package `listener`), which no registry serves: told which row of an adapter was tapped.
package listener;

import android.view.View;

import com.chad.library2.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter adapter, View view, int position);
}
