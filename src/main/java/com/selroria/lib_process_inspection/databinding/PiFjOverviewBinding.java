/*
 * Gives callers typed access to the top bar, refresh layout and adapter of
 * activity_pi_fj_overview. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with that layout id. Overloads without a component use
 * DataBindingUtil's default component. Each returns the concrete subclass the data binding runtime
 * creates for the layout. The two view fields are fixed in the constructor, while mAdapter is
 * written by the subclass's setAdapter and read back through getAdapter.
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
 * Base type for activity_pi_fj_overview. It exposes the refresh layout and top bar, and holds one
 * adapter variable whose setter a subclass implements.
 */
/**
 * Binding of R.layout.activity_pi_fj_overview, the overview layout of the same form as
 * activity_pi_overview (top bar, pull-to-refresh, procedure list).
 */
public abstract class PiFjOverviewBinding extends ViewDataBinding {
    /**
     * Looked up by R.id.refresh_pi_overview; PiFjOverviewBindingImpl puts it in slot 3 of its view
     * map.
     */
    @NonNull
    public final RefreshLayout refreshPiOverview;
    @NonNull
    public final TopBar topBarPiOverview;
    /**
     * Null until setAdapter runs; it can hold a new adapter before the list has been rebound.
     */
    protected ProcedureAdapter mAdapter;
    /**
     * PiFjOverviewBindingImpl passes 0 as _localFieldCount, since it observes no fields.
     */
    protected PiFjOverviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RefreshLayout refreshPiOverview, TopBar topBarPiOverview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.refreshPiOverview = refreshPiOverview;
        this.topBarPiOverview = topBarPiOverview;
    }
    /**
     * PiFjOverviewBindingImpl stores the adapter in mAdapter and schedules a rebind that hands it
     * to the RecyclerView.
     */
    public abstract void setAdapter(@Nullable ProcedureAdapter adapter);
    @Nullable
    public ProcedureAdapter getAdapter() {
        return mAdapter;
    }
    /**
     * With attachToRoot false, root only supplies layout params and the inflated view is not added
     * to it.
     */
    @NonNull
    public static PiFjOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PiFjOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PiFjOverviewBinding>inflateInternal(inflater, R.layout.activity_pi_fj_overview, root, attachToRoot, component);
    }
    @NonNull
    public static PiFjOverviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PiFjOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PiFjOverviewBinding>inflateInternal(inflater, R.layout.activity_pi_fj_overview, null, false, component);
    }
    @NonNull
    public static PiFjOverviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PiFjOverviewBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root inflated from activity_pi_fj_overview.
        return (PiFjOverviewBinding)bind(component, view, R.layout.activity_pi_fj_overview);
    }
}
