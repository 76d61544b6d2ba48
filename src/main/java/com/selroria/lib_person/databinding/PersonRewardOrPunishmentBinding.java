/*
 * Gives typed access to four views of the activity_person_reward_or_punishment layout: a
 * RewardOrPunishmentRecyclerView, a TopBar, a text view and a StatusView. The protected
 * constructor fills the final fields once. Inflation runs through ViewDataBinding.inflateInternal
 * and attaching to an existing tree through ViewDataBinding.bind, both keyed by
 * R.layout.activity_person_reward_or_punishment, with the result cast to this type; the overloads
 * lacking a component use DataBindingUtil.getDefaultComponent().
 */
package com.selroria.lib_person.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lib_common.widget.StatusView;
import com.selroria.lib_person.R;
import com.selroria.lib_person.ui.view.RewardOrPunishmentRecyclerView;

/**
 * Abstract, so inflate and bind always return a concrete subclass that supplies the four views.
 */
public abstract class PersonRewardOrPunishmentBinding extends ViewDataBinding {
    @NonNull
    public final RewardOrPunishmentRecyclerView rvRewardOrPunishment;

    @NonNull
    public final TopBar topBarRewardOrPunishment;

    @NonNull
    public final AppCompatTextView tvCreateRewardOrPunishment;

    @NonNull
    public final StatusView viewStatus;

    /**
     * Views are assigned in parameter order; only the first three arguments go to ViewDataBinding.
     */
    protected PersonRewardOrPunishmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              RewardOrPunishmentRecyclerView rvRewardOrPunishment,
                                              TopBar topBarRewardOrPunishment,
                                              AppCompatTextView tvCreateRewardOrPunishment, StatusView viewStatus) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvRewardOrPunishment = rvRewardOrPunishment;
        this.topBarRewardOrPunishment = topBarRewardOrPunishment;
        this.tvCreateRewardOrPunishment = tvCreateRewardOrPunishment;
        this.viewStatus = viewStatus;
    }

    /**
     * With attachToRoot true the inflated root is added to root; with false, a non-null root only
     * lends its layout params.
     */
    @NonNull
    public static PersonRewardOrPunishmentBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PersonRewardOrPunishmentBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup root, boolean attachToRoot,
                                                          @Nullable Object component) {
        return (PersonRewardOrPunishmentBinding)inflateInternal(inflater, R.layout.activity_person_reward_or_punishment, root, attachToRoot, component);
    }

    @NonNull
    public static PersonRewardOrPunishmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Null parent and no attaching: the caller must add the returned root to a hierarchy itself.
     */
    @Deprecated
    @NonNull
    public static PersonRewardOrPunishmentBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable Object component) {
        return (PersonRewardOrPunishmentBinding)inflateInternal(inflater, R.layout.activity_person_reward_or_punishment, null, false, component);
    }

    @NonNull
    public static PersonRewardOrPunishmentBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * No inflation happens; view should already be the root of an
     * activity_person_reward_or_punishment tree.
     */
    @Deprecated
    @NonNull
    public static PersonRewardOrPunishmentBinding bind(@NonNull View view, @Nullable Object component) {
        return (PersonRewardOrPunishmentBinding)bind(component, view, R.layout.activity_person_reward_or_punishment);
    }
}
