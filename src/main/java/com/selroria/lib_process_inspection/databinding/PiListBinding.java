/*
 * Declares the four view fields and the path variable of the activity_pi_list layout: a tab bar, a
 * top bar, the path text and a pager. The static inflate and bind variants fill in the default
 * binding component when none is given. Each variant casts the result of the ViewDataBinding
 * helpers to this type. PiListBindingImpl implements setPath and writes the value into
 * tvPiListPath.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.selroria.lib_common.widget.TopBar;
import com.selroria.lib_process_inspection.R;

public abstract class PiListBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tabPiList;

  @NonNull
  public final TopBar topBarPiList;

  @NonNull
  public final AppCompatTextView tvPiListPath;

  @NonNull
  public final ViewPager2 vpPiList;

  /**
   * Last string handed to setPath, returned as is by getPath; null is allowed.
   */
  protected String mPath;

  /**
   * The view references are fixed here for the binding's lifetime. _localFieldCount is the number
   * of observable fields the base class watches.
   */
  protected PiListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout tabPiList, TopBar topBarPiList, AppCompatTextView tvPiListPath,
      ViewPager2 vpPiList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabPiList = tabPiList;
    this.topBarPiList = topBarPiList;
    this.tvPiListPath = tvPiListPath;
    this.vpPiList = vpPiList;
  }

  /**
   * The shown implementation stores the value, marks it dirty and schedules a rebind.
   */
  public abstract void setPath(@Nullable String Path);

  public String getPath() {
    return mPath;
  }

  @NonNull
  public static PiListBinding inflate(@NonNull LayoutInflater inflater) {
    return PiListBinding.inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PiListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return PiListBinding.inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PiListBinding inflate(@NonNull LayoutInflater inflater, Object bindingComponent) {
    return (PiListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_pi_list, null, false, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static PiListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    return (PiListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_pi_list, root, attachToRoot, bindingComponent);
  }

  public static PiListBinding bind(@NonNull View view) {
    return PiListBinding.bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PiListBinding bind(@NonNull View view, Object bindingComponent) {
    // Builds the binding from an already inflated activity_pi_list view tree rather than inflating
    // a new one.
    return (PiListBinding)bind(bindingComponent, view, R.layout.activity_pi_list);
  }
}
