/*
 * Declares the data-binding holder for activity_doc_download. Its constructor stores nine child
 * views as final fields: a download group, a document icon, a progress bar, a top bar and five
 * text views. The static inflate and bind overloads delegate to ViewDataBinding, which builds the
 * binding registered for this layout ID, so callers receive an instance of a concrete subclass of
 * this abstract type. Overloads that take no component pass DataBindingUtil.getDefaultComponent()
 * to their component-taking counterparts.
 */
package com.selroria.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_common.R;
import com.selroria.lib_common.widget.TopBar;

public abstract class ActivityDocDownloadBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Group applies one visibility change to every view it references, so the
   * downloading views can be shown or hidden together.
   */
  @NonNull
  public final Group groupDownloading;

  @NonNull
  public final AppCompatImageView ivDocType;

  @NonNull
  public final ProgressBar progressDownload;

  @NonNull
  public final TopBar topBarDocDownload;

  @NonNull
  public final AppCompatTextView tvCancelDownload;

  @NonNull
  public final AppCompatTextView tvDocDownload;

  @NonNull
  public final AppCompatTextView tvDocName;

  @NonNull
  public final AppCompatTextView tvDocOnlinePreview;

  @NonNull
  public final AppCompatTextView tvDownloadInfo;

  /**
   * _localFieldCount is forwarded to ViewDataBinding, which uses it to size its table of observed
   * fields. The view arguments are stored as given and are not null-checked here.
   */
  protected ActivityDocDownloadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Group groupDownloading, AppCompatImageView ivDocType, ProgressBar progressDownload,
      TopBar topBarDocDownload, AppCompatTextView tvCancelDownload,
      AppCompatTextView tvDocDownload, AppCompatTextView tvDocName,
      AppCompatTextView tvDocOnlinePreview, AppCompatTextView tvDownloadInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupDownloading = groupDownloading;
    this.ivDocType = ivDocType;
    this.progressDownload = progressDownload;
    this.topBarDocDownload = topBarDocDownload;
    this.tvCancelDownload = tvCancelDownload;
    this.tvDocDownload = tvDocDownload;
    this.tvDocName = tvDocName;
    this.tvDocOnlinePreview = tvDocOnlinePreview;
    this.tvDownloadInfo = tvDownloadInfo;
  }

  @NonNull
  public static ActivityDocDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The non-deprecated overloads forward to the deprecated ones with the component from
    // androidx.databinding.DataBindingUtil.getDefaultComponent(), so every inflate path ends in inflateInternal.
    return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDocDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding registered for it. The cast
    // holds only while that registered binding is a subtype of this class.
    return (ActivityDocDownloadBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_doc_download, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityDocDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDocDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With parent null and attach false, the tree is inflated standalone, so the caller must add
    // getRoot() to a container itself.
    return (ActivityDocDownloadBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_doc_download, null, false, component);
  }

  public static ActivityDocDownloadBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDocDownloadBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the inherited ViewDataBinding.bind with the layout ID. It binds a view tree that was
    // already inflated from this layout; nothing new is inflated.
    return (ActivityDocDownloadBinding)bind(component, view, R.layout.activity_doc_download);
  }
}
