/*
 * An input field with a counter below it showing characters typed over the limit, for example
 * 12/200. The constructor reads the hint, limit and minimum height from attributes, inflates the
 * field and counter, and wires them together. A watcher rewrites the counter after each edit, and
 * a length filter stops input beyond the limit. This layout's own padding is moved onto the child
 * views and then cleared, so it has to be set before construction, for example in XML.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroria.mylubancommon.R;

import app.util2.DensityUtils;

/**
 * 包含"已输入字符/总的字符"的输入框
 */
public class ContainLimitTextEditText extends LinearLayout {

    /**
     * Limit shown as the counter's denominator and enforced by the length filter; defaults to 200.
     */
    private int maxLength;
    /**
     * Minimum height of the edit field; defaults to dpToPx(context, 80).
     */
    private float minHeight;
    private TextView limitText;
    private ClearEditText edtContent;
    private String hint;

    public ContainLimitTextEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContainLimitTextEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: setupViews uses the attributes read first and the views found by
        // initView.
        readAttributes(context, attrs);
        initView(context);
        setupViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ContainLimitTextEditText);
        if (null != a) {
            hint = a.getString(R.styleable.ContainLimitTextEditText_hint);
            maxLength = a.getInt(R.styleable.ContainLimitTextEditText_maxLength, 200);
            minHeight = a.getDimension(R.styleable.ContainLimitTextEditText_minHeight, DensityUtils.dpToPx(context, 80f));
            a.recycle();
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (null == inflater) {
            return;
        }

        inflater.inflate(R.layout.llyt_contain_limittext_et, this);

        edtContent = (ClearEditText) findViewById(R.id.et_content);
        limitText = (TextView) findViewById(R.id.tv_limit);
    }

    private void setupViews() {
        edtContent.setHint(hint);
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after each change, including changes from setText, so the counter tracks
                // programmatic text too.
                setTextLimit(editable);
            }
        });
        setMaxLength(maxLength);
        // The float dimension is truncated to whole pixels.
        edtContent.setMinHeight((int) minHeight);

        // The edit field takes all four padding sides and the counter takes the right and bottom
        // sides so it lines up with the text. This layout's padding is then zeroed so it is not
        // applied twice.
        edtContent.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        limitText.setPadding(0, 0, getPaddingRight(), getPaddingBottom());

        setPadding(0, 0, 0, 0);
    }

    /**
     * Replaces any filters on the field with a single length filter and writes the counter as 0
     * over the new limit.
     */
    public void setMaxLength(int maxLen) {
        maxLength = maxLen;
        edtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        limitText.setText("0/" + maxLen);
    }

    private void setTextLimit(CharSequence charSequence) {
        if (null == limitText) {
            return;
        }

        // Counts Java chars. For example, "hello" with the default limit shows 5/200, and empty or
        // null text shows 0/200.
        int len = TextUtils.isEmpty(charSequence) ? 0 : charSequence.toString().length();
        limitText.setText(len + "/" + maxLength);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        if (edtContent != null) {
            edtContent.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Goes through the field's watchers, so the counter updates as well.
     */
    public void setText(CharSequence text) {
        if (edtContent != null) {
            edtContent.setText(text);
        }
    }
}
