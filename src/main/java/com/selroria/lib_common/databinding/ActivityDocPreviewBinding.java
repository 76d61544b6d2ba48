/*
 * Wraps the activity_doc_preview layout in a holder that keeps typed references to a status view,
 * a top bar and a web view. inflate builds the tree without attaching it, optionally adds it to
 * the parent, and then hands it to bind. bind resolves the three children in a fixed order and
 * throws on the first one it cannot find. The root is exposed as a ConstraintLayout.
 */
package com.selroria.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selroria.lib_basic.widget.BaseWebView;
import com.selroria.lib_common.R;
import com.selroria.lib_common.widget.StatusView;
import com.selroria.lib_common.widget.TopBar;

public final class ActivityDocPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final TopBar topBarDocPreview;

  @NonNull
  public final BaseWebView wvDocPreview;

  private ActivityDocPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull StatusView statusView, @NonNull TopBar topBarDocPreview,
      @NonNull BaseWebView wvDocPreview) {
    this.rootView = rootView;
    this.statusView = statusView;
    this.topBarDocPreview = topBarDocPreview;
    this.wvDocPreview = wvDocPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView below. If attachToParent is true, a null parent
    // makes that call throw.
    View root = inflater.inflate(R.layout.activity_doc_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocPreviewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, so after a break it identifies the missing
    // child for getResourceName. Example: if status_view exists but top_bar_doc_preview does not,
    // the exception names top_bar_doc_preview.
    missingId: {
      id = R.id.status_view;
      StatusView statusView = (StatusView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.top_bar_doc_preview;
      TopBar topBarDocPreview = (TopBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topBarDocPreview == null) {
        break missingId;
      }

      id = R.id.wv_doc_preview;
      // The web view field is typed as BaseWebView, so the cast also succeeds for any subclass
      // declared in the layout.
      BaseWebView wvDocPreview = (BaseWebView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (wvDocPreview == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout causes a ClassCastException here, after all three
      // lookups have succeeded.
      return new ActivityDocPreviewBinding((ConstraintLayout) rootView, statusView,
          topBarDocPreview, wvDocPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
