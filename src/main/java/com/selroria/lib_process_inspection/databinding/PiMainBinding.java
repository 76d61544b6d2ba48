/*
 * Gives typed access to the views of the activity_pi_main layout and carries four bindable
 * variables: three ObservableBoolean flags for the department, section and project pop-up windows,
 * and a PIMainViewModel. The setters are abstract, so storing a value and updating the views is
 * left to a concrete subclass, while the getters here just return the protected fields. Overloads
 * without a component use DataBindingUtil.getDefaultComponent() and forward to the deprecated
 * ones. Those deprecated overloads call inflateInternal or bind with the layout id.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_basic.widget.RefreshLayout;
import com.selroria.lib_common.widget.StatusView;
import com.selroria.lib_common.widget.TopBar;
import com.selroria.lib_process_inspection.R;
import com.selroria.lib_process_inspection.business.main.PIMainViewModel;

public abstract class PiMainBinding extends ViewDataBinding {
  @NonNull
  public final View containerSectionProject;

  @NonNull
  public final RefreshLayout refreshPiMain;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final TopBar topBarPiMain;

  @NonNull
  public final AppCompatTextView tvChooseDept;

  @NonNull
  public final AppCompatTextView tvChooseProject;

  @NonNull
  public final AppCompatTextView tvChooseSection;

  @NonNull
  public final AppCompatTextView tvPiMainAdd;

  @NonNull
  public final AppCompatTextView tvPiMainTodo;

  @NonNull
  public final View viewTop;

  /**
   * Each flag is its own ObservableBoolean, so a change to one flag's value can be observed
   * without setting a new object here.
   */
  @Bindable
  protected ObservableBoolean mDeptPopWinShowing;

  @Bindable
  protected ObservableBoolean mSectionPopWinShowing;

  @Bindable
  protected ObservableBoolean mProjectPopWinShowing;

  /**
   * Nothing in this class assigns these four fields, so they stay null until a subclass setter
   * sets them, and the getters may return null.
   */
  @Bindable
  protected PIMainViewModel mViewModel;

  /**
   * Only stores the ten view references; the bindable variables are not touched here.
   */
  protected PiMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View containerSectionProject, RefreshLayout refreshPiMain, StatusView statusView,
      TopBar topBarPiMain, AppCompatTextView tvChooseDept, AppCompatTextView tvChooseProject,
      AppCompatTextView tvChooseSection, AppCompatTextView tvPiMainAdd,
      AppCompatTextView tvPiMainTodo, View viewTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerSectionProject = containerSectionProject;
    this.refreshPiMain = refreshPiMain;
    this.statusView = statusView;
    this.topBarPiMain = topBarPiMain;
    this.tvChooseDept = tvChooseDept;
    this.tvChooseProject = tvChooseProject;
    this.tvChooseSection = tvChooseSection;
    this.tvPiMainAdd = tvPiMainAdd;
    this.tvPiMainTodo = tvPiMainTodo;
    this.viewTop = viewTop;
  }

  /**
   * Accepts null, as the annotation allows; the getter below returns whatever the implementation
   * stored.
   */
  public abstract void setDeptPopWinShowing(@Nullable ObservableBoolean deptPopWinShowing);

  @Nullable
  public ObservableBoolean getDeptPopWinShowing() {
    return mDeptPopWinShowing;
  }

  public abstract void setSectionPopWinShowing(@Nullable ObservableBoolean sectionPopWinShowing);

  @Nullable
  public ObservableBoolean getSectionPopWinShowing() {
    return mSectionPopWinShowing;
  }

  public abstract void setProjectPopWinShowing(@Nullable ObservableBoolean projectPopWinShowing);

  @Nullable
  public ObservableBoolean getProjectPopWinShowing() {
    return mProjectPopWinShowing;
  }

  public abstract void setViewModel(@Nullable PIMainViewModel viewModel);

  @Nullable
  public PIMainViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static PiMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PiMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The attach flag is forwarded to inflateInternal, so with attachToRoot true the inflated root
    // is also added to root.
    return ViewDataBinding.<PiMainBinding>inflateInternal(inflater, R.layout.activity_pi_main, root, attachToRoot, component);
  }

  @NonNull
  public static PiMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PiMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and attachToRoot false, so the view comes back detached.
    return ViewDataBinding.<PiMainBinding>inflateInternal(inflater, R.layout.activity_pi_main, null, false, component);
  }

  @NonNull
  public static PiMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PiMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns ViewDataBinding; the binding is looked up
    // by the activity_pi_main layout id.
    return (PiMainBinding)bind(component, view, R.layout.activity_pi_main);
  }
}
