/*
 * A two-tab drop-down menu. The left tab opens a list of strings, and the right tab only reports
 * clicks to an outside listener. setMenus builds both popup views and passes them, with the two
 * heading strings, to the DropDownMenu base class, so it must be called before the menu is used.
 * Picking a left item runs in this order: notify OnMenuListener, move the adapter's highlight,
 * relabel the tab with the picked string, then close the menu. The adapter and the click listener
 * each keep their own copy of the list taken inside setMenus, and both index that copy by
 * position.
 */
package com.selroria.bimview4phone.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.bimview4phone.R;
import com.yyydjk.library.DropDownMenu;

import listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionDropDownMenu extends DropDownMenu {
    private List<String> leftMenuData;

    private List<View> contentViews;

    private MenuAdapter menuAdapter;

    private MenuItemClickListener itemClickListener;

    private Context context;

    private String leftHead;

    private String rightHead;

    public interface OnMenuListener {
        void onItemSelected(int position, View view);
        void onRightMenuClick();
    }

    private OnMenuListener onMenuListener;

    public void setOnMenuListener(OnMenuListener onMenuListener) {
        this.onMenuListener = onMenuListener;
    }

    public ConsumptionDropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ConsumptionDropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setMenus(String leftHeadStr, List<String> list, String rightHeadStr) {
        // A null heading makes the call do nothing, leaving any earlier menus in place; a null or
        // empty list still builds an empty left menu.
        if (leftHeadStr == null || rightHeadStr == null) {
            return;
        }
        this.leftHead = leftHeadStr;
        this.rightHead = rightHeadStr;
        contentViews = new ArrayList<>();

        leftMenuData = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            leftMenuData.addAll(list);
        }

        RecyclerView leftContentRv = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.layout_consumption_dropdownmenu, null);
        leftContentRv.setLayoutManager(new LinearLayoutManager(context));
        // The left heading is passed in as the initially checked name, so only an item equal to
        // the heading starts out highlighted.
        menuAdapter = new MenuAdapter(R.layout.rv_item_consumptiondata_dropdownmenu, leftMenuData, leftHeadStr);
        // The listener copies leftMenuData now and looks up tab labels in that copy, so later
        // changes to the list are not reflected.
        itemClickListener = new MenuItemClickListener(leftMenuData);
        menuAdapter.setOnItemClickListener(itemClickListener);
        leftContentRv.setAdapter(menuAdapter);
        contentViews.add(leftContentRv);

        RecyclerView rightContentRv = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.layout_consumption_dropdownmenu, null);
        rightContentRv.setLayoutManager(new LinearLayoutManager(context));
        // The right popup gets no adapter; clicking its tab is only forwarded to onRightMenuClick.
        contentViews.add(rightContentRv);

        setOnClickMenuListener(new OnClickMenuListener() {
            @Override
            public void a(int index) {
                // Index 1 is the second tab, the right-hand one, because the tab texts below are
                // added left first.
                if (index == 1 && onMenuListener != null) {
                    onMenuListener.onRightMenuClick();
                }
            }
        });

        List<String> textList = new ArrayList<>();
        textList.add(leftHeadStr);
        textList.add(rightHeadStr);
        // Tab texts and contentViews are matched by index: left heading with the list popup, right
        // heading with the empty one.
        setDropDownMenu(textList, contentViews, null);
    }

    private class MenuItemClickListener implements OnItemClickListener {
        /**
         * Snapshot of the menu strings taken at construction; position indexes into it directly.
         */
        List<String> menuList = new ArrayList<>();

        MenuItemClickListener(List<String> list) {
            if (list != null && list.size() > 0) {
                menuList.addAll(list);
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            if (onMenuListener != null) {
                onMenuListener.onItemSelected(position, view);
            }

            if (menuAdapter != null) {
                menuAdapter.setCheckedPosition(position);
            }
            // The tab label becomes the picked string; a position outside the snapshot throws
            // IndexOutOfBoundsException.
            setTabText(menuList.get(position));
            ConsumptionDropDownMenu.this.closeMenu();
        }
    }

    private class MenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private List<String> items = new ArrayList<>();
        private int checkedPosition;
        private String checkedName;

        MenuAdapter(int layoutId, List<String> list, String checked) {
            super(layoutId, list);

            if (list != null && list.size() > 0) {
                items.addAll(list);
            }

            // indexOf gives -1 when the checked name is not among the items, which is the case for
            // a heading that is not itself a menu entry.
            checkedPosition = items.indexOf(checked);
            checkedName = checked;
        }

        void setCheckedPosition(int position) {
            checkedName = items.get(position);
            // Both the old and the new row are refreshed so that the highlight moves.
            // checkedPosition is updated only after the old row has been notified.
            notifyItemChanged(checkedPosition);
            notifyItemChanged(position);
            checkedPosition = position;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_name, item);
            // Highlighting compares text, not position, so duplicate strings are all highlighted
            // together.
            if (item.equals(checkedName)) {
                helper.setTextColor(R.id.tv_name, Color.parseColor("#6158d3"));
            } else {
                helper.setTextColor(R.id.tv_name, Color.parseColor("#000000"));
            }
        }
    }

}
