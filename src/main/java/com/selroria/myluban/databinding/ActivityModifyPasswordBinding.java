/*
 * Data-binding base for the modify-password screen: holds the old, new and repeated password
 * inputs, an error text view for each, the submit button, the top bar and the bound
 * ModifyPasswordViewModel. A concrete subclass fills the view fields through the constructor and
 * implements setModifyPasswordViewModel, which writes the protected field that the getter reads.
 * The static inflate and bind methods hand the layout activity_modify_password to ViewDataBinding,
 * which creates that subclass.
 */
package com.selroria.myluban.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.ui.view.TopBar;

import app.modifypassword.ModifyPasswordViewModel;

public abstract class ActivityModifyPasswordBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnSubmitPassword;

  @NonNull
  public final TextInputEditText edtNewPassword;

  @NonNull
  public final TextInputEditText edtNewPasswordAgain;

  @NonNull
  public final TextInputEditText edtOldPassword;

  @NonNull
  public final TopBar topbarModifyPassword;

  @NonNull
  public final AppCompatTextView tvErrorConfirmNewPassword;

  @NonNull
  public final AppCompatTextView tvErrorNewPassword;

  @NonNull
  public final AppCompatTextView tvErrorOldPassword;

  /**
   * Written by the subclass setter; stays null until a view model is set, which is what
   * getModifyPasswordViewModel then returns.
   */
  protected ModifyPasswordViewModel mModifyPasswordViewModel;

  /**
   * The view arguments come from the inflated layout; _localFieldCount is the number of observable
   * fields the subclass tracks.
   */
  protected ActivityModifyPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnSubmitPassword, TextInputEditText edtNewPassword,
      TextInputEditText edtNewPasswordAgain, TextInputEditText edtOldPassword,
      TopBar topbarModifyPassword, AppCompatTextView tvErrorConfirmNewPassword,
      AppCompatTextView tvErrorNewPassword, AppCompatTextView tvErrorOldPassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmitPassword = btnSubmitPassword;
    this.edtNewPassword = edtNewPassword;
    this.edtNewPasswordAgain = edtNewPasswordAgain;
    this.edtOldPassword = edtOldPassword;
    this.topbarModifyPassword = topbarModifyPassword;
    this.tvErrorConfirmNewPassword = tvErrorConfirmNewPassword;
    this.tvErrorNewPassword = tvErrorNewPassword;
    this.tvErrorOldPassword = tvErrorOldPassword;
  }

  public abstract void setModifyPasswordViewModel(@Nullable ModifyPasswordViewModel modifyPasswordViewModel);

  @Nullable
  public ModifyPasswordViewModel getModifyPasswordViewModel() {
    return mModifyPasswordViewModel;
  }

  @NonNull
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, which is null unless one was registered
    // with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed through, so with true the inflated layout is added to root.
    return ViewDataBinding.<ActivityModifyPasswordBinding>inflateInternal(inflater, R.layout.activity_modify_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, for callers that add the root view
    // themselves.
    return ViewDataBinding.<ActivityModifyPasswordBinding>inflateInternal(inflater, R.layout.activity_modify_password, null, false, component);
  }

  public static ActivityModifyPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityModifyPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from the activity_modify_password layout; the result is cast to this
    // type.
    return (ActivityModifyPasswordBinding)bind(component, view, R.layout.activity_modify_password);
  }
}
