// Stand-in for the drag listener of BaseRecyclerViewAdapterHelper 2.x (repackaged; imported from package
// `listener`), which no registry serves: told when a row starts, moves and ends being dragged.
package listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
