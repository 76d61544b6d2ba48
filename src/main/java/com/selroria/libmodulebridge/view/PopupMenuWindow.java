/*
 * Shows a list of icon-and-title menu rows in a popup window dropped below an anchor view. The
 * constructor inflates the popup layout once and keeps its RecyclerView. Each showMenu call builds
 * a fresh adapter over the given items, sends row clicks to the caller's listener and displays the
 * window. The gravity field is shared between setTextGravity and the row binding, so it must be
 * set before showMenu for the rows to use it.
 */
package com.selroria.libmodulebridge.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libmodulebridge.R;

import java.util.ArrayList;

import listener.OnItemClickListener;
import app.util2.DensityUtils;

public class PopupMenuWindow extends PopupWindow {

   public interface OnMenuItemClickListener {
        void clickItem(int position);
    }

    /**
     * Holds one row's data; an iconResId below zero means the row gets no icon set.
     */
    public static class MenuItem {
        public int iconResId;
        public String title;

        public MenuItem(int iconResId, String title) {
            this.iconResId = iconResId;
            this.title = title;
        }
    }

    private Context context;
    private RecyclerView recyclerView;
    /**
     * Applied to each row's text when the row is bound; stays CENTER_VERTICAL unless
     * setTextGravity changes it.
     */
    private int gravity = Gravity.CENTER_VERTICAL;

    public PopupMenuWindow(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popwin_menu, null);
        setContentView(view);
        setWidth(DensityUtils.dpToPx(context, 188f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with the transparent background set below, these let a tap outside the popup
        // dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.update();

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_pop_win_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public void showMenu(final ArrayList<MenuItem> items,
                         View anchor,
                         final OnMenuItemClickListener listener) {
        BaseQuickAdapter<MenuItem, BaseViewHolder> adapter = new BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.rvitem_menu, items) {
            @Override
            protected void convert(BaseViewHolder helper, MenuItem item) {
                TextView textView = (TextView) helper.getView(R.id.tv_rvitem_menu);
                textView.setText(item.title);
                textView.setGravity(gravity);
                if (item.iconResId >= 0) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
                    textView.setCompoundDrawablePadding(DensityUtils.dpToPx(mContext, 16f));
                }
                // Hides view_rvitem_menu on the last row only; with three items, position 2 hides
                // it and positions 0 and 1 show it.
                helper.setVisibility(R.id.view_rvitem_menu, helper.getLayoutPosition() == items.size() - 1 ? View.GONE : View.VISIBLE);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null listener is allowed, and clicks are then ignored.
                if (listener != null)
                    listener.clickItem(position);
            }
        });
        // Places the popup 8.5 dp below the anchor, with no horizontal shift.
        showAsDropDown(anchor, 0, DensityUtils.dpToPx(context, 8.5f));
    }

    public void setTextGravity(int tvGravity) {
        this.gravity = tvGravity;
    }
}
