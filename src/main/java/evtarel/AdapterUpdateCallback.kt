/*
 * Forwards DiffUtil list updates to a BaseQuickAdapter, shifting every position by the header
 * count so that data indexes map to adapter positions. Removals can also take the load-more row
 * with them.
 */
package evtarel

import androidx.recyclerview.widget.ListUpdateCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

class AdapterUpdateCallback(
    private val mAdapter: BaseQuickAdapter<*, *>
) : ListUpdateCallback {
    override fun onInserted(position: Int, count: Int) {
        // Example: inserting 2 items at data position 0 with one header notifies 2 items starting
        // at adapter position 1.
        mAdapter.notifyItemRangeInserted(position + mAdapter.headerLayoutCount, count)
    }

    override fun onRemoved(position: Int, count: Int) {
        // This is 1 only when the load-more module exists and hasLoadMoreView() returns true, otherwise 0.
        val loadMoreSize = (if (mAdapter is LoadMoreModule) mAdapter.loadMoreModule else null)?.run { if (this.hasLoadMoreView()) 1 else 0 } ?: 0
        // When a load-more view is present and the adapter reports no items, the load-more row is
        // removed together with the data. For example, removing 3 items at 0 with one header
        // notifies 4 removals starting at position 1.
        if (loadMoreSize == 1 && mAdapter.itemCount == 0) {
            mAdapter.notifyItemRangeRemoved(
                position + mAdapter.headerLayoutCount,
                count + loadMoreSize
            )
        } else {
            mAdapter.notifyItemRangeRemoved(position + mAdapter.headerLayoutCount, count)
        }
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        //both items includes the count of headerLayout.
        mAdapter.notifyItemMoved(
            fromPosition + mAdapter.headerLayoutCount,
            toPosition + mAdapter.headerLayoutCount
        )
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        mAdapter.notifyItemRangeChanged(position + mAdapter.headerLayoutCount, count, payload)
    }
}
