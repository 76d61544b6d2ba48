/*
 * Typed binding for the activity_supervision_inspection_detail layout. It gives direct access to
 * the scroll container, form group, header, refresh layout, status view, top bar and supervision
 * data view. Two bindable variables drive the screen: a nullable Boolean that says whether
 * supervision data exists, and the DetailFormAdapter for the form list. Callers set them through
 * the abstract setters, whose concrete implementation schedules the view updates, and the getters
 * return the last value set.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_basic.widget.RefreshLayout;
import com.selroria.lib_common.ui.rich.GroupView;
import com.selroria.lib_common.widget.StatusView;
import com.selroria.lib_common.widget.TopBar;
import com.selroria.lib_process_inspection.R;
import com.selroria.lib_process_inspection.business.inspection.InspectionHeaderView;
import com.selroria.lib_process_inspection.business.inspection.SupervisionDataView;
import com.selroria.lib_process_inspection.business.inspection.detail.DetailFormAdapter;

public abstract class SupervisionInspectionDetailBinding extends ViewDataBinding {
  /**
   * The seven view fields are final and assigned once in the constructor, so their references stay
   * fixed for the life of the binding.
   */
  @NonNull
  public final NestedScrollView contentView;

  @NonNull
  public final GroupView groupForm;

  @NonNull
  public final InspectionHeaderView headerSupervisionInspectionDetail;

  @NonNull
  public final RefreshLayout refreshSupervisionInspectionDetail;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final TopBar topBarSupervisionInspectionDetail;

  @NonNull
  public final SupervisionDataView viewSupervisionData;

  /**
   * Boxed, so null is a third state besides true and false. getIsExistSupervisionData returns the
   * value unchanged, null included.
   */
  @Bindable
  protected Boolean mIsExistSupervisionData;

  /**
   * The list that this adapter feeds has no field in this class, so the adapter reaches it only
   * through setAdapter.
   */
  @Bindable
  protected DetailFormAdapter mAdapter;

  /**
   * All seven views arrive already located. The parameter order must match the casts made by the
   * subclass constructor, or the fields would receive views of the wrong type.
   */
  protected SupervisionInspectionDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NestedScrollView contentView, GroupView groupForm,
      InspectionHeaderView headerSupervisionInspectionDetail,
      RefreshLayout refreshSupervisionInspectionDetail, StatusView statusView,
      TopBar topBarSupervisionInspectionDetail, SupervisionDataView viewSupervisionData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentView = contentView;
    this.groupForm = groupForm;
    this.headerSupervisionInspectionDetail = headerSupervisionInspectionDetail;
    this.refreshSupervisionInspectionDetail = refreshSupervisionInspectionDetail;
    this.statusView = statusView;
    this.topBarSupervisionInspectionDetail = topBarSupervisionInspectionDetail;
    this.viewSupervisionData = viewSupervisionData;
  }

  /**
   * How the value affects the views is left to the subclass. Callers should use this setter rather
   * than the field, so that the change is marked for rebinding.
   */
  public abstract void setIsExistSupervisionData(@Nullable Boolean isExistSupervisionData);

  @Nullable
  public Boolean getIsExistSupervisionData() {
    return mIsExistSupervisionData;
  }

  /**
   * A new adapter, or null, replaces the one previously held in mAdapter.
   */
  public abstract void setAdapter(@Nullable DetailFormAdapter adapter);

  @Nullable
  public DetailFormAdapter getAdapter() {
    return mAdapter;
  }

  public static SupervisionInspectionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the process-wide default DataBindingComponent and keeps the LayoutInflater meaning
    // of attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SupervisionInspectionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SupervisionInspectionDetailBinding>inflateInternal(inflater, R.layout.activity_supervision_inspection_detail, root, attachToRoot, component);
  }

  public static SupervisionInspectionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SupervisionInspectionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SupervisionInspectionDetailBinding>inflateInternal(inflater, R.layout.activity_supervision_inspection_detail, null, false, component);
  }

  public static SupervisionInspectionDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SupervisionInspectionDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding class is built, so the view must come from
    // activity_supervision_inspection_detail.
    return (SupervisionInspectionDetailBinding)bind(component, view, R.layout.activity_supervision_inspection_detail);
  }
}
