// Stand-in for BaseViewHolder (BaseRecyclerViewAdapterHelper 2.x, repackaged as com.chad.library2), which no
// registry serves: caches the row's views by id and sets text, images, colours, visibility and clicks on them.
// setKeywordText (text with the keyword marked) and setVisibility (visibility by View constant) are members the
// project's build of the library adds beyond the public 2.x API.
package com.chad.library2.adapter.base;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Looks up each view by id once and caches the result, even a missing one, in a SparseArray; every
 * setter applies one View or TextView call to the cached view and returns the holder for chaining.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /** Colour of a searched keyword inside a row's text. */
    public static int KEYWORD_COLOR = Color.parseColor("#6158d3");

    private final SparseArray<View> views = new SparseArray<>();
    public View convertView;

    public BaseViewHolder(View view) {
        super(view);
        this.convertView = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setText(int viewId, int strId) {
        TextView view = getView(viewId);
        view.setText(strId);
        return this;
    }

    /** Sets the text and marks every occurrence of keyword in it. */
    public BaseViewHolder setKeywordText(int viewId, String value, String keyword) {
        TextView view = getView(viewId);
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(keyword)) {
            view.setText(value);
            return this;
        }
        SpannableString spannable = new SpannableString(value);
        int from = 0;
        int at;
        while ((at = value.indexOf(keyword, from)) >= 0) {
            spannable.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), at, at + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = at + keyword.length();
        }
        view.setText(spannable);
        return this;
    }

    public BaseViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        return setVisibility(viewId, visible ? View.VISIBLE : View.INVISIBLE);
    }

    public BaseViewHolder setGone(int viewId, boolean visible) {
        return setVisibility(viewId, visible ? View.VISIBLE : View.GONE);
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public BaseViewHolder setTypeface(int viewId, Typeface typeface) {
        TextView view = getView(viewId);
        view.setTypeface(typeface);
        return this;
    }

    public BaseViewHolder setAlpha(int viewId, float value) {
        getView(viewId).setAlpha(value);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }
}
