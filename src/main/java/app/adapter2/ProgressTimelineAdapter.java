/*
 * Shows a progress timeline as one flat list mixing header rows (type 1) and photo rows (type 2),
 * with each type bound to its own layout. Header rows show a name. Photo rows show a square
 * thumbnail one quarter of the screen width minus 56dp, falling back to the default icon.
 * AnimationHelper is hooked in when the adapter attaches to its RecyclerView and again as each
 * row's view attaches.
 */
package app.adapter2;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.selroria.libboss.R;
import com.selroria.libboss.events.ProgressEntity;

import java.util.List;

import anim.AnimationHelper;
import core.AppContext;
import app.util.AppConfig;
import app.image.loader.AppImageCache;
import app.util2.DensityUtils;

public class ProgressTimelineAdapter extends BaseMultiItemQuickAdapter<ProgressEntity.ProgressTimelineItemInfo> {

    public ProgressTimelineAdapter(List<ProgressEntity.ProgressTimelineItemInfo> data) {
        super(data);
        // The type numbers registered here are the same ones convert switches on to decide how to
        // bind a row.
        addItemType(1, R.layout.progress_timeline_head_item);
        addItemType(2, R.layout.progress_timeline_photo_item);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        AnimationHelper.attachToRecyclerView(recyclerView, this, 1);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        AnimationHelper.onViewAttached(holder, this, 1);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProgressEntity.ProgressTimelineItemInfo item) {
        // Any view type other than 1 or 2 is left unbound.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_progress_timeline_head, item.headName);
                break;
            case 2:
                String uuid = "";
                // Both branches guard against a null photoInfo. The thumbnail id is preferred over
                // the attachment id, and when both are empty the default icon is shown.
                if (item.photoInfo != null && !TextUtils.isEmpty(item.photoInfo.thumbUuid)) {
                    uuid = item.photoInfo.thumbUuid;
                } else if (item.photoInfo != null && !TextUtils.isEmpty(item.photoInfo.attachmentId)) {
                    uuid = item.photoInfo.attachmentId;
                }
                int resId = R.id.iv_progress_timeline_photo;
                ImageView imageView = helper.getView(resId);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // The same square sizing as the photo grid, e.g. (1080 - 168) / 4 = 228 px on a
                // 1080 px screen at density 3.
                int width = (DensityUtils.getScreenSize(AppContext.getInstance().getTopActivity()).first - DensityUtils.dp2px(mContext, 56)) / 4;
                params.width = width;
                params.height = width;
                imageView.setLayoutParams(params);

                if (!TextUtils.isEmpty(uuid)) {
                    AppImageCache.getInstance().displayImage2(uuid, (ImageView) helper.getView(resId), AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon70(), AppConfig.getDefaultIcon70()));
                } else {
                    helper.setImageResource(resId, AppConfig.getDefaultIcon70());
                }
                break;
        }

    }

}
