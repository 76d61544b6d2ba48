/*
 * Describes the data-binding form of the rv_attachment_item layout: seven public views, including
 * a SwipeItemLayout, a thumbnail image view and four text views. Instances come from the data
 * binding library through ViewDataBinding.inflateInternal or ViewDataBinding.bind, keyed by
 * R.layout.rv_attachment_item, not from a constructor here. Each overload without a component
 * parameter passes DataBindingUtil.getDefaultComponent() to its deprecated counterpart, so both
 * routes end in the same library calls.
 */
package com.selroria.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_common.R;
import com.selroria.lib_common.ui.swipe.SwipeItemLayout;

/**
 * Abstract, so callers receive a concrete subclass that the data binding library creates for this
 * layout.
 */
public abstract class RvAttachmentItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout itemAttachment;

  @NonNull
  public final AppCompatImageView ivThumb;

  @NonNull
  public final SwipeItemLayout swipeItemLayout;

  @NonNull
  public final AppCompatTextView tvDelete;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvRename;

  @NonNull
  public final AppCompatTextView tvSize;

  /**
   * Protected, so only subclasses create instances. The first three arguments go to
   * ViewDataBinding and the rest fill the view fields.
   */
  protected RvAttachmentItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout itemAttachment, AppCompatImageView ivThumb,
      SwipeItemLayout swipeItemLayout, AppCompatTextView tvDelete, AppCompatTextView tvName,
      AppCompatTextView tvRename, AppCompatTextView tvSize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemAttachment = itemAttachment;
    this.ivThumb = ivThumb;
    this.swipeItemLayout = swipeItemLayout;
    this.tvDelete = tvDelete;
    this.tvName = tvName;
    this.tvRename = tvRename;
    this.tvSize = tvSize;
  }

  @NonNull
  public static RvAttachmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component and defers to the component overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvAttachmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library does the inflating and any attaching, so no null check on root is made here.
    return ViewDataBinding.<RvAttachmentItemBinding>inflateInternal(inflater, R.layout.rv_attachment_item, root, attachToRoot, component);
  }

  @NonNull
  public static RvAttachmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvAttachmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, and the result is cast to this type by the generic
    // call.
    return ViewDataBinding.<RvAttachmentItemBinding>inflateInternal(inflater, R.layout.rv_attachment_item, null, false, component);
  }

  /**
   * Unlike the inflate overloads, this is not marked NonNull.
   */
  public static RvAttachmentItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RvAttachmentItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind ties the view to R.layout.rv_attachment_item, and its result
    // is cast to this abstract type.
    return (RvAttachmentItemBinding)bind(component, view, R.layout.rv_attachment_item);
  }
}
