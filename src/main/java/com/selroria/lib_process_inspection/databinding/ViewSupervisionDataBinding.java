/*
 * Declares the binding type for the view_supervision_data layout, holding final references to its
 * date view, two group views and photo and video attachment views. The static methods inflate the
 * layout or bind an existing view through ViewDataBinding and return this type. The non-deprecated
 * overloads pass DataBindingUtil's default component to the deprecated overloads that take an
 * explicit component.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_common.ui.attachment.AttachmentView;
import com.selroria.lib_common.ui.rich.DateView;
import com.selroria.lib_common.ui.rich.GroupView;
import com.selroria.lib_process_inspection.R;

public abstract class ViewSupervisionDataBinding extends ViewDataBinding {

    /**
     * A subclass passes in the views located in the inflated layout; the views are stored once and
     * never reassigned.
     */
    protected ViewSupervisionDataBinding(Object _bindingComponent, View _root, int _localFieldCount
        , DateView dateViewActualTime, GroupView tvGroupActualTime, GroupView tvGroupMedia
        , AttachmentView viewAttachmentPhoto, AttachmentView viewAttachmentVideo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dateViewActualTime = dateViewActualTime;
        this.tvGroupActualTime = tvGroupActualTime;
        this.tvGroupMedia = tvGroupMedia;
        this.viewAttachmentPhoto = viewAttachmentPhoto;
        this.viewAttachmentVideo = viewAttachmentVideo;
    }

    @NonNull
    public final DateView dateViewActualTime;

    @NonNull
    public final GroupView tvGroupActualTime;

    @NonNull
    public final GroupView tvGroupMedia;

    @NonNull
    public final AttachmentView viewAttachmentPhoto;

    @NonNull
    public final AttachmentView viewAttachmentVideo;

    @NonNull
    public static ViewSupervisionDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewSupervisionDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The parent supplies layout parameters and receives the view only when attachToRoot is
        // true.
        return ViewDataBinding.<ViewSupervisionDataBinding>inflateInternal(inflater, R.layout.view_supervision_data, root, attachToRoot, component);
    }
    @NonNull
    public static ViewSupervisionDataBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewSupervisionDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the root view is created detached and without parent layout parameters.
        return ViewDataBinding.<ViewSupervisionDataBinding>inflateInternal(inflater, R.layout.view_supervision_data, null, false, component);
    }
    @NonNull
    public static ViewSupervisionDataBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewSupervisionDataBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an already inflated view; the cast expects the view to come from
        // view_supervision_data.
        return (ViewSupervisionDataBinding)bind(component, view, R.layout.view_supervision_data);
    }
}
