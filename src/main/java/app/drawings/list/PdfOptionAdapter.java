/*
 * Binds the option rows of a PDF drawing popup, drawing each row by the option type fixed at
 * construction and turning taps into page-visibility or function callbacks. Layer lists treat
 * entry 0 as a select-all row whose icon computeCheckState derives from the rest. A tap updates
 * the visible flags in the shared data list, redraws through notifyDataSetChanged and reports the
 * change as a DwgPageInfo. Layout and function taps dismiss the popup, and only function taps
 * notify the listener.
 */
package app.drawings.list;

import android.content.Context;
import android.view.View;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;

import app.drawing.DwgPageInfo;

import com.selroria.drawings.R;
import com.selroria.drawings.ui.view.PDFDrawingPopwindow;

import tree.TreeNode;

import java.util.List;

public class PdfOptionAdapter extends MultiTypeAdapter<PDFDrawingPopwindow.OptionInfo> {
    private PDFDrawingPopwindow.OptionType optionType;
    private PDFDrawingPopwindow popwindow;
    private PdfOptionListener listener;
    private TreeNode.CheckState checkState = TreeNode.CheckState.CHECK_ALL;

    public interface PdfOptionListener {
        void onLayerChanged(DwgPageInfo layer, int position);
        void onFunctionSelected(String function);
    };


    /**
     * The option type and listener are fixed here; listener may be null, since each callback below
     * is guarded.
     */
    public PdfOptionAdapter(final Context context, PDFDrawingPopwindow window, final int layoutId, List<PDFDrawingPopwindow.OptionInfo> datas, PDFDrawingPopwindow.OptionType type, PdfOptionListener optionLisenter) {
        super(context, layoutId, datas);
        this.optionType = type;
        this.popwindow = window;
        this.listener = optionLisenter;
    }

    @Override
    protected void convert(AdapterViewHolder holder, PDFDrawingPopwindow.OptionInfo optionInfo) {
        if(this.optionType == PDFDrawingPopwindow.OptionType.LAYER) { // 图层
            // Layer rows show only a check icon here, with no colour swatch.
            holder.setVisible(R.id.iv_layer_check, true);
            int draw = R.drawable.comp_list_check;
            // Entry 0 shows the combined state of entries 1 onward rather than its own flag; a mix
            // of visible and hidden gives the check_some drawable.
            if(holder.getPosition() == 0) {
                checkState = computeCheckState();
                switch(checkState) {
                    case CHECK_ALL:
                        draw = R.drawable.comp_list_check;
                        break;
                    case CHECK_SOME:
                        draw = R.drawable.check_some;
                        break;
                    case CHECK_NONE:
                        draw = R.drawable.comp_list_uncheck;
                        break;
                }
            }else {
                draw = optionInfo.visible ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck;
            }

            holder.setImageResource(R.id.iv_layer_check, draw);
        }else if(this.optionType == PDFDrawingPopwindow.OptionType.LAYOUT) { // 布局
            holder.setVisible(R.id.iv_layer_check, true);
            int draw = optionInfo.visible ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck;
            holder.setImageResource(R.id.iv_layer_check, draw);
        }else if(this.optionType == PDFDrawingPopwindow.OptionType.FUNCTION) {
            holder.setVisible(R.id.iv_layer_check, false);
        }
        holder.setText(R.id.tv_option, optionInfo.name);
        // The divider under each row is hidden on the last row only, where the position equals the
        // data size minus one.
        holder.setVisible(R.id.divider, holder.getPosition() != getData().size()-1);
        holder.setOnClickListener(R.id.rlly_option, new PdfOptionClickListener(optionInfo, holder, this.optionType));
    }


    class PdfOptionClickListener implements View.OnClickListener {
        private PDFDrawingPopwindow.OptionInfo optionInfo;
        private PDFDrawingPopwindow.OptionType optionType;
        private AdapterViewHolder helper;

        public PdfOptionClickListener(PDFDrawingPopwindow.OptionInfo optionInfo, AdapterViewHolder helper, PDFDrawingPopwindow.OptionType type) {
            this.optionInfo = optionInfo;
            this.helper = helper;
            this.optionType = type;
        }

        @Override
        public void onClick(View v) {
            switch (this.optionType) {
                case LAYER:
                    int draw = R.drawable.comp_list_check;
                    // A select-all tap hides every entry when all layer rows are visible and shows
                    // every entry in any other state; for example rows visible and hidden give
                    // CHECK_SOME, so both turn visible. Entry 0 is updated by the loop as well.
                    if(helper.getPosition() == 0) {
                        //全选或全不选
                        checkState = computeCheckState();
                        switch(checkState) {
                            case CHECK_ALL:
                                this.optionInfo.visible = false;
                                draw = R.drawable.comp_list_uncheck;
                                break;
                            case CHECK_SOME:
                                this.optionInfo.visible = true;
                                draw = R.drawable.comp_list_check;
                                break;
                            case CHECK_NONE:
                                this.optionInfo.visible = true;
                                draw = R.drawable.comp_list_check;
                                break;
                            default:
                                this.optionInfo.visible = true;
                                draw = R.drawable.comp_list_check;
                                break;
                        }
                        List<PDFDrawingPopwindow.OptionInfo> datas = getData();
                        for(PDFDrawingPopwindow.OptionInfo info : datas) {
                            info.visible = this.optionInfo.visible;
                        }
                    }else {
                        //切换图层显示隐藏
                        this.optionInfo.visible = !this.optionInfo.visible;
                        draw = this.optionInfo.visible ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck;
                    }
                    // The tapped icon is set at once; notifyDataSetChanged then rebinds every row,
                    // so the select-all icon follows a single toggle and all icons follow a
                    // select-all tap.
                    helper.setImageResource(R.id.iv_layer_check, draw);
                    //刷新
                    notifyDataSetChanged();
                    // Callbacks are skipped when no listener was supplied.
                    if (listener != null)
                        listener.onLayerChanged(toLayer(this.optionInfo), helper.getPosition());
                    break;
                // A layout tap only closes the popup and reports nothing to the listener.
                case LAYOUT:
                    //dismiss
                    popwindow.dismiss();
                    break;
                case FUNCTION:
                    //dismiss
                    popwindow.dismiss();
                    if (listener != null)
                        listener.onFunctionSelected(this.optionInfo.name);

                    break;
            }
        }
    }


    /**
     * 计算全选状态
     */
    private TreeNode.CheckState computeCheckState() {
        // Returns CHECK_SOME as soon as entries from index 1 include both a visible and a hidden
        // one; otherwise CHECK_NONE if all were hidden, and CHECK_ALL if all were visible, the
        // list is null, or it has no entry past index 0.
        boolean isCheckAll = false, isUnCheckAll = false;
        TreeNode.CheckState state = TreeNode.CheckState.CHECK_ALL;
        List<PDFDrawingPopwindow.OptionInfo> datas = getData();
        if(datas == null) {
            return state;
        }
        for(int i = 0; i < datas.size(); i++) {
            if(i == 0) continue; //跳过全选情况
            PDFDrawingPopwindow.OptionInfo option = datas.get(i);
            if(option.visible) {
                isCheckAll = true;
            }else {
                isUnCheckAll = true;
            }

            //已经是中间状态
            if(isCheckAll && isUnCheckAll) {
                return TreeNode.CheckState.CHECK_SOME;
            }
        }

        if(isCheckAll && !isUnCheckAll)
            state = TreeNode.CheckState.CHECK_ALL;

        if(!isCheckAll && isUnCheckAll)
            state = TreeNode.CheckState.CHECK_NONE;

        return state;
    }


    /**
     * Packs the tapped option into a new DwgPageInfo: the option id becomes index, and visibility
     * is carried in total as 1 for visible and 0 for hidden.
     */
    private DwgPageInfo toLayer(PDFDrawingPopwindow.OptionInfo optionInfo) {
        DwgPageInfo layer = new DwgPageInfo();
        layer.name = optionInfo.name;
        layer.index = optionInfo.id;
        layer.total = optionInfo.visible ? 1 : 0;
        return layer;

    }

}
