/*
 * Renders collaboration entries in a swipeable list. Each entry's type name and picture marker are
 * looked up at bind time from app-wide caches (TroubleLibrary and ContactCache) rather than read
 * from the entry. The marker supplies both the tag text and the tag background color. When no
 * color is available, the tag turns transparent and ColorMissingCallback fires, once for each row
 * bound that way. The keyword from setKeyword highlights matches in the title and creator text,
 * and removeByCoid deletes the first entry with a given id.
 */
package app.adapter3;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetCooperationTypeEvent.CoTypeVo;
import com.selroria.lib_common.ui.swipe.SwipeItemLayout;
import com.selroria.mylubancommon.events.CollaborationEntity.BVCollaborationInfo;
import com.selroria.mylubancommon.events.GetCooperationIdentifyEvent.PicMarker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.cache.ContactCache;
import app.datacache.TroubleLibrary;
import app.image.loader.AppImageCache;
import app.util.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CollaborationAdapter extends BaseQuickAdapter<BVCollaborationInfo, BaseViewHolder> {
	/**
	 * Empty by default, so nothing is highlighted until setKeyword is called; a new keyword
	 * affects only rows bound afterwards.
	 */
	private String keyword = "";
	private ColorMissingCallback callback;
	private DisplayImageOptions imageOptions;
	
	public CollaborationAdapter(int layoutResId, List<BVCollaborationInfo> data) {
		super(layoutResId, data);
		// Built once and shared by every row's thumbnail load.
		imageOptions = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon104(), AppConfig.getDefaultIcon104());
	}

	public void setCallback(ColorMissingCallback listener) {
		this.callback = listener;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	@Override
	protected void convert(BaseViewHolder helper, BVCollaborationInfo item) {
		SwipeItemLayout itemView = (SwipeItemLayout) helper.itemView;
		PicMarker marker = findMarker(item.markerId);
		// The unread dot shows only while isRead is false; updateTime is read as epoch
		// milliseconds and shown as year-month-day hour:minute.
		helper.setText(R.id.tv_co_type, findTypeName(item.typeId))
			  .setKeywordText(R.id.tv_item_collaboration_title, item.name, keyword)
			  .setText(R.id.tv_item_collaboration_state, item.status)
			  .setVisibility(R.id.v_item_collaboration_isRead, item.isRead ? View.GONE : View.VISIBLE)
			  .setText(R.id.tv_item_collaboration_tag, marker == null || marker.name == null ? "" : marker.name)
			  .setText(R.id.tv_item_collaboration_update_time, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(item.updateTime)));
		// The creator line gets a fixed label prefix and is keyword-highlighted like the title;
		// nothing is written when creator is empty.
		if (!TextUtils.isEmpty(item.creator)) {
			helper.setKeywordText(R.id.tv_item_collaboration_creater, "创建人："+item.creator, keyword);
		}
		// The tag background must be a GradientDrawable, because its fill color is changed per
		// row.
		GradientDrawable drawable = (GradientDrawable)helper.getView(R.id.tv_item_collaboration_tag).getBackground();
		if (marker != null && !TextUtils.isEmpty(marker.color)) {
			// marker.color must be a string Color.parseColor accepts, such as #RRGGBB, or the call
			// throws IllegalArgumentException.
			drawable.setColor(Color.parseColor(marker.color));
		} else {
			drawable.setColor(Color.TRANSPARENT);
			if (callback != null) {
				callback.onColorMissing();
			}
		}
		ImageView iconCo = helper.getView(R.id.iv_item_collaboration_type);
		if (TextUtils.isEmpty(item.thumbnailUuid)) {
			iconCo.setImageResource(AppConfig.getDefaultIcon104());
        }else{
            AppImageCache.getInstance().displayImage2(item.thumbnailUuid, iconCo, imageOptions);
        }
	}
	
	/**
	 * Linear scan of the cached markers; returns null when the cache list is absent, id is null,
	 * or no marker matches.
	 */
	private PicMarker findMarker(Integer id) {
		List<PicMarker> picMarkers = ContactCache.getInstance().picMarkers;
		if (picMarkers != null && id != null) {
			for(PicMarker marker : picMarkers) {
				if (marker.id == id) {
					return marker;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the name of the first cached type whose typeId equals the argument, or an empty
	 * string when the cache is null or nothing matches.
	 */
	private String findTypeName(String typeId) {
		CoTypeVo matchedType = null;
		List<CoTypeVo> list = TroubleLibrary.getInstance().troubleList;
		if (null != list) {
			for (CoTypeVo one : list) {
				if (one.typeId.equals(typeId)) {
					matchedType = one;
					break;
				}
			}
		}

		return null != matchedType ? matchedType.name : "";
	}

	/**
	 * Removes only the first entry with a matching coid; stopping right after remove(i) avoids
	 * walking indices that shifted. Null coid or empty data does nothing.
	 */
	public void removeByCoid(String coid) {
		if (getData() == null || getData().isEmpty() || coid == null) {
			return;
		}
		for(int i = 0; i < getData().size(); i++) {
			BVCollaborationInfo info = getData().get(i);
			if (info.coid.equals(coid)) {
				remove(i);
				break;
			}
		}
	}

	/**
	 * Notified from convert whenever a bound row has no marker color to paint.
	 */
	public interface ColorMissingCallback {
		public void onColorMissing();
	}

}
