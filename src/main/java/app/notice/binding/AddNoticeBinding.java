/*
 * Gives typed, ready-made access to the views of the activity_addnotice layout, so callers never
 * look them up by id themselves. Both inflate overloads inflate the layout without attaching it,
 * add the root to the parent only when asked, and then hand that root to bind. bind looks up each
 * required child in a fixed order and stops at the first one that is missing, throwing a
 * NullPointerException that names that view's resource. When every lookup succeeds, it builds the
 * binding through the private constructor, whose final fields then never change.
 */
package app.notice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.ui.view.ClearEditText;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.selroria.notice.R;

public final class AddNoticeBinding implements ViewBinding {
  /**
   * The layout's root, kept private and reached through getRoot; bind casts it to LinearLayout
   * before storing it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClearEditText etNoticeContent;

  @NonNull
  public final ClearEditText etTheme;

  @NonNull
  public final LBAttachmentView lbavItem;

  @NonNull
  public final LinearLayout llytContent;

  @NonNull
  public final NestedScrollView nsvAddnotice;

  @NonNull
  public final TopBar topbar;

  @NonNull
  public final TextView tvIssue;

  @NonNull
  public final TextView tvNoticeContentTextLimit;

  @NonNull
  public final TextView tvReleaseRange;

  @NonNull
  public final TextView tvType;

  private AddNoticeBinding(@NonNull LinearLayout rootView, @NonNull ClearEditText etNoticeContent,
      @NonNull ClearEditText etTheme, @NonNull LBAttachmentView lbavItem,
      @NonNull LinearLayout llytContent, @NonNull NestedScrollView nsvAddnotice,
      @NonNull TopBar topbar, @NonNull TextView tvIssue,
      @NonNull TextView tvNoticeContentTextLimit, @NonNull TextView tvReleaseRange,
      @NonNull TextView tvType) {
    this.rootView = rootView;
    this.etNoticeContent = etNoticeContent;
    this.etTheme = etTheme;
    this.lbavItem = lbavItem;
    this.llytContent = llytContent;
    this.nsvAddnotice = nsvAddnotice;
    this.topbar = topbar;
    this.tvIssue = tvIssue;
    this.tvNoticeContentTextLimit = tvNoticeContentTextLimit;
    this.tvReleaseRange = tvReleaseRange;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so layout params declared on the layout's root are not resolved
    // against any parent and the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root, not the parent, which is what
    // bind needs. Adding the root by hand afterwards still attaches it when requested. With
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_addnotice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddNoticeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // id is reassigned before every lookup, so when a lookup fails and control leaves the block,
    // id still holds the failing view's id. Control reaches the return at the end of the block
    // only if all ten lookups found a view.
    missingId: {
      id = R.id.et_notice_content;
      ClearEditText etNoticeContent = ViewBindings.findChildViewById(rootView, id);
      if (etNoticeContent == null) {
        break missingId;
      }

      id = R.id.et_theme;
      ClearEditText etTheme = ViewBindings.findChildViewById(rootView, id);
      if (etTheme == null) {
        break missingId;
      }

      id = R.id.lbav_item;
      LBAttachmentView lbavItem = ViewBindings.findChildViewById(rootView, id);
      if (lbavItem == null) {
        break missingId;
      }

      id = R.id.llyt_content;
      LinearLayout llytContent = ViewBindings.findChildViewById(rootView, id);
      if (llytContent == null) {
        break missingId;
      }

      id = R.id.nsv_addnotice;
      NestedScrollView nsvAddnotice = ViewBindings.findChildViewById(rootView, id);
      if (nsvAddnotice == null) {
        break missingId;
      }

      id = R.id.topbar;
      TopBar topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      id = R.id.tv_issue;
      TextView tvIssue = ViewBindings.findChildViewById(rootView, id);
      if (tvIssue == null) {
        break missingId;
      }

      id = R.id.tv_notice_content_text_limit;
      TextView tvNoticeContentTextLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeContentTextLimit == null) {
        break missingId;
      }

      id = R.id.tv_release_range;
      TextView tvReleaseRange = ViewBindings.findChildViewById(rootView, id);
      if (tvReleaseRange == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; a different root type throws
      // ClassCastException here, after every child lookup has already succeeded.
      return new AddNoticeBinding((LinearLayout) rootView, etNoticeContent, etTheme, lbavItem,
          llytContent, nsvAddnotice, topbar, tvIssue, tvNoticeContentTextLimit, tvReleaseRange,
          tvType);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, so the error
    // message names the missing view and not a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
