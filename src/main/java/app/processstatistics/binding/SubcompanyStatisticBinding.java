/*
 * Binds the subcompany statistic-list layout to typed fields. inflate builds the view tree from
 * activity_entp_subcompany_statisticlist and passes it to bind. bind looks up the RecyclerView,
 * the TopBar and tv_amount_title and creates the binding only when all three exist. The root must
 * be a LinearLayout.
 */
package app.processstatistics.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libco.R;

import androidx.viewbinding.ViewBindings;

public final class SubcompanyStatisticBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvStatisticlist;

  @NonNull
  public final TopBar topbar;

  @NonNull
  public final TextView tvAmountTitle;

  private SubcompanyStatisticBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvStatisticlist, @NonNull TopBar topbar,
      @NonNull TextView tvAmountTitle) {
    this.rootView = rootView;
    this.rvStatisticlist = rvStatisticlist;
    this.topbar = topbar;
    this.tvAmountTitle = tvAmountTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubcompanyStatisticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubcompanyStatisticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; when attachToParent is true, parent must be non-null because
    // addView is then called on it.
    View root = inflater.inflate(R.layout.activity_entp_subcompany_statisticlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubcompanyStatisticBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id. A break therefore carries the first missing view's ID
    // to the exception below. For example, a layout lacking tv_amount_title fails with that name
    // even though the first two views were found.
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

      id = R.id.tv_amount_title;
      TextView tvAmountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountTitle == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new SubcompanyStatisticBinding((LinearLayout) rootView, rvStatisticlist, topbar,
          tvAmountTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
