/*
 * Binds activity_add_reform: it inflates the layout and checks six required child views, keeping
 * them in final fields beside the root LinearLayout. Both inflate overloads lead into bind(),
 * which can also wrap a view inflated elsewhere. The first missing id ends binding with a
 * NullPointerException that names it.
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
import com.selroria.libsecurity.ui.view.ReformProcessRecyclerView;

import views.ViewFinder;

public final class ActivityAddReformBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llytParent;

    @NonNull
    public final ReformProcessRecyclerView rvAddReform;

    @NonNull
    public final RecyclerView rvProcessNode;

    @NonNull
    public final TopBar topbar;

    @NonNull
    public final TextView tvCommitProcess;

    @NonNull
    public final TextView tvProcessNodeHint;

    /**
     * All seven references are non-null once this runs, because only bind() calls it.
     */
    private ActivityAddReformBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llytParent,
            @NonNull ReformProcessRecyclerView rvAddReform, @NonNull RecyclerView rvProcessNode,
            @NonNull TopBar topbar, @NonNull TextView tvCommitProcess, @NonNull TextView tvProcessNodeHint) {
        this.rootView = rootView;
        this.llytParent = llytParent;
        this.rvAddReform = rvAddReform;
        this.rvProcessNode = rvProcessNode;
        this.topbar = topbar;
        this.tvCommitProcess = tvCommitProcess;
        this.tvProcessNodeHint = tvProcessNodeHint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddReformBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the caller must place getRoot() in a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddReformBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while attachToRoot is false lets the parent's layout params apply without
        // adding the view yet.
        View root = inflater.inflate(R.layout.activity_add_reform, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddReformBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order and stop at the first null, so only the first absent id is
        // reported even when several are missing.
        missingId: {
            id = R.id.llyt_parent;
            LinearLayout llytParent = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (llytParent == null) {
                break missingId;
            }

            id = R.id.rv_add_reform;
            // If a view with this id belongs to another class, this line throws ClassCastException
            // instead of breaking out.
            ReformProcessRecyclerView rvAddReform = (ReformProcessRecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (rvAddReform == null) {
                break missingId;
            }

            id = R.id.rv_process_node;
            RecyclerView rvProcessNode = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (rvProcessNode == null) {
                break missingId;
            }

            // This id is topbar in lower case, unlike topBar in the praise layout; the two are
            // separate ids.
            id = R.id.topbar;
            TopBar topbar = (TopBar) ViewFinder.findChildViewById(rootView, id);
            if (topbar == null) {
                break missingId;
            }

            id = R.id.tv_commit_process;
            TextView tvCommitProcess = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (tvCommitProcess == null) {
                break missingId;
            }

            id = R.id.tv_process_node_hint;
            TextView tvProcessNodeHint = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (tvProcessNodeHint == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a layout with a different top element fails
            // here with ClassCastException.
            return new ActivityAddReformBinding((LinearLayout) rootView, llytParent, rvAddReform, rvProcessNode,
                    topbar, tvCommitProcess, tvProcessNodeHint);
        }
        // Converts the failing numeric id into its resource name so the message identifies the
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
