/*
 * Shows an array of strings in a popup next to a TextView and colors the row that matches the text
 * view's current text. Before showing, it measures whether the list fits below the text view, then
 * picks a background and places the popup below or above. While the popup is open the activity
 * window is dimmed, and the dismiss listener undims it. An item tap passes the index and string to
 * the caller and closes the popup.
 */
package com.selroria.mylubancommon.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selroria.mylubancommon.R;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;

import java.util.Arrays;

import app.util2.DensityUtils;

/**
 * 类描述：字符串列表弹窗
 */
public class StringListPopupWindow extends PopupWindow {
    private Activity activity;
    private ListView listView;
    /**
     * Starts empty so a click before any showAt fails the bounds check.
     */
    private String[] titles = new String[0];

    public interface OnItemSelectListener {
        void onItemSelected(int position, String item);
    }

    public StringListPopupWindow(Activity context, int width, int height) {
        super(context);
        this.activity = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_list_topcusp, null);

        this.setContentView(view);
        setWidth(width);
        setHeight(height);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        listView = (ListView) view.findViewById(R.id.lv_patrol_state);

        //设置一个监听器，当点击其他区域，即popupWinow消失时，改变其背景颜色
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dim from showAt by resetting alpha to 1 and clearing FLAG_DIM_BEHIND.
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1.0f;
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                context.getWindow().setAttributes(lp);
            }
        });
    }

    public void show(String[] titles, TextView textView) {
        showAt(titles, textView, 0);
    }

    /**
     * 显示在文本的下方
     */
    public void showAt(String[] titles, TextView textView, int xOffset) {
        // A null text view returns early, so nothing is shown or dimmed; titles must not be null,
        // since its length is read below.
        if (textView == null) {
            return;
        }

        this.titles = titles;
        String currentTxt = textView.getText().toString().trim();
        listView.setAdapter(new MultiTypeAdapter<String>(activity, R.layout.listitem_topcusp_popwin, Arrays.asList(titles)) {
            @Override
            protected void convert(AdapterViewHolder helper, String content) {
                helper.setText(R.id.tv_state_name, content);
                if (TextUtils.equals(currentTxt, content)) {
                    helper.setTextColor(R.id.tv_state_name, Color.parseColor("#5c58f9"));
                } else {
                    helper.setTextColor(R.id.tv_state_name, Color.parseColor("#333333"));
                }
            }
        });

        // 设置弹窗的高度
        int menuHeight = (int) ((titles.length + 0.5) * DensityUtils.dp2px(activity, 36.0F));
        // 设置弹窗的背景
        boolean canShowBelow = canShowBelow(textView, menuHeight);
        listView.setBackgroundResource(canShowBelow ? R.drawable.pop_win_menu_bg_down : R.drawable.pop_win_menu_bg_up);

        // 设置弹窗的位置
        int xOff = -(getWidth() - textView.getWidth()) - xOffset;
        // Moving up by the menu height plus the text height puts the popup above the text view.
        int yOff = canShowBelow ? 0 : -menuHeight - textView.getHeight();
        showAsDropDown(textView, xOff, yOff);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = 0.4f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 是否能放在文本下方
     * @param menuHeight 弹窗需要的高度
     */
    private boolean canShowBelow(TextView textView, int menuHeight) {
        int[] location = new int[2];
        textView.getLocationInWindow(location);
        Pair<Integer, Integer> screenSize = DensityUtils.getScreenSize(activity);
        // 按钮距离屏幕底部的距离
        int spaceBottom = screenSize.second - location[1] - textView.getHeight();
        return spaceBottom >= menuHeight;
    }

    public StringListPopupWindow setOnItemSelectListener(final OnItemSelectListener listener) {
        // Each call replaces the list's click listener; the method returns this so calls can be
        // chained.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips positions past the current titles array.
                if (titles.length > position) {
                    listener.onItemSelected(position, titles[position]);
                    StringListPopupWindow.this.dismiss();
                }
            }
        });
        return this;
    }
}
