/*
 * View binding for the push list layout: it inflates the layout, looks up the recycler view and
 * top bar by id, and holds them with the root. inflate always inflates without attaching and adds
 * the root to the parent itself when asked, then hands off to bind.
 */
package app.pushlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import views.ViewFinder;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lib_common.ui.swipe.SwipeMenuRecyclerView;
import com.selroria.libim.R;

public final class PushListBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final SwipeMenuRecyclerView rvPushList;

    public final TopBar topBarPushList;

    private PushListBinding(ConstraintLayout rootView,
            SwipeMenuRecyclerView rvPushList, TopBar topBarPushList) {
        this.rootView = rootView;
        this.rvPushList = rvPushList;
        this.topBarPushList = topBarPushList;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static PushListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PushListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The one-argument inflate passes a null parent with attach false; attachToParent true
        // with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_push_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PushListBinding bind(View rootView) {
        int id;
        // The labeled block lets a failed lookup fall through with id still holding the id that
        // was not found.
        missingId: {
            id = R.id.rv_push_list;
            SwipeMenuRecyclerView rvPushList = (SwipeMenuRecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (rvPushList != null) {
                id = R.id.top_bar_push_list;
                TopBar topBarPushList = (TopBar) ViewFinder.findChildViewById(rootView, id);
                if (topBarPushList != null) {
                    return new PushListBinding((ConstraintLayout) rootView, rvPushList, topBarPushList);
                }
            }
            break missingId;
        }
        // For example, a missing top bar yields an exception naming the top_bar_push_list
        // resource.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
