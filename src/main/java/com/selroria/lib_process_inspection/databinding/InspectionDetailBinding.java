/*
 * Gives typed access to the views of the activity_inspection_detail layout and holds two layout
 * variables: a Boolean telling whether supervision data exists, and the detail form adapter.
 * Callers get an instance only through the static inflate or bind methods, which pass that layout
 * id to ViewDataBinding. The concrete subclass returned implements the abstract setters. The
 * getters report what it stored.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_process_inspection.R;

/**
 * Abstract, so instances come only from the factories below, which return the concrete subclass
 * tied to this layout.
 */
public abstract class InspectionDetailBinding extends ViewDataBinding {

    // views
    public final androidx.core.widget.NestedScrollView contentView;
    public final com.selroria.lib_common.ui.rich.GroupView groupForm;
    public final com.selroria.lib_process_inspection.business.inspection.InspectionHeaderView headerInspectionDetail;
    public final com.selroria.lib_basic.widget.RefreshLayout refreshInspectionDetail;
    public final com.selroria.lib_common.widget.StatusView statusView;
    public final com.selroria.lib_common.widget.TopBar topBarInspectionDetail;
    public final com.selroria.lib_process_inspection.business.inspection.MediaView viewInspectionMedia;
    public final com.selroria.lib_process_inspection.business.inspection.SupervisionDataView viewSupervisionData;

    // variables
    protected Boolean mIsExistSupervisionData;
    protected com.selroria.lib_process_inspection.business.inspection.detail.DetailFormAdapter mAdapter;

    /**
     * Receives each view already found in the inflated tree, plus the number of observable fields
     * the subclass listens to. Each view field is assigned once here and never changes.
     */
    protected InspectionDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.core.widget.NestedScrollView contentView, com.selroria.lib_common.ui.rich.GroupView groupForm, com.selroria.lib_process_inspection.business.inspection.InspectionHeaderView headerInspectionDetail, com.selroria.lib_basic.widget.RefreshLayout refreshInspectionDetail, com.selroria.lib_common.widget.StatusView statusView, com.selroria.lib_common.widget.TopBar topBarInspectionDetail, com.selroria.lib_process_inspection.business.inspection.MediaView viewInspectionMedia, com.selroria.lib_process_inspection.business.inspection.SupervisionDataView viewSupervisionData) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentView = contentView;
        this.groupForm = groupForm;
        this.headerInspectionDetail = headerInspectionDetail;
        this.refreshInspectionDetail = refreshInspectionDetail;
        this.statusView = statusView;
        this.topBarInspectionDetail = topBarInspectionDetail;
        this.viewInspectionMedia = viewInspectionMedia;
        this.viewSupervisionData = viewSupervisionData;
    }
    /**
     * Only the subclass implements this; the getter below returns just what that implementation
     * stored in the field.
     */
    public abstract void setIsExistSupervisionData(@Nullable Boolean IsExistSupervisionData);
    @Nullable
    public Boolean getIsExistSupervisionData() {
        return mIsExistSupervisionData;
    }
    public abstract void setAdapter(@Nullable com.selroria.lib_process_inspection.business.inspection.detail.DetailFormAdapter Adapter);
    @Nullable
    public com.selroria.lib_process_inspection.business.inspection.detail.DetailFormAdapter getAdapter() {
        return mAdapter;
    }

    @NonNull
    public static InspectionDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component. With attachToRoot true, the inflated tree
        // is added to root at once.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static InspectionDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<InspectionDetailBinding>inflateInternal(inflater, R.layout.activity_inspection_detail, root, attachToRoot, component);
    }
    @NonNull
    public static InspectionDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static InspectionDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root and false mean no parent layout params are applied, so the caller must
        // attach getRoot() itself.
        return ViewDataBinding.<InspectionDetailBinding>inflateInternal(inflater, R.layout.activity_inspection_detail, null, false, component);
    }
    public static InspectionDetailBinding bind(@NonNull View view) {
        // For a view that is already inflated; it must come from activity_inspection_detail for
        // the cast in the overload below to succeed.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static InspectionDetailBinding bind(@NonNull View view, @Nullable Object component) {
        return (InspectionDetailBinding)bind(component, view, R.layout.activity_inspection_detail);
    }
}
