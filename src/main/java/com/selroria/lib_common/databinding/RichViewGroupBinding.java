/*
 * Wraps the rich_view_group layout, whose root is itself the single text view. bind therefore
 * performs no child lookup: it casts the root and stores it both as the root and as
 * tvItemGroupName. inflate creates the view, optionally attaches it, and delegates to bind.
 */
package com.selroria.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.selroria.lib_common.R;

public final class RichViewGroupBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView tvItemGroupName;

  private RichViewGroupBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView tvItemGroupName) {
    this.rootView = rootView;
    this.tvItemGroupName = tvItemGroupName;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RichViewGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RichViewGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rich_view_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RichViewGroupBinding bind(@NonNull View rootView) {
    // The explicit null check fails fast with a message, since the cast below would otherwise pass
    // a null root through unnoticed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No findChildViewById call is made because the root is the named view. Both fields end up
    // holding the same object, and a root that is not an AppCompatTextView throws
    // ClassCastException.
    AppCompatTextView tvItemGroupName = (AppCompatTextView) rootView;

    return new RichViewGroupBinding((AppCompatTextView) rootView, tvItemGroupName);
  }
}
