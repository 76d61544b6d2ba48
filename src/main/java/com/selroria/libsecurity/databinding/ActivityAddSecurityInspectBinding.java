/*
 * Binds activity_add_security_inspect: it inflates the layout, checks six required children and
 * keeps them, with the root LinearLayout, in final fields. One child is wrapped in a nested
 * NonetworkBinding instead of being held as a plain view. bind() works on any inflated view, and
 * the first missing id stops binding with a NullPointerException that names it.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libsecurity.R;
import com.selroria.mylubancommon.databinding.NonetworkBinding;

import views.ViewFinder;

public final class ActivityAddSecurityInspectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llytAdd;

    @NonNull
    public final LinearLayout llytOperate;

    @NonNull
    public final NonetworkBinding rlytNonetwork;

    @NonNull
    public final RecyclerView rvSecurityInspect;

    @NonNull
    public final TopBar topbar;

    @NonNull
    public final TextView tvCommit;

    /**
     * Only bind() reaches this constructor, so every argument has already passed its null check.
     */
    private ActivityAddSecurityInspectBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llytAdd,
            @NonNull LinearLayout llytOperate, @NonNull NonetworkBinding rlytNonetwork,
            @NonNull RecyclerView rvSecurityInspect, @NonNull TopBar topbar, @NonNull TextView tvCommit) {
        this.rootView = rootView;
        this.llytAdd = llytAdd;
        this.llytOperate = llytOperate;
        this.rlytNonetwork = rlytNonetwork;
        this.rvSecurityInspect = rvSecurityInspect;
        this.topbar = topbar;
        this.tvCommit = tvCommit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddSecurityInspectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddSecurityInspectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached; a requested attach happens afterwards through addView, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_add_security_inspect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddSecurityInspectBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup, so on a break it names the missing view.
        int id;
        missingId: {
            id = R.id.llyt_add;
            LinearLayout llytAdd = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (llytAdd == null) {
                break missingId;
            }

            id = R.id.llyt_operate;
            LinearLayout llytOperate = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (llytOperate == null) {
                break missingId;
            }

            id = R.id.rlyt_nonetwork;
            // Kept as a plain View with no cast, because the field stores a nested binding built
            // from it.
            View rlytNonetwork = ViewFinder.findChildViewById(rootView, id);
            if (rlytNonetwork == null) {
                break missingId;
            }
            // Runs before the remaining lookups, so any exception from the nested bind appears
            // before later ids are checked.
            NonetworkBinding binding_rlytNonetwork = NonetworkBinding.bind(rlytNonetwork);

            id = R.id.rv_security_inspect;
            RecyclerView rvSecurityInspect = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (rvSecurityInspect == null) {
                break missingId;
            }

            id = R.id.topbar;
            TopBar topbar = (TopBar) ViewFinder.findChildViewById(rootView, id);
            if (topbar == null) {
                break missingId;
            }

            id = R.id.tv_commit;
            TextView tvCommit = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (tvCommit == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, and the field receives the nested binding rather
            // than the raw view found above.
            return new ActivityAddSecurityInspectBinding((LinearLayout) rootView, llytAdd, llytOperate,
                    binding_rlytNonetwork, rvSecurityInspect, topbar, tvCommit);
        }
        // Resource name of the id that came back null, used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
