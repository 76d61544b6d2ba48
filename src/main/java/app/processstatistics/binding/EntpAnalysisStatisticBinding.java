/*
 * Binds the statistic-list screen layout to typed fields. inflate builds the view tree from
 * activity_entp_analysis_statisticlist and hands it to bind. bind looks up the RecyclerView and
 * the TopBar by ID and creates the binding only when both exist. The root must be a LinearLayout,
 * because bind casts it.
 */
package app.processstatistics.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libco.R;

import androidx.viewbinding.ViewBindings;

public final class EntpAnalysisStatisticBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvStatisticlist;

  @NonNull
  public final TopBar topbar;

  private EntpAnalysisStatisticBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvStatisticlist, @NonNull TopBar topbar) {
    this.rootView = rootView;
    this.rvStatisticlist = rvStatisticlist;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EntpAnalysisStatisticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EntpAnalysisStatisticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind runs on the detached tree. When attachToParent is
    // true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_entp_analysis_statisticlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EntpAnalysisStatisticBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so a break out of this block leaves id naming the
    // first missing view, and the exception message reports it. For example, a layout without
    // topbar fails with the resource name of topbar.
    missingId: {
      id = R.id.rv_statisticlist;
      RecyclerView rvStatisticlist = ViewBindings.findChildViewById(rootView, id);
      if (rvStatisticlist == null) {
        break missingId;
      }

      id = R.id.topbar;
      TopBar topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      return new EntpAnalysisStatisticBinding((LinearLayout) rootView, rvStatisticlist, topbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
