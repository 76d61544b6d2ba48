/*
 * Abstract data-binding base for activity_choose_person_section. It keeps the refresh layout,
 * section list and top bar passed in by its subclass and holds one bindable PersonSectionAdapter,
 * whose setter the subclass supplies. The static inflate and bind methods fill in
 * DataBindingUtil's default component when none is given and hand this layout's id to
 * ViewDataBinding. The module mapper then checks the root's tag and builds
 * ActivityChoosePersonSectionBindingImpl.
 */
package com.selroria.lib_person.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lib_basic.widget.RefreshLayout;
import com.selroria.lib_person.R;

import app.attachment2.PersonSectionAdapter;

public abstract class ActivityChoosePersonSectionBinding extends ViewDataBinding {
  @NonNull
  public final RefreshLayout refreshChoosePersonSection;

  @NonNull
  public final RecyclerView rvChoosePersonSection;

  @NonNull
  public final TopBar topBarChoosePersonSection;

  /**
   * Set only through the subclass's setAdapter and read back by getAdapter; it is null until the
   * first call.
   */
  @Bindable
  protected PersonSectionAdapter mAdapter;

  /**
   * The field count tells ViewDataBinding how many observable fields to track; the Impl passes 0,
   * so none are tracked.
   */
  protected ActivityChoosePersonSectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RefreshLayout refreshChoosePersonSection,
      RecyclerView rvChoosePersonSection, TopBar topBarChoosePersonSection) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshChoosePersonSection = refreshChoosePersonSection;
    this.rvChoosePersonSection = rvChoosePersonSection;
    this.topBarChoosePersonSection = topBarChoosePersonSection;
  }

  /**
   * The Impl stores the value, sets dirty bit 0x1 and requests a rebind; a null adapter is applied
   * to the list unchanged.
   */
  public abstract void setAdapter(@Nullable PersonSectionAdapter Adapter);

  @Nullable
  public PersonSectionAdapter getAdapter() {
    return mAdapter;
  }

  @NonNull
  public static ActivityChoosePersonSectionBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @CallSuper
  @NonNull
  @Deprecated
  public static ActivityChoosePersonSectionBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object bindingComponent) {
    // With attachToRoot true the inflated layout is added to root; the inflated root must carry
    // the tag layout/activity_choose_person_section_0 for the mapper to accept it.
    return ViewDataBinding.<ActivityChoosePersonSectionBinding>inflateInternal(inflater, R.layout.activity_choose_person_section, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityChoosePersonSectionBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @CallSuper
  @NonNull
  @Deprecated
  public static ActivityChoosePersonSectionBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object bindingComponent) {
    // Inflates without a parent, so no parent layout params are applied and nothing is attached.
    return ViewDataBinding.<ActivityChoosePersonSectionBinding>inflateInternal(inflater, R.layout.activity_choose_person_section, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityChoosePersonSectionBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @CallSuper
  @NonNull
  @Deprecated
  public static ActivityChoosePersonSectionBinding bind(@NonNull final View view,
      @Nullable final Object bindingComponent) {
    // The view's tag decides the outcome: the _0 tag yields the Impl, any other tag raises
    // IllegalArgumentException and no tag raises RuntimeException.
    return (ActivityChoosePersonSectionBinding)bind(bindingComponent, view, R.layout.activity_choose_person_section);
  }
}
