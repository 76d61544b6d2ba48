/*
 * Binds the three child views of the activity_things_main layout to typed final fields, either by
 * inflating the layout or by looking them up in an already inflated root. Both inflate overloads
 * end in bind, which throws an exception naming the first required view it cannot find.
 */
package things.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lib_things.R;
import com.selroria.lib_things.ui.view.ThingsWebView;

import views.ViewFinder;

public final class ThingsMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View errorView;

  @NonNull
  public final TopBar topbarThingsMain;

  @NonNull
  public final ThingsWebView wvThingsMain;

  private ThingsMainBinding(@NonNull ConstraintLayout rootView, @NonNull View errorView,
      @NonNull TopBar topbarThingsMain, @NonNull ThingsWebView wvThingsMain) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.topbarThingsMain = topbarThingsMain;
    this.wvThingsMain = wvThingsMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThingsMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThingsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and then adds the root by hand, so the binding wraps the layout
    // root rather than the parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_things_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThingsMainBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the first missing view's ID;
    // if only the top bar is absent, for example, the message names topbar_things_main.
    missingId: {
      id = R.id.error_view;
      View errorView = ViewFinder.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.topbar_things_main;
      TopBar topbarThingsMain = (TopBar) ViewFinder.findChildViewById(rootView, id);
      if (topbarThingsMain == null) {
        break missingId;
      }

      id = R.id.wv_things_main;
      ThingsWebView wvThingsMain = (ThingsWebView) ViewFinder.findChildViewById(rootView, id);
      if (wvThingsMain == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the layout's root element must be one.
      return new ThingsMainBinding((ConstraintLayout) rootView, errorView, topbarThingsMain,
          wvThingsMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
