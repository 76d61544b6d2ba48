/*
 * Gives typed access to the five required children of the activity_notice_detail layout and to its
 * LinearLayout root. inflate inflates the layout without attaching it, optionally adds the root to
 * the given parent, and delegates to bind. bind resolves each child in the order declared, leaving
 * a labelled block on the first null result. It then throws a NullPointerException carrying that
 * view's resource name. Only when all five children are found does it cast the root and construct
 * the binding.
 */
package app.notice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cjj.MaterialRefreshLayout;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.notice.R;

public final class NoticeDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View errorView;

  @NonNull
  public final MaterialRefreshLayout mrlNoticeDetail;

  @NonNull
  public final RecyclerView rvNoticeReply;

  @NonNull
  public final TopBar topbar;

  @NonNull
  public final AppCompatTextView tvReply;

  private NoticeDetailBinding(@NonNull LinearLayout rootView, @NonNull View errorView,
      @NonNull MaterialRefreshLayout mrlNoticeDetail, @NonNull RecyclerView rvNoticeReply,
      @NonNull TopBar topbar, @NonNull AppCompatTextView tvReply) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.mrlNoticeDetail = mrlNoticeDetail;
    this.rvNoticeReply = rvNoticeReply;
    this.topbar = topbar;
    this.tvReply = tvReply;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoticeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root itself, which bind requires; attaching happens
    // afterwards through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_notice_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoticeDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    missingId: {
      // errorView is typed as a plain View, so any kind of view carrying this id satisfies the
      // lookup.
      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.mrl_notice_detail;
      MaterialRefreshLayout mrlNoticeDetail = ViewBindings.findChildViewById(rootView, id);
      if (mrlNoticeDetail == null) {
        break missingId;
      }

      id = R.id.rv_notice_reply;
      RecyclerView rvNoticeReply = ViewBindings.findChildViewById(rootView, id);
      if (rvNoticeReply == null) {
        break missingId;
      }

      id = R.id.topbar;
      TopBar topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      id = R.id.tv_reply;
      AppCompatTextView tvReply = ViewBindings.findChildViewById(rootView, id);
      if (tvReply == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast fails with ClassCastException if the
      // layout's root is not a LinearLayout.
      return new NoticeDetailBinding((LinearLayout) rootView, errorView, mrlNoticeDetail,
          rvNoticeReply, topbar, tvReply);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
