/*
 * Search text field that adds a history popup and an after-text-changed callback to
 * LubanSmartEditText. Each constructor creates a full-screen SearchHistoryPopup and registers a
 * SmartTextWatcher, which runs the parent watcher's work and then the optional
 * AfterTextChangedListener. showPopup and dismissPopup replace the parent's popup handling with
 * this popup. Choosing a history entry puts its text in the field and runs search.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BVSmartEditText extends com.selroria.mobileui.widget.LubanSmartEditText {
    public interface AfterTextChangedListener {
        void afterTextChanged(Editable s);
    }

    /**
     * super runs first, so the parent's search-watch behaviour happens before the outside listener
     * sees the text.
     */
    protected class SmartTextWatcher extends com.selroria.mobileui.widget.LubanSmartEditText.SearchTextWatcher {

        protected SmartTextWatcher() {
            super();
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            if (afterTextChangedListener != null) {
                afterTextChangedListener.afterTextChanged(s);
            }
        }
    }

    private SearchHistoryPopup listPopup;
    /**
     * Optional; when null the watcher does only the parent's work.
     */
    private BVSmartEditText.AfterTextChangedListener afterTextChangedListener;

    public BVSmartEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors do the same setup, so a change to one must be copied to the other.
        listPopup = new SearchHistoryPopup(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addTextChangedListener(new BVSmartEditText.SmartTextWatcher());
    }

    public BVSmartEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listPopup = new SearchHistoryPopup(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addTextChangedListener(new BVSmartEditText.SmartTextWatcher());
    }

    public void setAfterTextChangedListener(BVSmartEditText.AfterTextChangedListener afterTextChangedListener) {
        this.afterTextChangedListener = afterTextChangedListener;
    }

    @Override
    public void showPopup() {
        // Nothing is shown when the inherited data list is empty.
        if (listPopup != null && !data.isEmpty()) {
            // Anchors the popup on the grandparent view, which must be a LinearLayout or the cast
            // throws.
            listPopup.showHistory((LinearLayout) getParent().getParent(), data);
            // The listeners are set again on every show; the state callbacks do nothing.
            listPopup.setStateListener(new SearchHistoryPopup.PopupStateListener() {
                @Override
                public void onPopupShown() {

                }

                @Override
                public void onPopupDismissed() {

                }
            });
            listPopup.setItemClickListener(new SearchHistoryPopup.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The chosen entry becomes the field text, and search runs with that text at
                    // once.
                    setText((CharSequence) data.get(position));
                    search();
                }
            });
        }
    }

    @Override
    protected void dismissPopup() {
        // Dismisses only a popup that is showing.
        if (listPopup != null && listPopup.isShowing()) {
            listPopup.dismiss();
        }
    }

}
