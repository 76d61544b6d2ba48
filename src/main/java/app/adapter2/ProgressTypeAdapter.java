/*
 * Binds each progress group to a row with its name, a "more" link and a nested 4-column photo
 * grid, and routes both kinds of tap through one OnTypeClickListener. Every bind creates a new
 * GridLayoutManager and a new PhotoAdapter over the group's photoList, so a recycled row never
 * shows another group's photos. Photo taps report the inner adapter and the index within that
 * group, not the outer row.
 */
package app.adapter2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libboss.R;
import com.selroria.libboss.events.ProgressEntity;

import java.util.List;

import app.image.loader.AppImageCache;
import app.util.AppConfig;
import listener.OnItemClickListener;

/**
 * Progress photos grouped by node or by project: each group shows its name, a "more" link to the
 * whole group and a 4-column grid of its first photos.
 */
public class ProgressTypeAdapter extends BaseQuickAdapter<ProgressEntity.ProgressTypeItemInfo, BaseViewHolder> {

    public interface OnTypeClickListener {

        /**
         * position is the outer row's layout position at the moment of the tap.
         */
        void onGroupClick(ProgressEntity.ProgressTypeItemInfo groupItemInfo, int position);

        /**
         * adapter is the group's inner PhotoAdapter, and position indexes that group's photoList.
         */
        void onPhotoClick(BaseQuickAdapter adapter, View view, int position);
    }

    private OnTypeClickListener listener;

    public ProgressTypeAdapter(int layoutResId, List<ProgressEntity.ProgressTypeItemInfo> data) {
        super(layoutResId, data);
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ProgressEntity.ProgressTypeItemInfo item) {
        helper.setText(R.id.tv_progress_type_name, item.groupName);
        helper.getView(R.id.tv_progress_type_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The layout position is read at click time rather than captured at bind, so
                    // it stays correct if rows shift after binding.
                    listener.onGroupClick(item, helper.getLayoutPosition());
                }
            }
        });
        RecyclerView recyclerView = helper.getView(R.id.rv_progress_type_item);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Nested scrolling is off so the inner grid does not scroll on its own inside the outer
        // list.
        recyclerView.setNestedScrollingEnabled(false);
        // The grid shows whatever photoList holds; any cap on the number of photos comes from the
        // data, not from this adapter.
        PhotoAdapter photoAdapter = new PhotoAdapter(R.layout.progress_timeline_photo_item, item.photoList);
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onPhotoClick(adapter, view, position);
                }
            }
        });
    }

    private static class PhotoAdapter extends BaseQuickAdapter<ProgressEntity.ProgressPhotoInfo, BaseViewHolder> {

        private PhotoAdapter(int layoutResId, List<ProgressEntity.ProgressPhotoInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProgressEntity.ProgressPhotoInfo item) {
            // The thumbnail is preferred; attachmentId is used when thumbUuid is null or empty,
            // and the default icon when both are.
            String uuid = !TextUtils.isEmpty(item.thumbUuid) ? item.thumbUuid : item.attachmentId;
            ImageView imageView = helper.getView(R.id.iv_progress_timeline_photo);
            if (!TextUtils.isEmpty(uuid)) {
                // The options are rebuilt on every photo bind, with the default 70 icon in both
                // slots.
                AppImageCache.getInstance().displayImage2(uuid, imageView, AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon70(), AppConfig.getDefaultIcon70()));
            } else {
                imageView.setImageResource(AppConfig.getDefaultIcon70());
            }
        }
    }
}
