/*
 * Adapter base over MultiTypeAdapter with Object items, passing null as the parent's third
 * constructor argument.
 */
package app.adapter;

import android.content.Context;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;

/**
 * 子类需重写 convert
 */
public class BaseAdapter2 extends MultiTypeAdapter<Object> {

    /**
     * Without an override, calling this throws AbstractMethodError, so subclasses must override
     * it.
     */
    protected void convert(AdapterViewHolder holder, Object item) {
        throw new AbstractMethodError();
    }

    protected BaseAdapter2(Context context, int layoutResId) {
        super(context, layoutResId, null);
    }

}
