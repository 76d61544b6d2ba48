// Stand-in for an item-long-click listener of BaseRecyclerViewAdapterHelper 2.x (repackaged; imported from
// package `listener` under this second name), which no registry serves: the same callback as OnItemLongClickListener.
package listener;

public interface ItemLongClickListener extends OnItemLongClickListener {
}
