/*
 * Binds the activity_add_praise layout: it inflates the layout, looks up three required child
 * views by id, and keeps them in final fields next to the root LinearLayout. Both inflate
 * overloads end in bind(), which also works on a view inflated elsewhere. A missing view stops
 * binding with a NullPointerException that names its resource.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.ui.view.AddPraiseView;

import views.ViewFinder;

public final class ActivityAddPraiseBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AddPraiseView rvAddPraise;

    @NonNull
    public final TopBar topBar;

    @NonNull
    public final TextView tvCommitPraise;

    /**
     * Private, so every instance comes from bind(), which has already checked that each view is
     * non-null.
     */
    private ActivityAddPraiseBinding(@NonNull LinearLayout rootView, @NonNull AddPraiseView rvAddPraise,
            @NonNull TopBar topBar, @NonNull TextView tvCommitPraise) {
        this.rootView = rootView;
        this.rvAddPraise = rvAddPraise;
        this.topBar = topBar;
        this.tvCommitPraise = tvCommitPraise;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddPraiseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddPraiseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached even when attaching is asked for, then adds the root by hand;
        // attachToParent true therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_add_praise, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddPraiseBinding bind(@NonNull View rootView) {
        // After a break, id still holds the id whose lookup failed, and the error message reports
        // it.
        int id;
        missingId: {
            id = R.id.rv_add_praise;
            AddPraiseView rvAddPraise = (AddPraiseView) ViewFinder.findChildViewById(rootView, id);
            if (rvAddPraise == null) {
                break missingId;
            }

            id = R.id.topBar;
            TopBar topBar = (TopBar) ViewFinder.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.tv_commit_praise;
            TextView tvCommitPraise = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (tvCommitPraise == null) {
                break missingId;
            }

            // Casting the root assumes the layout's top element is a LinearLayout.
            return new ActivityAddPraiseBinding((LinearLayout) rootView, rvAddPraise, topBar, tvCommitPraise);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Throws before any binding exists, so callers never get a partly filled object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
