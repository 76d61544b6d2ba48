/*
 * Shows a strip of chosen photos and frames the one whose position equals selectedPosition. Paths
 * of existing local files are loaded from disk by URI, and any other non-null path is handed to
 * AppImageCache as an image key. selectPosition rebinds every row so the old frame clears and the
 * new one is drawn.
 */
package adapter;

import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;
import com.selroria.mylubancommon.R;

import java.io.File;
import java.util.List;

import app.image.loader.AppImageCache;

/**
 * The strip of chosen photos under the photo preview; the photo shown in the pager is framed.
 */
public class SelectedPhotoAdapter extends BaseQuickAdapter<PhotoInfo, BaseViewHolder> {

    private int selectedPosition;

    public SelectedPhotoAdapter(int layoutResId, List<PhotoInfo> data, int selectedPosition) {
        super(layoutResId, data);
        this.selectedPosition = selectedPosition;
    }

    /**
     * Frames the item at position (-1 frames none).
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoInfo item) {
        ImageView imageView = helper.getView(R.id.iv_selected_photo);
        if (item.path != null && new File(item.path).exists()) {
            imageView.setImageURI(Uri.fromFile(new File(item.path)));
        } else if (item.path != null) {
            AppImageCache.getInstance().displayImage2(item.path, imageView, AppImageCache.buildOptionsWithCache(0, 0));
        }
        // Header rows are subtracted so selectedPosition counts data items only; e.g. with one
        // header, the third data item sits at layout position 3 and matches 2.
        boolean selected = helper.getLayoutPosition() - getHeaderLayoutCount() == selectedPosition;
        helper.getView(R.id.fl_selected_photo).setBackgroundColor(selected ? Color.parseColor("#FF2B7BEA") : Color.TRANSPARENT);
    }
}
