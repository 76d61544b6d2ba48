/*
 * Binds offline data-package rows, showing name, size and a state area whose views depend on the
 * item's DownloadState. There are five states: download possible, update available, downloading
 * with percentage, failed, and already present. A tap on the state icon goes to an optional
 * OnItemActionListener with the row position and item. The listener is read when the click
 * happens, so it can be set before or after rows are bound.
 */
package app.list;

import com.chad.library2.adapter.base.BaseViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selroria.mine.R;
import com.selroria.mine.events.OfflineDataPackageItem;
import com.selroria.mylubancommon.ui.view.ProgressView;

import java.util.List;

import app.download.DownloadState;

public class OfflineDataAdapter extends com.chad.library2.adapter.base.BaseQuickAdapter<OfflineDataPackageItem, BaseViewHolder> {

    /**
     * Passing null stops clicks from being forwarded and does not remove the click handlers.
     */
    public void setOnEventListener(OnItemActionListener onEventListener) {
        this.listener = onEventListener;
    }

    public interface OnItemActionListener {
        void onItemAction(int position, OfflineDataPackageItem item);
    }

    private OnItemActionListener listener;

    public OfflineDataAdapter(int layoutResId, List<OfflineDataPackageItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(com.chad.library2.adapter.base.BaseViewHolder helper, final OfflineDataPackageItem item) {

        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_data_size, item.sizeStr);

        ProgressView pvDateFile = helper.getView(R.id.pv_download_data);
        ImageView ibDate = helper.getView(R.id.iv_state);
        RelativeLayout rlytState = helper.getView(R.id.rlyt_state);
        View vDateUpdateTip = helper.getView(R.id.v_has_update_shape);
        final TextView tvProgress = helper.getView(R.id.tv_progress_num);

        // Each branch sets all the views it needs because rows are recycled. A state outside these
        // five, or null, leaves views as the previous row left them.
        DownloadState state = item.state;
        if (state == DownloadState.ENABLE_DOWNLOAD) {

            rlytState.setVisibility(View.VISIBLE);
            ibDate.setImageResource(R.drawable.download_alldoc_selector);
            pvDateFile.setVisibility(View.GONE);
            vDateUpdateTip.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);

        } else if (state == DownloadState.HAS_UPDATE) {

            // Same as ENABLE_DOWNLOAD except that the update tip is shown.
            rlytState.setVisibility(View.VISIBLE);
            ibDate.setImageResource(R.drawable.download_alldoc_selector);
            pvDateFile.setVisibility(View.GONE);
            vDateUpdateTip.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.GONE);

        } else if (state == DownloadState.DOWNLOADING) {

            // While downloading, the state icon area is hidden and item.progress feeds both the
            // bar and the label, so 42 shows the text "42%".
            rlytState.setVisibility(View.GONE);
            pvDateFile.setVisibility(View.VISIBLE);
            pvDateFile.setProgress(item.progress);
            vDateUpdateTip.setVisibility(View.GONE);
            tvProgress.setVisibility(View.VISIBLE);
            tvProgress.setText(item.progress + "%");

        } else if (state == DownloadState.FAILD) {

            // A failed download shows the failure icon, and a tap on it reaches the listener like
            // any other state.
            pvDateFile.setVisibility(View.GONE);
            rlytState.setVisibility(View.VISIBLE);
            ibDate.setImageResource(R.drawable.download_faild_selector);
            vDateUpdateTip.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
        } else if (state == DownloadState.EXIST) {

            rlytState.setVisibility(View.VISIBLE);
            ibDate.setImageResource(R.drawable.download_complete_selector);
            pvDateFile.setVisibility(View.GONE);
            vDateUpdateTip.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
        }

        // The position is taken when the row is bound, not when it is clicked, so it reflects the
        // list as of the last bind.
        final int position = helper.getAdapterPosition();
        helper.setOnClickListener(R.id.iv_state, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onItemAction(position, item);
                }

            }
        });

    }

}
