/*
 * Abstract data binding for the activity_choose_media layout. It exposes the layout's views as
 * final fields and holds a mediaAdapter variable, which the subclass pushes into rvPhoto. Every
 * inflate and bind overload passes R.layout.activity_choose_media to the ViewDataBinding runtime.
 * The runtime resolves that id through DataBinderMapperImpl to an ActivityChooseMediaBindingImpl.
 */
package com.selroria.lib_basic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lib_basic.R;

import app.media2.MediaAdapter;

public abstract class ActivityChooseMediaBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton btnBack;

  @NonNull
  public final RecyclerView rvPhoto;

  @NonNull
  public final View topView;

  @NonNull
  public final AppCompatTextView tvChooseFolder;

  @NonNull
  public final AppCompatTextView tvDone;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Set only through the subclass setter, and null until setMediaAdapter is first called.
   */
  protected MediaAdapter mMediaAdapter;

  protected ActivityChooseMediaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton btnBack, RecyclerView rvPhoto, View topView,
      AppCompatTextView tvChooseFolder, AppCompatTextView tvDone, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.rvPhoto = rvPhoto;
    this.topView = topView;
    this.tvChooseFolder = tvChooseFolder;
    this.tvDone = tvDone;
    this.tvTitle = tvTitle;
  }

  /**
   * Implementations store the adapter and schedule a rebind, so the RecyclerView picks up the
   * adapter on the next binding pass rather than at once.
   */
  public abstract void setMediaAdapter(@Nullable MediaAdapter mediaAdapter);

  @Nullable
  public MediaAdapter getMediaAdapter() {
    return mMediaAdapter;
  }

  @NonNull
  public static ActivityChooseMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChooseMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChooseMediaBinding>inflateInternal(inflater, R.layout.activity_choose_media, null, false, component);
  }

  @NonNull
  public static ActivityChooseMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChooseMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChooseMediaBinding>inflateInternal(inflater, R.layout.activity_choose_media, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChooseMediaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChooseMediaBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityChooseMediaBinding)bind(component, view, R.layout.activity_choose_media);
  }
}
