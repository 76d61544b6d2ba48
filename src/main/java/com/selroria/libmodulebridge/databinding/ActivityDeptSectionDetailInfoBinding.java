/*
 * Declares the binding for the dept-section detail layout. It holds final references to five views
 * of that layout and the adapter variable, and leaves the binding work itself to a subclass. The
 * inflate methods inflate R.layout.activity_dept_section_detail_info through
 * ViewDataBinding.inflateInternal, and bind attaches to a view that is already inflated. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent() to the full form.
 * setAdapter is abstract; the subclass stores the value in mAdapter, which getAdapter returns.
 */
package com.selroria.libmodulebridge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_basic.widget.RefreshLayout;
import com.selroria.lib_common.widget.StatusView;
import com.selroria.lib_common.widget.TopBar;
import com.selroria.libmodulebridge.R;
import com.selroria.libmodulebridge.business.dept_section.DeptSectionDetailInfoAdapter;
import com.selroria.libmodulebridge.view.rich.view.AttachmentView;

public abstract class ActivityDeptSectionDetailInfoBinding extends ViewDataBinding {
  @NonNull
  public final AttachmentView attachmentFile;

  @NonNull
  public final AttachmentView attachmentPic;

  @NonNull
  public final RefreshLayout refreshDeptSectionDetailInfo;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final TopBar topBarDeptSectionDetailInfo;

  /**
   * Holds whatever the subclass's setAdapter last stored, and stays null before the first call.
   */
  protected DeptSectionDetailInfoAdapter mAdapter;

  /**
   * The view arguments are already resolved from the layout by the caller. The super call gets the
   * binding component, the root view and the number of observable local fields the subclass
   * watches.
   */
  protected ActivityDeptSectionDetailInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AttachmentView attachmentFile, AttachmentView attachmentPic,
      RefreshLayout refreshDeptSectionDetailInfo, StatusView statusView,
      TopBar topBarDeptSectionDetailInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachmentFile = attachmentFile;
    this.attachmentPic = attachmentPic;
    this.refreshDeptSectionDetailInfo = refreshDeptSectionDetailInfo;
    this.statusView = statusView;
    this.topBarDeptSectionDetailInfo = topBarDeptSectionDetailInfo;
  }

  public abstract void setAdapter(@Nullable DeptSectionDetailInfoAdapter Adapter);

  @Nullable
  public DeptSectionDetailInfoAdapter getAdapter() {
    return mAdapter;
  }

  @NonNull
  public static ActivityDeptSectionDetailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated tree is added to root. When root is null the layout
    // is inflated without a parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeptSectionDetailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDeptSectionDetailInfoBinding>inflateInternal(inflater, R.layout.activity_dept_section_detail_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeptSectionDetailInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeptSectionDetailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the result is a detached view tree that the
    // caller must add or set as content itself.
    return ViewDataBinding.<ActivityDeptSectionDetailInfoBinding>inflateInternal(inflater, R.layout.activity_dept_section_detail_info, null, false, component);
  }

  public static ActivityDeptSectionDetailInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeptSectionDetailInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Checks the view against this layout id, and casts the result to this binding type.
    return (ActivityDeptSectionDetailInfoBinding)bind(component, view, R.layout.activity_dept_section_detail_info);
  }
}
