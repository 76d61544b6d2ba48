/*
 * View binding for activity_preview_video, with no variables and no binding pass. bind looks up
 * three required children by id and fails fast on the first one that is missing. inflate always
 * inflates without attaching, then adds the root to the parent only when asked. The root view must
 * be a ConstraintLayout, or the cast in bind throws ClassCastException.
 */
package com.selroria.lib_basic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selroria.lib_basic.R;

import views.ViewFinder;

public final class ActivityPreviewVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvBack;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final View viewTop;

  private ActivityPreviewVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvBack, @NonNull VideoView videoView, @NonNull View viewTop) {
    this.rootView = rootView;
    this.tvBack = tvBack;
    this.videoView = videoView;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself rather than the parent, so bind
    // always receives that root. It is attached to the parent afterwards, and a null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_preview_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewVideoBinding bind(@NonNull View rootView) {
    // On the first missing child view, jumps out with its id to report it.
    int id;
    missingId: {
      // Checked in the order tv_back, video_view, view_top, and id always holds the id last tried,
      // so a break reports exactly the view that was missing.
      id = R.id.tv_back;
      AppCompatTextView tvBack = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = (VideoView) ViewFinder.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.view_top;
      View viewTop = ViewFinder.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // The root is cast here, so a root of any other type fails only after all three children
      // have been found.
      return new ActivityPreviewVideoBinding((ConstraintLayout) rootView, tvBack, videoView,
          viewTop);
    }
    // getResourceName gives the full package:type/entry name, which makes the error message
    // identify the layout's missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
