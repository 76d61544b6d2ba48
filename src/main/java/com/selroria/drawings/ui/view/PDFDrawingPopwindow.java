/*
 * Shows a drop-down list of a PDF drawing's sub-pages, or of function names, in this popup.
 * showLayers and showFunctions turn their input into OptionInfo rows and pass them to showOptions.
 * showOptions inflates the content view, attaches a PdfOptionAdapter that gets this popup and the
 * listener, sizes the popup to its row count and shows it above the anchor view.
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

import java.util.ArrayList;
import java.util.List;

import app.drawing.DwgPageInfo;
import app.drawings.list.PdfOptionAdapter;
import app.util2.DensityUtils;

/**
 * A PDF图纸子页选择弹窗
 */
public class PDFDrawingPopwindow extends PopupWindow {

    public enum OptionType {
        LAYER,
        LAYOUT,
        FUNCTION
    }

    public static class OptionInfo {
        /**
         * For page rows, id holds the page's index instead of a database id.
         */
        public int id;// index
        public String name;
        public boolean visible;
        public OptionType type;
    }


    private Context context;
    private LayoutInflater inflater;
    private ListView listView;
    private PdfOptionAdapter adapter;

    private PdfOptionAdapter.PdfOptionListener listener;

    public PDFDrawingPopwindow(Context context, PdfOptionAdapter.PdfOptionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * 显示子页
     *
     * @param parent 列表的父视图
     * @param layers 图层列表信息
     */
    public void showLayers(View parent, List<DwgPageInfo> layers) {
        List<OptionInfo> optionInfos = new ArrayList<>();
        for (DwgPageInfo layer : layers) {
            OptionInfo info = new OptionInfo();
            info.id = layer.index;
            info.name = layer.name;
            // A page is marked visible only when its total is non-zero.
            info.visible = layer.total != 0;
            info.type = OptionType.LAYER;
            optionInfos.add(info);
        }
        showOptions(context, optionInfos, OptionType.LAYER, parent);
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
            // Function rows carry only a name, so id stays 0 and visible stays false.
            info.name = function;
            info.type = OptionType.FUNCTION;
            optionInfos.add(info);
        }
        showOptions(context, optionInfos, OptionType.FUNCTION, parent);
    }

    private void showOptions(Context context, List<OptionInfo> data, OptionType type, View parent) {
        this.inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dwg_popwindow, null);
        listView = contentView.findViewById(R.id.rv_dwg_pop);
        adapter = new PdfOptionAdapter(context, this, R.layout.listitem_pdfdrawing_popwindow, data, type, listener);
        listView.setAdapter(adapter);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        int height;
        // Rows are 48dp tall. The popup fits up to four rows exactly and an empty list gets height
        // 0. Longer lists are capped at four and a half rows, so if dp2px(48) gives 96, ten pages
        // give 96*4+48 = 432 px and the rest scroll.
        if (data.size() <= 4) {
            height = DensityUtils.dp2px(context, 48.0F) * data.size();
        } else {
            height = DensityUtils.dp2px(context, 48.0F) * 4 + DensityUtils.dp2px(context, 48.0F) / 2;
        }
        setHeight(height);
        setOutsideTouchable(false);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(contentView);
        // The offset moves the popup up by its height plus 64dp, so it opens above the anchor.
        showAsDropDown(parent, 0, -DensityUtils.dp2px(context, 64.0F) - height);
    }


}
