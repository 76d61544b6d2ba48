/*
 * Every inflate and bind overload here resolves through the data binding runtime with
 * R.layout.activity_pi_overview and returns the binding created for that layout. Overloads without
 * a component pass DataBindingUtil.getDefaultComponent(). PiOverviewBindingImpl supplies the views
 * to the constructor and implements setAdapter, which fills mAdapter for getAdapter to return.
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
import com.selroria.lib_process_inspection.business.overview.ProcedureAdapter;

/**
 * Base type for activity_pi_overview. It exposes the refresh layout and top bar, and holds one
 * adapter variable whose setter a subclass implements.
 */
public abstract class PiOverviewBinding extends ViewDataBinding {
    /**
     * Found by R.id.refresh_pi_overview; PiOverviewBindingImpl keeps it in slot 3 of its view map.
     */
    @NonNull
    public final RefreshLayout refreshPiOverview;
    @NonNull
    public final TopBar topBarPiOverview;
    /**
     * Holds the last adapter given to setAdapter, or null before any; the list may not show it
     * until the next rebind.
     */
    protected ProcedureAdapter mAdapter;
    /**
     * PiOverviewBindingImpl passes 0 local fields, as it watches no observable objects.
     */
    protected PiOverviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RefreshLayout refreshPiOverview, TopBar topBarPiOverview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.refreshPiOverview = refreshPiOverview;
        this.topBarPiOverview = topBarPiOverview;
    }
    /**
     * The implementation keeps the adapter in mAdapter and requests a rebind that passes it to the
     * RecyclerView.
     */
    public abstract void setAdapter(@Nullable ProcedureAdapter adapter);
    @Nullable
    public ProcedureAdapter getAdapter() {
        return mAdapter;
    }
    /**
     * When attachToRoot is false, root only provides layout params and the new view is not added
     * to it.
     */
    @NonNull
    public static PiOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PiOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PiOverviewBinding>inflateInternal(inflater, R.layout.activity_pi_overview, root, attachToRoot, component);
    }
    @NonNull
    public static PiOverviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PiOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PiOverviewBinding>inflateInternal(inflater, R.layout.activity_pi_overview, null, false, component);
    }
    @NonNull
    public static PiOverviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PiOverviewBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root inflated from activity_pi_overview.
        return (PiOverviewBinding)bind(component, view, R.layout.activity_pi_overview);
    }
}
