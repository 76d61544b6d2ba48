/*
 * Drop-down popup that lists search history strings. The constructor builds the list content and
 * the window settings, showHistory binds or refreshes the adapter and shows the popup under an
 * anchor, and two listeners report when the popup is shown or dismissed and which row was tapped,
 * by position. On API 24 the height is recomputed before showing.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selroria.mylubancommon.R;

import java.util.List;

public class SearchHistoryPopup extends PopupWindow {
    protected Context context;
    protected ListView historyList;
    protected HistoryAdapter adapter;
    protected PopupStateListener stateListener;
    protected ItemClickListener itemClickListener;

    /**
     * The transparent background together with outside touches lets a tap outside the window close
     * it; needing the input method and resizing for it keeps the keyboard usable while the popup
     * is up.
     */
    public SearchHistoryPopup(Context context, int width, int height) {
        super(width, height);
        this.context = context;
        final View view = createContentView();
        setContentView(view);
        setAnimationStyle(R.style.ListPopWinAnimation);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setStateListener(PopupStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 the popup height is limited to the space below the anchor
        if (Build.VERSION.SDK_INT == 24) {
            Rect r = new Rect();
            anchor.getGlobalVisibleRect(r);
            // Example: a 1920 px display with the anchor's visible bottom at 300 gives a height of
            // 1620.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - r.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * A null list shows nothing. The adapter is created on the first call and keeps that list;
     * later calls only refresh it, so new entries must be added to that same list to appear. The
     * dismiss listener is set again on every call and reports each dismissal to the state
     * listener.
     */
    public void showHistory(View view, List<String> strings) {
        if (strings == null) {
            return;
        }
        if (adapter == null) {
            adapter = new HistoryAdapter(strings, context);
            historyList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        showAsDropDown(view);
        if (stateListener != null) {
            stateListener.onPopupShown();
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (stateListener != null) {
                    stateListener.onPopupDismissed();
                }
            }
        });
    }

    /**
     * Runs from the constructor before any listener can be set, so it only finds the list and
     * wires the background tap.
     */
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popwin_search_history, null);
        historyList = (ListView) view.findViewById(R.id.lv_search_history);

        // Tapping the background area dismisses the popup
        view.findViewById(R.id.v_search_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    protected class HistoryAdapter extends BaseAdapter {
        private List<String> items;
        private LayoutInflater inflater;

        public HistoryAdapter(List<String> items, Context context) {
            // Holds the caller's list itself, so changes to it show after notifyDataSetChanged.
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HistoryViewHolder holder;
            if (convertView == null) {
                holder = new HistoryViewHolder();
                convertView = inflater.inflate(R.layout.listitem_search_history, null);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_search_history);
                convertView.setTag(holder);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }

            holder.textView.setText(items.get(position));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            return convertView;
        }

        class HistoryViewHolder {
            TextView textView;
        }
    }

    public interface PopupStateListener {
        void onPopupShown();

        void onPopupDismissed();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
