/*
 * Shows every item of a ListAdapter side by side in one scrollable row, with the horizontal scroll
 * bar hidden. A single LinearLayout inside the scroll view holds the item views. setAdapter
 * registers a DataSetObserver, so any data change rebuilds all children from scratch and then
 * scrolls to the right end. Each child's click is forwarded to the item click listener.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向滚动的列表（面包屑、标签、已选头像）：按适配器的每一项从左到右排一行，数据变化时重建并滚到末尾；
 * 点击某项回调 AdapterView.OnItemClickListener（parent 传 null）。
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * The only child of the scroll view. Its width wraps its content, so it can grow past the
     * screen and be scrolled, while its height follows the parent.
     */
    private final LinearLayout container;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Both a change and an invalidation rebuild the whole row; there is no per-item update.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * The observer is taken off the old adapter before the field is replaced. Otherwise the old
     * adapter would keep rebuilding this view with the new adapter's data.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Runs even for a null adapter, so passing null empties the row.
        rebuild();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void rebuild() {
        // Children are removed first, so a rebuild never leaves views from the previous data.
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so each rebuild creates every item view anew instead of
            // reusing one.
            final View child = adapter.getView(i, null, container);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The parent is passed as null, so listeners must not rely on it. The id
                        // is read from the adapter current at click time, not from the adapter
                        // used at build time.
                        onItemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
                    }
                }
            });
            container.addView(child);
        }
        // Posted so the scroll runs after the new children are laid out. Scrolling right away
        // would use the old content width.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_RIGHT);
            }
        });
    }
}
