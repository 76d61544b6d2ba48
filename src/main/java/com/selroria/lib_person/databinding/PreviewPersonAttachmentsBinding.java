/*
 * Wraps an inflated activity_preview_person_attachments tree with plain view binding, exposing its
 * root LinearLayout, a TopBar and an LBAttachmentView. Both inflate overloads inflate the layout
 * and hand the root to bind, which looks up each child by id and either builds the instance or
 * throws if one is absent. No data-binding component or rebinding is involved.
 */
package com.selroria.lib_person.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lib_person.R;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;

public final class PreviewPersonAttachmentsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TopBar topBarPreviewPersonAttachments;

    @NonNull
    public final LBAttachmentView viewAttachment;

    private PreviewPersonAttachmentsBinding(@NonNull LinearLayout rootView,
                                            @NonNull TopBar topBarPreviewPersonAttachments,
                                            @NonNull LBAttachmentView viewAttachment) {
        this.rootView = rootView;
        this.topBarPreviewPersonAttachments = topBarPreviewPersonAttachments;
        this.viewAttachment = viewAttachment;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreviewPersonAttachmentsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent without attaching, so the root gets parent layout params, then adds
     * it with addView only when attachToParent is true.
     */
    @NonNull
    public static PreviewPersonAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_preview_person_attachments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreviewPersonAttachmentsBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first one missing is reported below.
        int id;
        // The labeled block lets either null check jump straight to the error path with id still
        // set to the view that was not found.
        missingId: {
            id = R.id.top_bar_preview_person_attachments;
            TopBar topBarPreviewPersonAttachments = ViewBindings.findChildViewById(rootView, id);
            if (topBarPreviewPersonAttachments == null) {
                break missingId;
            }

            id = R.id.view_attachment;
            LBAttachmentView viewAttachment = ViewBindings.findChildViewById(rootView, id);
            if (viewAttachment == null) {
                break missingId;
            }

            // Casts rootView to LinearLayout, so a root of any other type fails with
            // ClassCastException here.
            return new PreviewPersonAttachmentsBinding((LinearLayout) rootView,
                    topBarPreviewPersonAttachments, viewAttachment);
        }
        // getResourceName turns the int id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
