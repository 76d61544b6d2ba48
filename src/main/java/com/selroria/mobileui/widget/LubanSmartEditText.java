package com.selroria.mobileui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * A search box: the keyboard's search key runs the search, and while the box is empty the
 * earlier searches (set with setData) are offered in a pop-up that a subclass draws.
 */
public class LubanSmartEditText extends AppCompatEditText {

    public interface OnSearchListener {
        void onSearch(String source);

        /** The history is about to be offered: the listener sets it with setData. */
        default void onShowHistory() {
        }
    }

    /**
     * Offers the history when the box is emptied and hides it while the user types.
     */
    public class SearchTextWatcher implements TextWatcher {

        public SearchTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0 && isNeedShowPopWin) {
                showPopup();
            } else {
                dismissPopup();
            }
        }
    }

    protected List<String> data = new ArrayList<>();
    protected boolean isNeedShowPopWin = true;
    private OnSearchListener onSearchListener;

    public LubanSmartEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LubanSmartEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public void setIsNeedShowPopWin(boolean isNeedShowPopWin) {
        this.isNeedShowPopWin = isNeedShowPopWin;
    }

    /**
     * The search history to offer.
     */
    public void setData(List<String> data) {
        this.data = data != null ? data : new ArrayList<String>();
    }

    public String getLowerCaseKeyword() {
        return getText() == null ? "" : getText().toString().trim().toLowerCase();
    }

    /**
     * Runs the search with the current text.
     */
    protected void search() {
        dismissPopup();
        if (onSearchListener != null) {
            onSearchListener.onSearch(getText() == null ? "" : getText().toString());
        }
    }

    public void showPopup() {
        if (onSearchListener != null) {
            onSearchListener.onShowHistory();
        }
    }

    protected void dismissPopup() {
    }
}
