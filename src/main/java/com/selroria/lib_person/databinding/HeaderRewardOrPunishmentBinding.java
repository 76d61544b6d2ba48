/*
 * Declares the data-binding holder for header_reward_or_punishment, which shows a person's avatar
 * and six value/label text pairs plus two divider views. The constructor fills the view fields
 * once, from views a subclass maps. The PersonInfo being shown lives in mPersonInfo, and its
 * setter is abstract so the implementing subclass can mark bindings dirty. Every inflate and bind
 * overload ends in ViewDataBinding's inflateInternal or bind with this layout id. The overloads
 * without a component parameter pass DataBindingUtil's default component.
 */
package com.selroria.lib_person.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_person.R;
import com.selroria.lib_person.bean.PersonInfo;
import com.selroria.mobileui.widget.CircleImageView;

public abstract class HeaderRewardOrPunishmentBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final AppCompatTextView tvArea;

  @NonNull
  public final AppCompatTextView tvAreaKey;

  @NonNull
  public final AppCompatTextView tvCard;

  @NonNull
  public final AppCompatTextView tvCardKey;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvNumber;

  @NonNull
  public final AppCompatTextView tvNumberKey;

  @NonNull
  public final AppCompatTextView tvSex;

  @NonNull
  public final AppCompatTextView tvSexKey;

  @NonNull
  public final AppCompatTextView tvType;

  @NonNull
  public final AppCompatTextView tvTypeKey;

  @NonNull
  public final View viewMiddle;

  @NonNull
  public final View viewTop;

  @Bindable
  protected PersonInfo mPersonInfo;

  /**
   * _localFieldCount is forwarded to ViewDataBinding, which sizes its tracking of observed fields
   * from it. The view arguments arrive already cast from the subclass's mapped array.
   */
  protected HeaderRewardOrPunishmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CircleImageView ivAvatar, AppCompatTextView tvArea,
      AppCompatTextView tvAreaKey, AppCompatTextView tvCard, AppCompatTextView tvCardKey,
      AppCompatTextView tvName, AppCompatTextView tvNumber, AppCompatTextView tvNumberKey,
      AppCompatTextView tvSex, AppCompatTextView tvSexKey, AppCompatTextView tvType,
      AppCompatTextView tvTypeKey, View viewMiddle, View viewTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.tvArea = tvArea;
    this.tvAreaKey = tvAreaKey;
    this.tvCard = tvCard;
    this.tvCardKey = tvCardKey;
    this.tvName = tvName;
    this.tvNumber = tvNumber;
    this.tvNumberKey = tvNumberKey;
    this.tvSex = tvSex;
    this.tvSexKey = tvSexKey;
    this.tvType = tvType;
    this.tvTypeKey = tvTypeKey;
    this.viewMiddle = viewMiddle;
    this.viewTop = viewTop;
  }

  /**
   * Abstract: the subclass stores the value and schedules a rebind instead of writing the views
   * inside this call.
   */
  public abstract void setPersonInfo(@Nullable PersonInfo personInfo);

  @Nullable
  public PersonInfo getPersonInfo() {
    return mPersonInfo;
  }

  @NonNull
  public static HeaderRewardOrPunishmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // inflateInternal returns the binding class registered for this layout id. attachToRoot true
    // adds the inflated tree to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderRewardOrPunishmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument only fixes the return type; the object actually created depends
    // on the layout id passed.
    return ViewDataBinding.<HeaderRewardOrPunishmentBinding>inflateInternal(inflater, R.layout.header_reward_or_punishment, root, attachToRoot, component);
  }

  @NonNull
  public static HeaderRewardOrPunishmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderRewardOrPunishmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the three-argument form, with no parent, so the tree comes back detached.
    return ViewDataBinding.<HeaderRewardOrPunishmentBinding>inflateInternal(inflater, R.layout.header_reward_or_punishment, null, false, component);
  }

  /**
   * Uses the default component, like the component-free inflate overloads.
   */
  public static HeaderRewardOrPunishmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderRewardOrPunishmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Calls ViewDataBinding's static bind, which takes the component first. The cast assumes the
    // returned binding belongs to this layout.
    return (HeaderRewardOrPunishmentBinding)bind(component, view, R.layout.header_reward_or_punishment);
  }
}
