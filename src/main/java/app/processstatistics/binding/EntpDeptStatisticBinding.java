/*
 * Binds the department statistic-list layout to typed fields. inflate builds the view tree from
 * activity_entp_dept_statisticlist and hands it to bind. bind looks up four views in order: the
 * RecyclerView, the TopBar and the two TextViews tv_amount_title and tv_num. It creates the
 * binding only when every one is present. The root must be a LinearLayout.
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

public final class EntpDeptStatisticBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvStatisticlist;

  @NonNull
  public final TopBar topbar;

  @NonNull
  public final TextView tvAmountTitle;

  @NonNull
  public final TextView tvNum;

  private EntpDeptStatisticBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvStatisticlist, @NonNull TopBar topbar,
      @NonNull TextView tvAmountTitle, @NonNull TextView tvNum) {
    this.rootView = rootView;
    this.rvStatisticlist = rvStatisticlist;
    this.topbar = topbar;
    this.tvAmountTitle = tvAmountTitle;
    this.tvNum = tvNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EntpDeptStatisticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EntpDeptStatisticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards if asked. When attachToParent is true, parent must
    // be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_entp_dept_statisticlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EntpDeptStatisticBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when a view is absent the break leaves id on that view
    // and the message names it. For example, a layout with all views except tv_num fails naming
    // tv_num.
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

      id = R.id.tv_num;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new EntpDeptStatisticBinding((LinearLayout) rootView, rvStatisticlist, topbar,
          tvAmountTitle, tvNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
