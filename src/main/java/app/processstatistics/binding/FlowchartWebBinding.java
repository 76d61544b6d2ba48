/*
 * Binds the flowchart web screen layout to typed fields. inflate builds the view tree from
 * activity_flowchart_web and passes it to bind. bind looks up the error view, the MylubanWebView
 * and the TopBar by ID and creates the binding only when all three exist. Unlike the list screens,
 * the root here must be a RelativeLayout.
 */
package app.processstatistics.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libco.R;
import com.selroria.mylubancommon.ui.view.MylubanWebView;

import androidx.viewbinding.ViewBindings;

public final class FlowchartWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View errorView;

  @NonNull
  public final MylubanWebView mlwebview;

  @NonNull
  public final TopBar topbar;

  private FlowchartWebBinding(@NonNull RelativeLayout rootView, @NonNull View errorView,
      @NonNull MylubanWebView mlwebview, @NonNull TopBar topbar) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.mlwebview = mlwebview;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlowchartWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlowchartWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added to parent only when attachToParent is true; that case needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_flowchart_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlowchartWebBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being searched, so breaking out of this block on a missing view
    // leaves id naming it, and the thrown message reports it. For example, a missing mlwebview is
    // reported by its resource name.
    missingId: {
      id = R.id.error_view;
      // errorView is typed as a plain View, so a view of any class carrying this ID satisfies the
      // lookup.
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.mlwebview;
      MylubanWebView mlwebview = ViewBindings.findChildViewById(rootView, id);
      if (mlwebview == null) {
        break missingId;
      }

      id = R.id.topbar;
      TopBar topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      return new FlowchartWebBinding((RelativeLayout) rootView, errorView, mlwebview, topbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
