/*
 * Sets item offsets for a RecyclerView where items of headerType act as section headers and the
 * rest are grid cells, with one 8dp space unit. Headers get space above (not for the first item)
 * and below as the Builder chooses, or nothing with skipHeader. Cells get column gaps from
 * GridLayoutManager's span index plus space below; other layout managers give cells no offsets.
 * The Builder is the only way to create it.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a photo grid with full-width header rows (items whose view type is headerType).
 * Grid cells get an even gap between columns (and at the outer edges with includeEdge); header
 * rows get a gap above (showTop) and below (showBottom) unless skipHeader leaves them untouched.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final int headerType;
    private final boolean includeEdge;
    private final boolean skipHeader;
    private final boolean showTop;
    private final boolean showBottom;

    private HeaderItemDecoration(Builder builder) {
        this.headerType = builder.headerType;
        this.includeEdge = builder.includeEdge;
        this.skipHeader = builder.skipHeader;
        this.showTop = builder.showTop;
        this.showBottom = builder.showBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return;
        }
        // 8dp in pixels; at density 3 this is 24px, which the examples below use.
        int space = Math.round(8 * view.getResources().getDisplayMetrics().density);
        if (adapter.getItemViewType(position) == headerType) {
            if (skipHeader) {
                return;
            }
            // The first item never gets a top gap, so a header at position 0 sits flush with the
            // top.
            outRect.top = showTop && position > 0 ? space : 0;
            outRect.bottom = showBottom ? space : 0;
            return;
        }
        // Only the column split needs a grid; headers were already handled above for any layout
        // manager.
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = manager.getSpanCount();
        // The column depends on the span size lookup, so headers must span the full row there for
        // cells to get correct columns.
        int column = manager.getSpanSizeLookup().getSpanIndex(position, spanCount);
        if (includeEdge) {
            // With edges, 3 columns and 24px: column 0 gets 24/8, column 1 gets 16/16, column 2
            // gets 8/24. Every gap between cells and both outer edges add up to 24.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
        } else {
            // Without edges, 3 columns and 24px: column 0 gets 0/16, column 1 gets 8/8, column 2
            // gets 16/0. Inner gaps add up to 24 and the outer edges get none.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
        }
        // Cells get no top offset; the space below each row separates the rows.
        outRect.bottom = space;
    }

    /**
     * Defaults are outer edges on, header top gap on, header bottom gap off, and headers not
     * skipped.
     */
    public static class Builder {
        private final int headerType;
        private boolean includeEdge = true;
        private boolean skipHeader;
        private boolean showTop = true;
        private boolean showBottom;

        public Builder(int headerType) {
            this.headerType = headerType;
        }

        public Builder setIncludeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

        public Builder setSkipHeader(boolean skipHeader) {
            this.skipHeader = skipHeader;
            return this;
        }

        public Builder setShowTop(boolean showTop) {
            this.showTop = showTop;
            return this;
        }

        public Builder setShowBottom(boolean showBottom) {
            this.showBottom = showBottom;
            return this;
        }

        public HeaderItemDecoration build() {
            return new HeaderItemDecoration(this);
        }
    }
}
