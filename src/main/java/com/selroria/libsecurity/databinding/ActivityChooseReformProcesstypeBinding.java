/*
 * Binds activity_choose_reform_processtype: it inflates the layout, checks its FrameLayout and
 * TopBar children, and holds them with the root LinearLayout. It has the same structure as the
 * project category binding, but the top bar id here is topbar. A missing child ends bind() with a
 * NullPointerException that names it.
 */
package com.selroria.libsecurity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libsecurity.R;

import views.ViewFinder;

public final class ActivityChooseReformProcesstypeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout content;

    @NonNull
    public final TopBar topbar;

    /**
     * Private, and bind() is the only way in, so both fields are non-null.
     */
    private ActivityChooseReformProcesstypeBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout content,
            @NonNull TopBar topbar) {
        this.rootView = rootView;
        this.content = content;
        this.topbar = topbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChooseReformProcesstypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChooseReformProcesstypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached; a requested attach is added afterwards and fails on a null parent.
        View root = inflater.inflate(R.layout.activity_choose_reform_processtype, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChooseReformProcesstypeBinding bind(@NonNull View rootView) {
        int id;
        // Each break leaves id on the view that was not found; content is checked before topbar.
        missingId: {
            id = R.id.content;
            FrameLayout content = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.topbar;
            TopBar topbar = (TopBar) ViewFinder.findChildViewById(rootView, id);
            if (topbar == null) {
                break missingId;
            }

            // Assumes the root element is a LinearLayout and throws ClassCastException otherwise.
            return new ActivityChooseReformProcesstypeBinding((LinearLayout) rootView, content, topbar);
        }
        // Name of the failing id, appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
