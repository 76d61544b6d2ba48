/*
 * Binds activity_choose_project_category: it inflates the layout, checks its two required
 * children, a FrameLayout and a TopBar, and keeps them with the root LinearLayout in final fields.
 * bind() also accepts an already inflated view, and a missing id stops binding with a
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

public final class ActivityChooseProjectCategoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout content;

    @NonNull
    public final TopBar topbarChooseProjectCategory;

    /**
     * Only bind() constructs this, after both lookups returned non-null.
     */
    private ActivityChooseProjectCategoryBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout content,
            @NonNull TopBar topbarChooseProjectCategory) {
        this.rootView = rootView;
        this.content = content;
        this.topbarChooseProjectCategory = topbarChooseProjectCategory;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChooseProjectCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChooseProjectCategoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation; with attachToParent true the root is added afterwards,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_choose_project_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChooseProjectCategoryBinding bind(@NonNull View rootView) {
        int id;
        // content is checked first, so if both views are missing, only content is named in the
        // error.
        missingId: {
            id = R.id.content;
            FrameLayout content = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.topbar_choose_project_category;
            TopBar topbarChooseProjectCategory = (TopBar) ViewFinder.findChildViewById(rootView, id);
            if (topbarChooseProjectCategory == null) {
                break missingId;
            }

            // The root is cast to LinearLayout; a root of another class throws ClassCastException.
            return new ActivityChooseProjectCategoryBinding((LinearLayout) rootView, content,
                    topbarChooseProjectCategory);
        }
        // Turns the numeric id that failed into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
