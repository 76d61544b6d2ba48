/*
 * Abstract data binding for the activity_preview_photo layout. It exposes the ViewPager2 vpPhoto
 * and holds a PreviewAdapter variable named adapter. Every inflate and bind overload passes
 * R.layout.activity_preview_photo to the ViewDataBinding runtime. The runtime resolves that id
 * through DataBinderMapperImpl to an ActivityPreviewPhotoBindingImpl.
 */
package com.selroria.lib_basic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.selroria.lib_basic.R;

import app.media2.PreviewAdapter;

public abstract class ActivityPreviewPhotoBinding extends ViewDataBinding {
  @NonNull
  public final ViewPager2 vpPhoto;

  /**
   * Null until setAdapter runs, and getAdapter returns whatever was last stored.
   */
  protected PreviewAdapter mAdapter;

  protected ActivityPreviewPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager2 vpPhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vpPhoto = vpPhoto;
  }

  /**
   * Called by setVariable when the adapter variable id is passed, as well as directly by callers.
   */
  public abstract void setAdapter(@Nullable PreviewAdapter adapter);

  @Nullable
  public PreviewAdapter getAdapter() {
    return mAdapter;
  }

  @NonNull
  public static ActivityPreviewPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPreviewPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPreviewPhotoBinding>inflateInternal(inflater, R.layout.activity_preview_photo, null, false, component);
  }

  @NonNull
  public static ActivityPreviewPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPreviewPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPreviewPhotoBinding>inflateInternal(inflater, R.layout.activity_preview_photo, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPreviewPhotoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPreviewPhotoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPreviewPhotoBinding)bind(component, view, R.layout.activity_preview_photo);
  }
}
