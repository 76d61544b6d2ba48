/*
 * Every inflate and bind overload here goes through the data binding runtime with
 * R.layout.activity_pi_wbs_tree and returns the binding made for that layout. Overloads with no
 * component use DataBindingUtil.getDefaultComponent(). PiWbsTreeBindingImpl passes the views to
 * the constructor and implements setAdapter, which writes mAdapter for getAdapter.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_basic.widget.RefreshLayout;
import com.selroria.lib_common.widget.TopBar;
import com.selroria.lib_process_inspection.R;
import com.selroria.lib_process_inspection.business.tree.wbs.PIWBSTreeAdapter;

/**
 * Base type for activity_pi_wbs_tree. It exposes the refresh layout and top bar, and holds one
 * adapter variable whose setter a subclass implements.
 */
public abstract class PiWbsTreeBinding extends ViewDataBinding {
    /**
     * Found by R.id.srl_wbs_tree; PiWbsTreeBindingImpl keeps it in slot 3 of its view map.
     */
    @NonNull
    public final RefreshLayout srlWbsTree;
    @NonNull
    public final TopBar topBarWbsTree;
    /**
     * The last adapter passed to setAdapter, or null before any; the list gets it at the next
     * rebind.
     */
    protected PIWBSTreeAdapter mAdapter;
    /**
     * PiWbsTreeBindingImpl passes 0 local fields, as it observes nothing.
     */
    protected PiWbsTreeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RefreshLayout srlWbsTree, TopBar topBarWbsTree) {
        super(_bindingComponent, _root, _localFieldCount);
        this.srlWbsTree = srlWbsTree;
        this.topBarWbsTree = topBarWbsTree;
    }
    /**
     * The implementation stores the adapter in mAdapter and requests a rebind that hands it to the
     * RecyclerView.
     */
    public abstract void setAdapter(@Nullable PIWBSTreeAdapter adapter);
    @Nullable
    public PIWBSTreeAdapter getAdapter() {
        return mAdapter;
    }
    /**
     * When attachToRoot is false, root only lends layout params and the inflated view stays
     * unattached.
     */
    @NonNull
    public static PiWbsTreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PiWbsTreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PiWbsTreeBinding>inflateInternal(inflater, R.layout.activity_pi_wbs_tree, root, attachToRoot, component);
    }
    @NonNull
    public static PiWbsTreeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PiWbsTreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PiWbsTreeBinding>inflateInternal(inflater, R.layout.activity_pi_wbs_tree, null, false, component);
    }
    @NonNull
    public static PiWbsTreeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PiWbsTreeBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root inflated from activity_pi_wbs_tree.
        return (PiWbsTreeBinding)bind(component, view, R.layout.activity_pi_wbs_tree);
    }
}
