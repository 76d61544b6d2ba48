/*
 * Binds activity_addsecuritygrade: it inflates the layout, checks nine required children in a
 * fixed order, and exposes them in final fields together with the root LinearLayout. errorView is
 * kept as a plain View and the others under their concrete classes. Both inflate overloads end in
 * bind(), which can also wrap a view inflated elsewhere. The first missing id stops binding with a
 * NullPointerException that names that id.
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
import com.selroria.libsecurity.ui.view.AddSecurityGradeRecyclerView;

import views.ViewFinder;

public final class ActivityAddsecuritygradeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed only as View, so no class is assumed for the element with id error_view.
     */
    @NonNull
    public final View errorView;

    @NonNull
    public final LinearLayout llytContent;

    @NonNull
    public final AddSecurityGradeRecyclerView rvAddgrade;

    @NonNull
    public final RecyclerView rvGradeType;

    @NonNull
    public final RecyclerView rvSubentrysheetList;

    @NonNull
    public final TopBar topbar;

    @NonNull
    public final TextView tvIssue;

    @NonNull
    public final TextView tvResult;

    @NonNull
    public final TextView tvTotalPoints;

    /**
     * Ten references, all non-null, because bind() is the only caller and returns early on any
     * null.
     */
    private ActivityAddsecuritygradeBinding(@NonNull LinearLayout rootView, @NonNull View errorView,
            @NonNull LinearLayout llytContent, @NonNull AddSecurityGradeRecyclerView rvAddgrade,
            @NonNull RecyclerView rvGradeType, @NonNull RecyclerView rvSubentrysheetList, @NonNull TopBar topbar,
            @NonNull TextView tvIssue, @NonNull TextView tvResult, @NonNull TextView tvTotalPoints) {
        this.rootView = rootView;
        this.errorView = errorView;
        this.llytContent = llytContent;
        this.rvAddgrade = rvAddgrade;
        this.rvGradeType = rvGradeType;
        this.rvSubentrysheetList = rvSubentrysheetList;
        this.topbar = topbar;
        this.tvIssue = tvIssue;
        this.tvResult = tvResult;
        this.tvTotalPoints = tvTotalPoints;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddsecuritygradeBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the caller adds getRoot() to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddsecuritygradeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here; when attaching is asked for, addView below does it
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_addsecuritygrade, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddsecuritygradeBinding bind(@NonNull View rootView) {
        // Updated before every lookup, so at the break it holds exactly the id that came back
        // null.
        int id;
        missingId: {
            id = R.id.error_view;
            // No cast, so a view of any class with this id is accepted.
            View errorView = ViewFinder.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            id = R.id.llyt_content;
            LinearLayout llytContent = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (llytContent == null) {
                break missingId;
            }

            id = R.id.rv_addgrade;
            // If the view under rv_addgrade is not an AddSecurityGradeRecyclerView, this throws
            // ClassCastException instead of taking the missing-view path.
            AddSecurityGradeRecyclerView rvAddgrade = (AddSecurityGradeRecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (rvAddgrade == null) {
                break missingId;
            }

            id = R.id.rv_grade_type;
            RecyclerView rvGradeType = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (rvGradeType == null) {
                break missingId;
            }

            id = R.id.rv_subentrysheet_list;
            RecyclerView rvSubentrysheetList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (rvSubentrysheetList == null) {
                break missingId;
            }

            id = R.id.topbar;
            TopBar topbar = (TopBar) ViewFinder.findChildViewById(rootView, id);
            if (topbar == null) {
                break missingId;
            }

            id = R.id.tv_issue;
            TextView tvIssue = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (tvIssue == null) {
                break missingId;
            }

            id = R.id.tv_result;
            TextView tvResult = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (tvResult == null) {
                break missingId;
            }

            // This is the last check; reaching the return below means all nine lookups succeeded.
            id = R.id.tv_total_points;
            TextView tvTotalPoints = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (tvTotalPoints == null) {
                break missingId;
            }

            // Casts the root to LinearLayout, so a layout rooted in another class fails here.
            return new ActivityAddsecuritygradeBinding((LinearLayout) rootView, errorView, llytContent, rvAddgrade,
                    rvGradeType, rvSubentrysheetList, topbar, tvIssue, tvResult, tvTotalPoints);
        }
        // Reports by resource name, so a null tv_issue lookup names tv_issue rather than a bare
        // number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
