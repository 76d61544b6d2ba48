/*
 * Binds offline-management rows. The main text is always shown, the second line only when
 * non-empty, and an extra badge only when extraData is non-empty.
 */
package app.list;

import com.chad.library2.adapter.base.BaseViewHolder;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.selroria.mine.R;
import com.selroria.mylubancommon.offline.data.OfflineManageEntity;

import java.util.List;

public class OfflineManageAdapter extends
        com.chad.library2.adapter.base.BaseQuickAdapter<OfflineManageEntity.OfflineManageListItem, BaseViewHolder> {

    public OfflineManageAdapter(int layoutResId,
            List<OfflineManageEntity.OfflineManageListItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(com.chad.library2.adapter.base.BaseViewHolder helper, OfflineManageEntity.OfflineManageListItem item) {

        helper.setText(R.id.tv_name, item.text);
        helper.setText(R.id.tv_second_name, item.secondText);
        helper.setVisibility(R.id.tv_second_name,
                !TextUtils.isEmpty(item.secondText) ? View.VISIBLE : View.GONE);
        // The else branch clears the text and background as well as hiding the badge. A recycled
        // row that once showed a badge therefore keeps no leftover badge styling.
        if (!TextUtils.isEmpty(item.extraData)) {
            helper.setVisibility(R.id.tv_extra, View.VISIBLE);
            helper.setText(R.id.tv_extra, item.extraData);
            helper.setBackgroundRes(R.id.tv_extra, R.drawable.offline_manage_undispose_num_shape);
            helper.setTextColor(R.id.tv_extra, Color.WHITE);
        } else {
            helper.setVisibility(R.id.tv_extra, View.GONE);
            helper.setBackgroundColor(R.id.tv_extra, Color.TRANSPARENT);
            helper.setText(R.id.tv_extra, "");
        }
    }
}
