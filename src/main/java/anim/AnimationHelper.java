package anim;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Lets the rows of one view type (the section headers) span the whole width of a grid list.
 */
public class AnimationHelper {

    /** In a GridLayoutManager, rows of fullSpanType take all spans; other rows take one. */
    public static void attachToRecyclerView(RecyclerView recyclerView, final RecyclerView.Adapter adapter, final int fullSpanType) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.getItemViewType(position) == fullSpanType ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /** In a StaggeredGridLayoutManager, a row of fullSpanType is laid out across all columns. */
    public static void onViewAttached(RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter, int fullSpanType) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams && holder.getItemViewType() == fullSpanType) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }
}
