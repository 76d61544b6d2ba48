/*
 * Lists the user's own progress updates, each with its update time, edit and delete actions, and a
 * four-column grid of photos. Taps on edit, delete and any photo go to the single
 * ProgressMineListener set through setListener, together with the entry and a position. Photos are
 * drawn by the inner ProgressPhotoAdapter, which is created anew each time an entry is bound.
 */
package app.adapter2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libboss.R;
import com.selroria.libboss.events.ProgressEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import core.AppContext;
import app.util.AppConfig;
import app.image.loader.AppImageCache;
import listener.OnItemClickListener;
import app.util2.DensityUtils;

public class ProgressMineAdapter extends BaseQuickAdapter<ProgressEntity.ProgressMineInfo, BaseViewHolder> {

    private ProgressMineListener listener;

    public interface ProgressMineListener {

        void onPhotoClick(ProgressEntity.ProgressMineInfo mineInfo, int position);

        void onDeleteClick(ProgressEntity.ProgressMineInfo mineInfo, int position);

        void onEditClick(ProgressEntity.ProgressMineInfo mineInfo, int position);
    }

    public void setListener(ProgressMineListener listener) {
        this.listener = listener;
    }

    public ProgressMineAdapter(int layoutResId, List<ProgressEntity.ProgressMineInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ProgressEntity.ProgressMineInfo item) {
        // updateTime is read as epoch milliseconds and formatted with a Chinese-locale date
        // pattern after a fixed label.
        helper.setText(R.id.tv_progress_mine_head, "更新时间：" + new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINESE).format(new Date(item.updateTime)));
        TextView editTv = helper.getView(R.id.tv_progress_mine_edit);
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The layout position is read at tap time, not at bind time, so it reflects
                    // any moves since binding.
                    listener.onEditClick(item, helper.getLayoutPosition());
                }
            }
        });
        TextView deleteTv = helper.getView(R.id.tv_progress_mine_delete);
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(item, helper.getLayoutPosition());
                }
            }
        });
        // Nested scrolling is turned off so the inner grid does not scroll on its own inside the
        // outer list.
        RecyclerView recyclerView = helper.getView(R.id.rv_progress_mine_item);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setNestedScrollingEnabled(false);
        // Because a new photo adapter is set on each bind, photo clicks report the entry most
        // recently bound to this row.
        ProgressPhotoAdapter minePhotoAdapter = new ProgressPhotoAdapter(R.layout.progress_timeline_photo_item, item.photoList);
        recyclerView.setAdapter(minePhotoAdapter);
        minePhotoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // This position is the photo's index within the entry, not the entry's row in
                    // the outer list.
                    listener.onPhotoClick(item, position);
                }
            }
        });

    }

    class ProgressPhotoAdapter extends BaseQuickAdapter<ProgressEntity.ProgressPhotoInfo, BaseViewHolder> {

        private ProgressPhotoAdapter(int layoutResId, List<ProgressEntity.ProgressPhotoInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProgressEntity.ProgressPhotoInfo item) {
            // The thumbnail id takes priority over the attachment id; when both are empty, the
            // default icon is shown.
            String uuid = "";
            if (!TextUtils.isEmpty(item.thumbUuid)) {
                uuid = item.thumbUuid;
            } else if (!TextUtils.isEmpty(item.attachmentId)) {
                uuid = item.attachmentId;
            }
            int resId = R.id.iv_progress_timeline_photo;
            ImageView imageView = helper.getView(resId);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Cells are square with side (screen width - 56dp) / 4. On a 1080 px screen at density
            // 3, 56dp is 168 px, giving (1080 - 168) / 4 = 228 px.
            int width = (DensityUtils.getScreenSize(AppContext.getInstance().getTopActivity()).first - DensityUtils.dp2px(mContext, 56)) / 4;
            params.width = width;
            params.height = width;

            int totalLineCount;
            // The row count rounds up: 6 photos give 6 / 4 + 1 = 2 rows, while 8 photos give
            // exactly 2.
            if (mData.size() % 4 == 0) {
                totalLineCount = mData.size() / 4;
            } else {
                totalLineCount = mData.size() / 4 + 1;
            }
            // Positions from (rows - 1) * 4 onward sit on the last row. With 6 photos those are
            // positions 4 and 5, which get no bottom margin; all others get 8dp.
            boolean isLastLine = helper.getLayoutPosition() >= (totalLineCount - 1) * 4 &&
                    helper.getLayoutPosition() < mData.size();
            params.bottomMargin = isLastLine ? 0 : DensityUtils.dp2px(mContext, 8);

            imageView.setLayoutParams(params);

            if (!TextUtils.isEmpty(uuid)) {
                AppImageCache.getInstance().displayImage2(uuid, imageView, AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon70(), AppConfig.getDefaultIcon70()));
            } else {
                helper.setImageResource(resId, AppConfig.getDefaultIcon70());
            }

        }
    }

}
