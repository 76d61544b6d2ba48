/*
 * Gives typed access to the views of the header_notice_detail layout. The inflate overloads
 * inflate the layout detached, attach it to the parent only on request, and pass the root to bind.
 * bind looks up the six required children one at a time and throws a NullPointerException naming
 * the first id it cannot find. Otherwise it builds the binding with every field set once. Unlike
 * the other lookups, llytContent is not searched for, because it is the root layout itself.
 */
package app.notice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.selroria.notice.R;

/**
 * A view binding for layout {@code header_notice_detail.xml}.
 */
public final class HeaderNoticeDetailBinding implements ViewBinding {

	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final LBAttachmentView lbavItem;

	@NonNull
	public final LinearLayout llytContent;

	@NonNull
	public final TextView tvContent;

	@NonNull
	public final TextView tvCreateDate;

	@NonNull
	public final TextView tvCreator;

	@NonNull
	public final AppCompatTextView tvReplyTop;

	@NonNull
	public final TextView tvTheme;

	@NonNull
	public final TextView tvType;

	private HeaderNoticeDetailBinding(@NonNull LinearLayout rootView,
			@NonNull LBAttachmentView lbavItem,
			@NonNull LinearLayout llytContent,
			@NonNull TextView tvContent,
			@NonNull TextView tvCreateDate,
			@NonNull TextView tvCreator,
			@NonNull AppCompatTextView tvReplyTop,
			@NonNull TextView tvTheme,
			@NonNull TextView tvType) {
		this.rootView = rootView;
		this.lbavItem = lbavItem;
		this.llytContent = llytContent;
		this.tvContent = tvContent;
		this.tvCreateDate = tvCreateDate;
		this.tvCreator = tvCreator;
		this.tvReplyTop = tvReplyTop;
		this.tvTheme = tvTheme;
		this.tvType = tvType;
	}

	@NonNull
	@Override
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static HeaderNoticeDetailBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static HeaderNoticeDetailBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// attach is always false here so that bind receives the inflated root and not the parent.
		// The root is added to the parent separately, and only when attachToParent is true, which
		// then requires a non-null parent.
		View root = inflater.inflate(R.layout.header_notice_detail, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static HeaderNoticeDetailBinding bind(@NonNull View rootView) {
		// Any missing view breaks out to the error below.
		int id;
		// Each failed lookup leaves the block with id still set to the view that was not found,
		// and the code after the block uses that id to build its error message.
		missingId: {
			id = R.id.lbav_item;
			LBAttachmentView lbavItem = ViewBindings.findChildViewById(rootView, id);
			if (lbavItem == null) {
				break missingId;
			}

			// llytContent is the root view itself, cast directly, so it needs no lookup and can
			// never be missing. llytContent and getRoot therefore return the same object, and a
			// root that is not a LinearLayout fails with ClassCastException.
			LinearLayout llytContent = (LinearLayout) rootView;

			id = R.id.tv_content;
			TextView tvContent = ViewBindings.findChildViewById(rootView, id);
			if (tvContent == null) {
				break missingId;
			}

			id = R.id.tv_createDate;
			TextView tvCreateDate = ViewBindings.findChildViewById(rootView, id);
			if (tvCreateDate == null) {
				break missingId;
			}

			id = R.id.tv_creator;
			TextView tvCreator = ViewBindings.findChildViewById(rootView, id);
			if (tvCreator == null) {
				break missingId;
			}

			id = R.id.tv_reply_top;
			AppCompatTextView tvReplyTop = ViewBindings.findChildViewById(rootView, id);
			if (tvReplyTop == null) {
				break missingId;
			}

			id = R.id.tv_theme;
			TextView tvTheme = ViewBindings.findChildViewById(rootView, id);
			if (tvTheme == null) {
				break missingId;
			}

			id = R.id.tv_type;
			TextView tvType = ViewBindings.findChildViewById(rootView, id);
			if (tvType == null) {
				break missingId;
			}

			return new HeaderNoticeDetailBinding((LinearLayout) rootView, lbavItem, llytContent,
					tvContent, tvCreateDate, tvCreator, tvReplyTop, tvTheme, tvType);
		}
		// The resource name gives a readable package:type/entry identifier for the view that is
		// missing.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
