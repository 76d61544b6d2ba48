/*
 * Gives typed access to the views of the activity_notice_list layout, whose root is a
 * RelativeLayout. The inflate overloads inflate the layout detached, optionally add it to the
 * parent, and pass the root to bind. bind finds the three required children in turn and throws a
 * NullPointerException naming the first id it cannot find. It builds the binding only when all
 * three are present.
 */
package app.notice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cjj.MaterialRefreshLayout;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.notice.R;

/**
 * A view binding for layout {@code activity_notice_list.xml}.
 */
public final class NoticeListBinding implements ViewBinding {

	/**
	 * Typed as RelativeLayout, unlike the LinearLayout roots of the other notice bindings, so
	 * getRoot returns that type.
	 */
	@NonNull
	private final RelativeLayout rootView;

	@NonNull
	public final MaterialRefreshLayout mrlNoticeList;

	@NonNull
	public final RecyclerView rvNoticeList;

	@NonNull
	public final TopBar topbar;

	private NoticeListBinding(@NonNull RelativeLayout rootView,
			@NonNull MaterialRefreshLayout mrlNoticeList,
			@NonNull RecyclerView rvNoticeList,
			@NonNull TopBar topbar) {
		this.rootView = rootView;
		this.mrlNoticeList = mrlNoticeList;
		this.rvNoticeList = rvNoticeList;
		this.topbar = topbar;
	}

	@NonNull
	@Override
	public RelativeLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static NoticeListBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static NoticeListBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.activity_notice_list, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static NoticeListBinding bind(@NonNull View rootView) {
		// Any missing view breaks out to the error below.
		int id;
		missingId: {
			id = R.id.mrl_notice_list;
			MaterialRefreshLayout mrlNoticeList = ViewBindings.findChildViewById(rootView, id);
			if (mrlNoticeList == null) {
				break missingId;
			}

			id = R.id.rv_notice_list;
			RecyclerView rvNoticeList = ViewBindings.findChildViewById(rootView, id);
			if (rvNoticeList == null) {
				break missingId;
			}

			id = R.id.topbar;
			TopBar topbar = ViewBindings.findChildViewById(rootView, id);
			if (topbar == null) {
				break missingId;
			}

			// The cast ties this binding to a RelativeLayout root; any other root type throws
			// ClassCastException here.
			return new NoticeListBinding((RelativeLayout) rootView, mrlNoticeList, rvNoticeList,
					topbar);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
