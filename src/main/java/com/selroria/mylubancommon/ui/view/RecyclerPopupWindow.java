/*
 * Shows a transparent single-choice dropdown of named items below an anchor view, and reports
 * picks, shows and dismissals through one listener. The constructor builds the content view, which
 * creates the list and its adapter, so setData and show work on the same list. A tap on a row
 * moves the selected flag to that row, tells the listener and closes the popup. A tap on the cover
 * area closes it without a selection.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.mylubancommon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选下拉弹框（单选）
 */

public class RecyclerPopupWindow extends PopupWindow {

    /**
     * Kept for inflating the content view; it is set before createContentView runs in the
     * constructor.
     */
    protected Context context;
    protected RecyclerView recyclerView;
    protected PopupItemAdapter adapter;

    protected OnPopupListener listener;

    /**
     * Row model: name is the shown text; selected is the single-choice flag kept by the click
     * handler; extra is free data for the caller.
     */
    public static class PopupItem {
        public String name;
        public boolean selected;
        public Object extra;

        public PopupItem(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }

        public PopupItem(String name, boolean selected, Object extra) {
            this.name = name;
            this.selected = selected;
            this.extra = extra;
        }

    }

    public interface OnPopupListener {
        void onItemSelected(PopupItem item, int position);

        /**
         * 每次弹框显示回调
         */
        void onPopupWindowShow();

        /**
         * 每次弹框隐藏回调
         */
        void onPopupWindowDismiss();
    }

    /**
     * Binds only the item name into the row text view; the selected flag is not read here.
     */
    protected class PopupItemAdapter extends BaseQuickAdapter<PopupItem, BaseViewHolder> {

        public PopupItemAdapter(int layoutResId, List<PopupItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PopupItem item) {
            TextView tv = ((TextView) helper.getView(R.id.tv_recycler_item));
            tv.setText(item.name);

        }

    }

    public RecyclerPopupWindow(Context context, int width, int height) {
        super(width, height);
        this.context = context;
        // Must follow the context assignment, because createContentView inflates with it and sets
        // the recyclerView and adapter fields.
        setContentView(createContentView());

        // A style of 0 turns off the show and hide animation; the zero-alpha ColorDrawable keeps
        // the popup background transparent.
        setAnimationStyle(0);
        setBackgroundDrawable(new ColorDrawable(0));
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public void setListener(OnPopupListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored, so the previous items stay shown.
     */
    public void setData(List<PopupItem> data) {
        if (data != null) {
            adapter.setNewData(data);
        }
    }

    public void show(View anchorView) {
        showAsDropDown(anchorView);

        if (listener != null) {
            listener.onPopupWindowShow();
        }

        // The dismiss listener is set again on each show and replaces the one before it.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onPopupWindowDismiss();
                }
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        // 适配7.0系统
        if (Build.VERSION.SDK_INT == 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.popwin_recycler, null);

        recyclerView = ((RecyclerView) contentView.findViewById(R.id.rv_pop_win));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new PopupItemAdapter(R.layout.item_recycler, new ArrayList<PopupItem>());
        adapter.setOnItemClickListener(new listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                //noinspection unchecked
                PopupItem newBean = (PopupItem) baseQuickAdapter.getItem(position);

                // 刷新切换状态
                for (PopupItem bean : (List<PopupItem>) baseQuickAdapter.getData()) {
                    // Clearing every flag first means at most one item is selected after the
                    // click.
                    bean.selected = false;
                }
                newBean.selected = true;
                adapter.notifyDataSetChanged();

                // 回调事件
                if (listener != null) {
                    listener.onItemSelected(newBean, position);
                }

                // 隐藏弹框
                RecyclerPopupWindow.this.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);

        // Tapping the cover view closes the popup with no selection callback.
        contentView.findViewById(R.id.cover_pop_win).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerPopupWindow.this.dismiss();
            }
        });

        return contentView;
    }
}
