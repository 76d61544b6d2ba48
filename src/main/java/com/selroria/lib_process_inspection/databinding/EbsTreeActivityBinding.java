/*
 * Binds the activity_pi_ebs_tree layout, exposing its refresh layout and top bar as fields and a
 * PIEBSTreeAdapter as its only bindable variable. The static inflate and bind overloads all pass
 * this layout id to ViewDataBinding, which returns the subclass that implements setAdapter.
 * getAdapter returns whatever that setter stored in mAdapter.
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
import com.selroria.lib_process_inspection.business.tree.ebs.PIEBSTreeAdapter;

public abstract class EbsTreeActivityBinding extends ViewDataBinding {
    @NonNull
    public final RefreshLayout srlEbsTree;
    @NonNull
    public final TopBar topBarEbsTree;
    /**
     * The RecyclerView that shows this adapter has no public field, so callers reach it only by
     * setting this variable. The field stays null until then.
     */
    protected PIEBSTreeAdapter mAdapter;
    /**
     * Stores the views found in the inflated layout. _localFieldCount is passed through for
     * observable-field tracking.
     */
    protected EbsTreeActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RefreshLayout srlEbsTree, TopBar topBarEbsTree) {
        super(_bindingComponent, _root, _localFieldCount);
        this.srlEbsTree = srlEbsTree;
        this.topBarEbsTree = topBarEbsTree;
    }
    public abstract void setAdapter(@Nullable PIEBSTreeAdapter adapter);
    @Nullable
    public PIEBSTreeAdapter getAdapter() {
        return mAdapter;
    }
    @NonNull
    public static EbsTreeActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent when the caller supplies none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static EbsTreeActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<EbsTreeActivityBinding>inflateInternal(inflater, R.layout.activity_pi_ebs_tree, root, attachToRoot, component);
    }
    @NonNull
    public static EbsTreeActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static EbsTreeActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with false returns a detached root that has no parent layout params.
        return ViewDataBinding.<EbsTreeActivityBinding>inflateInternal(inflater, R.layout.activity_pi_ebs_tree, null, false, component);
    }
    @NonNull
    public static EbsTreeActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static EbsTreeActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast only holds for a view inflated from activity_pi_ebs_tree.
        return (EbsTreeActivityBinding)bind(component, view, R.layout.activity_pi_ebs_tree);
    }
}
