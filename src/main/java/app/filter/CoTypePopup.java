/*
 * Shows a drop-down list of cooperation types, each row with a name and a colour swatch, and
 * reports showing, choosing and dismissal to one PopupActionListener. The adapter is built in
 * initViews over the list given to the constructor, and setTypes can later replace that data
 * wholesale. Callers set the listener and open the popup with showFrom; picking a row dismisses
 * the popup and passes on the chosen item.
 */
package app.filter;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetCooperationTypeEvent;

import java.util.List;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;
import popup.BasePopupWindow;

/**
 * 协同类型弹窗
 */

public class CoTypePopup extends BasePopupWindow<GetCooperationTypeEvent.CoTypeVo> {

    private ListView listView;

    private PopupActionListener listener;

    private MultiTypeAdapter<GetCooperationTypeEvent.CoTypeVo> adapter;

    public CoTypePopup(View contentView, int width, int height, boolean focusable, List<GetCooperationTypeEvent.CoTypeVo> mDatas) {
        super(contentView, width, height, focusable, mDatas);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.ListPopWinAnimation);
    }

    public void setListener(PopupActionListener listener){
        this.listener = listener;
    }

    @Override
    protected void initParams(Object... obj) {

    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.lv_cotype);
        adapter = new MultiTypeAdapter<GetCooperationTypeEvent.CoTypeVo>(context,R.layout.listitem_cotype,datas) {
            @Override
            protected void convert(AdapterViewHolder helper, GetCooperationTypeEvent.CoTypeVo item) {
                helper.setText(R.id.tv_cotype,item.name);
                // Color.parseColor throws IllegalArgumentException when item.color is not a
                // recognised colour string, so binding that row fails.
                helper.setBackgroundColor(R.id.iv_cotype,Color.parseColor(item.color));
            }
        };
        listView.setAdapter(adapter);

    }

    @Override
    public void initEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // With no listener a click does nothing, not even closing the popup. Otherwise the
               // popup is dismissed first, and the item is then read from the adapter's current
               // data at the clicked position.
               if(listener!=null){
                   dismiss();
                   listener.onItemChosen(view,position,adapter.getData().get(position));
               }
            }
        });
        // Every dismissal reaches onPopupWindowDismiss, including the one a row click triggers.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(listener!=null)listener.onPopupWindowDismiss();
            }
        });
    }

    @Override
    public void init() {

    }

    @Override
    public void showAsDropDown(View anchor) {
        // Only on API level 24 is the height reset to the space below the anchor's visible bottom
        // edge. With a 1920 px screen and rect.bottom 400 it becomes 1520; other levels keep the
        // constructor's height.
        if (Build.VERSION.SDK_INT==24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h =anchor.getResources().getDisplayMetrics().heightPixels-rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }


    /**
     * Only this entry point fires onPopupWindowShow; calling showAsDropDown directly shows the
     * popup without it.
     */
    public void showFrom(View v){
        showAsDropDown(v);
        if(listener!=null)listener.onPopupWindowShow();
    }

    /**
     * Uses the adapter that initViews creates, so this works only after the views are initialised.
     */
    public void setTypes(List<GetCooperationTypeEvent.CoTypeVo> types){
        adapter.replaceData(types);
    }

    public interface PopupActionListener{
        void onPopupWindowShow();
        void onItemChosen(View v, int position, GetCooperationTypeEvent.CoTypeVo type);
        void onPopupWindowDismiss();
    }
}
