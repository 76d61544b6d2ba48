/*
 * Binds the activity_inspect_type layout, whose LinearLayout root holds a TopBar and a FrameLayout
 * with the content id. inflate creates the layout, bind checks both ids and builds the holder, and
 * a missing id ends in a NullPointerException naming it.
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

public final class ActivityInspectTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TopBar topbar;

  private ActivityInspectTypeBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout content,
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
  public static ActivityInspectTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInspectTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; with attachToParent true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_inspect_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInspectTypeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The content id is checked before topbar, so if both are missing the error names content.
      id = R.id.content;
      FrameLayout content = (FrameLayout) ViewFinder.findViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.topbar;
      TopBar topbar = (TopBar) ViewFinder.findViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both children are found; a root of another
      // type fails here with ClassCastException.
      return new ActivityInspectTypeBinding((LinearLayout) rootView, content, topbar);
    }
    // id holds the value set just before the failed lookup, and getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
