// Stand-in for an item-click listener of BaseRecyclerViewAdapterHelper 2.x (repackaged; imported from package
// `listener` under this third name), which no registry serves: the same callback as OnItemClickListener.
package listener;

public interface OnAdapterItemClickListener extends OnItemClickListener {
}
