/*
 * A search box built from an inflated layout that holds one ClearEditText. The setters forward a
 * hint, a text watcher and an editor action listener to that field, and getText reads it back. The
 * field is looked up once during construction, so every method depends on the layout containing
 * that id.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroria.mylubancommon.R;

public class CommonSearchLayout extends LinearLayout {
    private ClearEditText editText;

    /**
     * A no-op base watcher; callers subclass it and override only the callbacks they need.
     * setTextWatcher accepts only this type.
     */
    public static class EmptyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public CommonSearchLayout(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0 so both constructors run initView.
        this(context, attrs, 0);
    }

    public CommonSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setHint(String hintTxt) {
        // A null or empty hint is ignored and the previous hint stays.
        if (editText != null && !TextUtils.isEmpty(hintTxt)) {
            editText.setHint(hintTxt);
        }
    }

    public void setTextWatcher(EmptyTextWatcher watcher) {
        if (editText != null && watcher != null) {
            // Watchers are added, not replaced, so calling this twice registers two watchers that
            // both fire on each edit.
            editText.addTextChangedListener(watcher);
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
        if (editText != null && editorActionListener != null) {
            editText.setOnEditorActionListener(editorActionListener);
        }
    }

    public ClearEditText getEditText() {
        return editText;
    }

    /**
     * Never returns null: yields "" when the field or its text is missing.
     */
    public String getText() {
        if (editText != null && editText.getText() != null) {
            return editText.getText().toString();
        } else {
            return "";
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this view as root the children are attached here, so the lookup searches this
        // layout.
        View view = inflater.inflate(R.layout.common_search, this);
        editText = (ClearEditText) view.findViewById(R.id.cedt_search);
    }
}
