/*
 * Gives typed access to three views of the activity_edit_person_base_info layout: a
 * PersonBaseRecyclerView, a TopBar and a text view. Each inflate or bind overload ends in
 * ViewDataBinding, either inflateInternal or the static bind, always with
 * R.layout.activity_edit_person_base_info, and casts the result to this type. The overloads
 * without a component argument fill it in with DataBindingUtil.getDefaultComponent() and delegate
 * to the deprecated ones.
 */
package com.selroria.lib_person.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lib_person.R;
import com.selroria.lib_person.ui.view.PersonBaseRecyclerView;

/**
 * Abstract, so callers only ever receive a concrete subclass from inflate or bind, which fills the
 * final view fields through the protected constructor.
 */
public abstract class EditPersonBaseInfoBinding extends ViewDataBinding {
    @NonNull
    public final PersonBaseRecyclerView rvPersonBase;

    @NonNull
    public final TopBar topBarEditBaseInfo;

    @NonNull
    public final AppCompatTextView tvNext;

    /**
     * _bindingComponent, _root and _localFieldCount go straight to ViewDataBinding; the three
     * views are stored exactly as passed, so a subclass must hand them over in this parameter
     * order.
     */
    protected EditPersonBaseInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        PersonBaseRecyclerView rvPersonBase, TopBar topBarEditBaseInfo,
                                        AppCompatTextView tvNext) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvPersonBase = rvPersonBase;
        this.topBarEditBaseInfo = topBarEditBaseInfo;
        this.tvNext = tvNext;
    }

    @NonNull
    public static EditPersonBaseInfoBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot false, a non-null root only supplies layout params, and the inflated view
     * is not added to it.
     */
    @Deprecated
    @NonNull
    public static EditPersonBaseInfoBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup root, boolean attachToRoot,
                                                    @Nullable Object component) {
        return (EditPersonBaseInfoBinding)inflateInternal(inflater, R.layout.activity_edit_person_base_info, root, attachToRoot, component);
    }

    @NonNull
    public static EditPersonBaseInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EditPersonBaseInfoBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable Object component) {
        return (EditPersonBaseInfoBinding)inflateInternal(inflater, R.layout.activity_edit_person_base_info, null, false, component);
    }

    @NonNull
    public static EditPersonBaseInfoBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EditPersonBaseInfoBinding bind(@NonNull View view, @Nullable Object component) {
        return (EditPersonBaseInfoBinding)bind(component, view, R.layout.activity_edit_person_base_info);
    }
}
