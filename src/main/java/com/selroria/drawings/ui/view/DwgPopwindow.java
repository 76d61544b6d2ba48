/*
 * Shows a drop-down list of drawing layers, layouts or function names in this popup. Each public
 * show method turns its input into OptionInfo rows tagged with one OptionType and passes them to
 * showOptions. showOptions builds the content view and an adapter that gets this popup and the
 * listener from the constructor, then sizes the popup and shows it above the anchor view.
 */
package com.selroria.drawings.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selroria.drawings.R;
import com.selroria.drawings.common.DrawingDefine;

import java.util.ArrayList;
import java.util.List;

import app.drawings.list.DwgOptionAdapter;
import app.util2.DensityUtils;

/**
 * A DWG pop window
 */
public class DwgPopwindow extends PopupWindow {

    public enum OptionType {
        LAYER,
        LAYOUT,
        FUNCTION
    }

    /**
     * Shared row model for all three lists. Which fields are set depends on the type: layers fill
     * id, name, color and visible; layouts fill id, name and visible; functions fill only name.
     */
    public static class OptionInfo {
        public long id;//图层Id
        public String name;
        public OptionType type;
        public int color;//颜色，仅图层有值
        public boolean visible;
    }


    private Context context;
    private LayoutInflater inflater;
    private ListView listView;
    private DwgOptionAdapter adapter;

    private DwgOptionAdapter.DwgOptionListener listener;

    public DwgPopwindow(Context context, DwgOptionAdapter.DwgOptionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * 显示图层列表
     *
     * @param parent 列表的父视图
     * @param layers 图层列表信息
     */
    public void showLayers(View parent, List<DrawingDefine.Layer> layers) {
        List<OptionInfo> optionInfos = new ArrayList<>();
        for (DrawingDefine.Layer layer : layers) {
            OptionInfo info = new OptionInfo();
            info.id = layer.id;
            info.color = layer.color;
            info.name = layer.name;
            info.visible = layer.visible;
            info.type = OptionType.LAYER;
            optionInfos.add(info);
        }
        showOptions(context, optionInfos, OptionType.LAYER, parent);
    }

    /**
     * 显示布局列表
     *
     * @param parent  列表的父视图
     * @param layouts 布局列表信息
     */
    public void showLayouts(View parent, List<DrawingDefine.Layout> layouts) {
        List<OptionInfo> optionInfos = new ArrayList<>();
        for (DrawingDefine.Layout layout : layouts) {
            OptionInfo info = new OptionInfo();
            info.id = layout.id;
            info.name = layout.name;
            info.type = OptionType.LAYOUT;
            // For layouts, visible holds whether the layout is the active one.
            info.visible = layout.isAcitive;
            optionInfos.add(info);
        }
        showOptions(context, optionInfos, OptionType.LAYOUT, parent);
    }

    /**
     * 显示功能列表
     *
     * @param parent    列表的父视图
     * @param functions 功能列表信息
     */
    public void showFunctions(View parent, List<String> functions) {
        List<OptionInfo> optionInfos = new ArrayList<>();
        for (String function : functions) {
            OptionInfo info = new OptionInfo();
            info.name = function;
            info.type = OptionType.FUNCTION;
            optionInfos.add(info);
        }
        showOptions(context, optionInfos, OptionType.FUNCTION, parent);
    }

    private void showOptions(Context context, List<OptionInfo> data, OptionType type, View parent) {
        // Every call inflates a new content view and adapter and replaces the old ones, so calling
        // a show method again rebuilds the list from scratch.
        this.inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dwg_popwindow, null);
        listView = contentView.findViewById(R.id.rv_dwg_pop);
        adapter = new DwgOptionAdapter(context, this, R.layout.listitem_popwindow_layer, data, type, listener);
        listView.setAdapter(adapter);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        int height;
        // Each row is 48dp tall. Up to four rows fit exactly, and an empty list gives height 0.
        // Past four, the popup shows four and a half rows and the rest scroll. If dp2px(48) gives
        // 96, three items give 288 px and six items give 96*4+48 = 432 px.
        if (data.size() <= 4) {
            height = DensityUtils.dp2px(context, 48.0F) * data.size();
        } else {
            height = DensityUtils.dp2px(context, 48.0F) * 4 + DensityUtils.dp2px(context, 48.0F) / 2;
        }
        setHeight(height);
        setOutsideTouchable(false);
        setFocusable(true);
        // The background is a fully transparent color (alpha 0).
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(contentView);
        // The negative y offset lifts the popup by its own height plus 64dp. Its bottom edge
        // therefore sits 64dp above the anchor's bottom edge instead of hanging below the anchor.
        showAsDropDown(parent, 0, -DensityUtils.dp2px(context, 64.0F) - height);
    }


}
