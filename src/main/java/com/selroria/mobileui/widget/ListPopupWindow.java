/*
 * Wraps a white ListView in a PopupWindow. showList fills the list from a string list and opens it
 * below an anchor, and item taps and dismissal are reported to the single PopupListener. Each
 * callback reads the listener field when it fires, so the listener can be set or replaced at any
 * time. With none set, events are dropped.
 */
package com.selroria.mobileui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down that lists texts under an anchor view and reports which one was tapped.
 */
public class ListPopupWindow extends PopupWindow {

    /**
     * Only onListItemClick has to be implemented; the show and dismiss hooks default to doing
     * nothing.
     */
    public interface PopupListener {
        void onListItemClick(View view, int position);

        default void onPopupWindowShow() {
        }

        default void onPopupWindowDismiss() {
        }
    }

    private final Context context;
    private final ListView listView;
    private PopupListener popupListener;

    /**
     * width and height go to PopupWindow unchanged, so pixel sizes or the ViewGroup.LayoutParams
     * size constants both work.
     */
    public ListPopupWindow(Context context, int width, int height) {
        super(width, height);
        this.context = context;
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupListener != null) {
                    popupListener.onListItemClick(view, position);
                }
            }
        });
        setContentView(listView);
        // A background is set, even a transparent one, because on older platform versions a
        // PopupWindow without one does not close on an outside touch or back press.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupListener != null) {
                    popupListener.onPopupWindowDismiss();
                }
            }
        });
    }

    public void setPopupListener(PopupListener popupListener) {
        this.popupListener = popupListener;
    }

    /**
     * Shows the texts below the anchor.
     */
    public void showList(View anchor, List<String> items) {
        // A new adapter on each call replaces the earlier items; the position passed to
        // onListItemClick indexes this list.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        showAsDropDown(anchor);
        // onPopupWindowShow fires after showAsDropDown has returned.
        if (popupListener != null) {
            popupListener.onPopupWindowShow();
        }
    }
}
