/*
 * Declares the views of the view_media layout, a group header plus photo and video attachment
 * views, as a data binding with no variables. The inflate and bind overloads without a component
 * argument fill in DataBindingUtil's default component. They pass R.layout.view_media to the
 * ViewDataBinding helpers and cast the result to this type. A concrete subclass supplies the
 * rebinding logic.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_common.ui.attachment.AttachmentView;
import com.selroria.lib_common.ui.rich.GroupView;
import com.selroria.lib_process_inspection.R;

public abstract class ViewMediaBinding extends ViewDataBinding {
  @NonNull
  public final GroupView tvGroupMedia;

  @NonNull
  public final AttachmentView viewAttachmentPhoto;

  @NonNull
  public final AttachmentView viewAttachmentVideo;

  /**
   * The three view references are fixed for the binding's lifetime; _localFieldCount is passed
   * straight to the base class.
   */
  protected ViewMediaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GroupView tvGroupMedia, AttachmentView viewAttachmentPhoto,
      AttachmentView viewAttachmentVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvGroupMedia = tvGroupMedia;
    this.viewAttachmentPhoto = viewAttachmentPhoto;
    this.viewAttachmentVideo = viewAttachmentVideo;
  }

  @NonNull
  public static ViewMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component. No parent is given, so the new tree is not attached
    // anywhere.
    return ViewMediaBinding.inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewMediaBinding.inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewMediaBinding inflate(@NonNull LayoutInflater inflater, Object bindingComponent) {
    return (ViewMediaBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_media, null, false, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static ViewMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    return (ViewMediaBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_media, root, attachToRoot, bindingComponent);
  }

  public static ViewMediaBinding bind(@NonNull View view) {
    return ViewMediaBinding.bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewMediaBinding bind(@NonNull View view, Object bindingComponent) {
    // Builds the binding for a view already inflated from view_media instead of inflating a new
    // tree.
    return (ViewMediaBinding)bind(bindingComponent, view, R.layout.view_media);
  }
}
