/*
 * Binds the option rows of a drawing popup list and turns taps on them into layer, layout or
 * function callbacks. The option type fixed in the constructor decides how convert draws every
 * row: layer rows get a colour swatch and a check icon, layout rows a check icon, function rows
 * only their name. For layer lists entry 0 is a select-all row whose icon computeCheckState
 * derives from the other rows. The click listener rewrites the visible flags in the shared data
 * list, then calls notifyDataSetChanged so convert redraws every icon.
 */
package app.drawings.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;

import com.selroria.drawings.R;
import com.selroria.drawings.common.DrawingDefine;
import com.selroria.drawings.ui.view.DwgPopwindow;

import tree.TreeNode;

import java.util.List;

public class DwgOptionAdapter extends MultiTypeAdapter<DwgPopwindow.OptionInfo> {
    private DwgPopwindow.OptionType optionType;
    private DwgPopwindow popwindow;
    private DwgOptionListener listener;
    /**
     * Last computed select-all state; convert and the click handler both overwrite it with a fresh
     * computeCheckState result before reading it.
     */
    private TreeNode.CheckState checkState = TreeNode.CheckState.CHECK_ALL;

    public interface DwgOptionListener {
        void onLayerChanged(DrawingDefine.Layer layer, int position);
        void onLayoutChanged(DrawingDefine.Layout layout);
        void onFunctionSelected(String function);
    };


    /**
     * The type decides for the adapter's whole lifetime how rows are drawn and which listener
     * callback a tap fires; window is dismissed on layout and function taps.
     */
    public DwgOptionAdapter(final Context context, DwgPopwindow window, final int layoutId, List<DwgPopwindow.OptionInfo> datas, DwgPopwindow.OptionType type, DwgOptionListener optionLisenter) {
        super(context, layoutId, datas);
        this.optionType = type;
        this.popwindow = window;
        this.listener = optionLisenter;
    }

    @Override
    protected void convert(AdapterViewHolder holder, DwgPopwindow.OptionInfo optionInfo) {
        if(this.optionType == DwgPopwindow.OptionType.LAYER) { // 图层
            holder.setVisible(R.id.iv_option_color, true);
            holder.setVisible(R.id.iv_layer_check, true);
            GradientDrawable shapeDrawable = new GradientDrawable();
            // The swatch colour goes through toHexColor, which keeps only red, green and blue, so
            // any alpha in optionInfo.color is dropped.
            shapeDrawable.setColor(Color.parseColor(toHexColor(optionInfo.color)));
            //白色描边
            if(toHexColor(optionInfo.color).equals("#ffffff")) {
                // Only pure white gets a one-pixel grey outline; the comparison with lowercase
                // "#ffffff" matches because Integer.toHexString, used by toHexColor, produces
                // lowercase digits.
                shapeDrawable.setStroke(1, Color.parseColor("#bfbfbf"));
            }
            holder.getView(R.id.iv_option_color).setBackgroundDrawable(shapeDrawable);
            int draw = R.drawable.comp_list_check;
            // Position 0 is the select-all row: its icon ignores its own visible flag and shows
            // the combined state of rows 1 onward, with a mix drawn as check_some.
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
        }else if(this.optionType == DwgPopwindow.OptionType.LAYOUT) { // 布局
            holder.setVisible(R.id.iv_layer_check, true);
            int draw = optionInfo.visible ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck;
            holder.setImageResource(R.id.iv_layer_check, draw);
            holder.setVisible(R.id.iv_option_color, false);
        }else if(this.optionType == DwgPopwindow.OptionType.FUNCTION) {
            holder.setVisible(R.id.iv_option_color, false);
            holder.setVisible(R.id.iv_layer_check, false);
        }
        holder.setText(R.id.tv_option, optionInfo.name);
        // A new listener is made on each bind so it captures this row's option and holder; the
        // holder's position is read again at click time.
        holder.setOnClickListener(R.id.rlly_option, new DwgOptionClickListener(optionInfo, holder, this.optionType));
    }


    class DwgOptionClickListener implements View.OnClickListener {
        private DwgPopwindow.OptionInfo optionInfo;
        private DwgPopwindow.OptionType optionType;
        private AdapterViewHolder helper;

        public DwgOptionClickListener(DwgPopwindow.OptionInfo optionInfo, AdapterViewHolder helper, DwgPopwindow.OptionType type) {
            this.optionInfo = optionInfo;
            this.helper = helper;
            this.optionType = type;
        }

        @Override
        public void onClick(View v) {
            switch (this.optionType) {
                case LAYER:
                    int draw = R.drawable.comp_list_check;
                    // Tapping the select-all row inverts the combined state: if every layer row is
                    // visible all become hidden, otherwise all become visible. For example, rows 1
                    // to 3 with visibility true, false, true give CHECK_SOME, so all three are
                    // switched on.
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
                        // Entry 0 is included in the loop, so after a select-all tap every entry,
                        // the select-all one too, carries the same visible flag.
                        List<DwgPopwindow.OptionInfo> datas = getData();
                        for(DwgPopwindow.OptionInfo info : datas) {
                            info.visible = this.optionInfo.visible;
                        }
                    }else {
                        //切换图层显示隐藏
                        this.optionInfo.visible = !this.optionInfo.visible;
                        draw = this.optionInfo.visible ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck;
                    }
                    // The tapped icon is set at once, and notifyDataSetChanged then rebinds all
                    // rows so the other icons, and the select-all icon after a single toggle,
                    // follow the updated flags.
                    helper.setImageResource(R.id.iv_layer_check, draw);
                    //刷新
                    notifyDataSetChanged();
                    // The listener gets a new Layer copied from the tapped option; after a
                    // select-all tap that is entry 0 at position 0, carrying the flag now applied
                    // to every layer.
                    listener.onLayerChanged(toLayer(this.optionInfo), helper.getPosition());
                    break;
                case LAYOUT:
                    //dismiss
                    popwindow.dismiss();
                    // Layout and function taps close the popup first and report only the chosen
                    // option; a layout is passed on with its id and name, not its visibility.
                    listener.onLayoutChanged(toLayout(this.optionInfo));
                    break;
                case FUNCTION:
                    //dismiss
                    popwindow.dismiss();
                    listener.onFunctionSelected(this.optionInfo.name);

                    break;
            }
        }
    }


    /**
     * 计算全选状态
     */
    private TreeNode.CheckState computeCheckState() {
        // Scans entries from index 1 and returns CHECK_SOME as soon as both a visible and a hidden
        // one have been seen. If the list is null or holds nothing past entry 0, neither flag is
        // set and the initial CHECK_ALL is returned.
        boolean isCheckAll = false, isUnCheckAll = false;
        TreeNode.CheckState state = TreeNode.CheckState.CHECK_ALL;
        List<DwgPopwindow.OptionInfo> datas = getData();
        if(datas == null) {
            return state;
        }
        for(int i = 0; i < datas.size(); i++) {
            if(i == 0) continue; //跳过全选情况
            DwgPopwindow.OptionInfo option = datas.get(i);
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

        // Reaching here means the entries seen were all visible, all hidden, or absent; only the
        // all-hidden case changes the result, to CHECK_NONE.
        if(isCheckAll && !isUnCheckAll)
            state = TreeNode.CheckState.CHECK_ALL;

        if(!isCheckAll && isUnCheckAll)
            state = TreeNode.CheckState.CHECK_NONE;

        return state;
    }


    private DrawingDefine.Layer toLayer(DwgPopwindow.OptionInfo optionInfo) {
        DrawingDefine.Layer layer = new DrawingDefine.Layer();
        layer.id = optionInfo.id;
        layer.name = optionInfo.name;
        layer.visible = optionInfo.visible;
        layer.color = optionInfo.color;
        return layer;

    }

    private DrawingDefine.Layout toLayout(DwgPopwindow.OptionInfo optionInfo) {
        DrawingDefine.Layout layout = new DrawingDefine.Layout();
        layout.id = optionInfo.id;
        layout.name = optionInfo.name;
        return layout;
    }

    /**
     * Builds a "#rrggbb" string from the colour's red, green and blue bytes, padding single hex
     * digits with a zero; alpha is ignored. For example, 0xFF0A0B0C gives red "a", padded to "0a",
     * and the result "#0a0b0c".
     */
    public static String toHexColor(int colorInt) {
        StringBuffer hexColor = new StringBuffer();
        String red = Integer.toHexString(Color.red(colorInt));
        String green = Integer.toHexString(Color.green(colorInt));
        String blue = Integer.toHexString(Color.blue(colorInt));
        if(red.length() == 1)
            red = "0" + red;
        if(green.length() == 1)
            green = "0" + green;
        if(blue.length() == 1)
            blue = "0" + blue;
        hexColor.append("#");
        hexColor.append(red);
        hexColor.append(green);
        hexColor.append(blue);
        return hexColor.toString();
    }

}
