/*
 * Binds each patrol log record to one list row: a thumbnail or default icon, the person who made
 * the update, a description naming the mark, a formatted time and a pass or error status icon. The
 * base adapter calls convert once per row with that row's view holder and item, and the shared
 * image options apply to every thumbnail load.
 */
package app.patrol.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import app.image.loader.AppImageCache;
import app.util.AppConfig;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.PatrolEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PatrolHistoryAdapter extends BaseQuickAdapter<PatrolEntity.RsLogVO, BaseViewHolder> {

    /**
     * 图片请求Option
     */
    private DisplayImageOptions imageOptions = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon70(), AppConfig.getDefaultIcon70());

    public PatrolHistoryAdapter(int layoutResId, List<PatrolEntity.RsLogVO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatrolEntity.RsLogVO item) {

        ImageView firstIv = helper.getView(R.id.iv_patrol_history_first_pic);

        // A null or empty id skips the remote load and shows the default icon directly.
        if (TextUtils.isEmpty(item.thumbnailUuid)) {
            firstIv.setImageResource(AppConfig.getDefaultIcon70());
        } else {
            AppImageCache.getInstance().displayImage2(item.thumbnailUuid, firstIv, imageOptions);
        }

        // Prefers the real name and falls back to the user name when the real name is null or
        // empty.
        String updateName = TextUtils.isEmpty(item.realName) ? item.userName : item.realName;

        String update_type = "更新【" + item.rsMarkName + "】巡检记录";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        // The creation time is held as a string of epoch milliseconds, so a null or non-numeric
        // value makes parseLong throw; for example "1000" formats as one second after the epoch in
        // the device's time zone.
        helper.setText(R.id.tv_patrol_history_update_person, updateName)
                .setText(R.id.tv_patrol_history_type, update_type)
                .setText(R.id.tv_patrol_history_time, simpleDateFormat.format(new Date(Long.parseLong(item.clientCreateTimeMills))));

        // Result 0 shows the pass icon and 1 the error icon; any other value sets resource 0,
        // which clears the status image so a recycled row does not keep an earlier icon.
        switch (item.result) {
            case 0:
                helper.setImageResource(R.id.iv_patrol_history_status, R.drawable.iv_patrol_pass);
                break;
            case 1:
                helper.setImageResource(R.id.iv_patrol_history_status, R.drawable.iv_patrol_error);
                break;
            default:
                helper.setImageResource(R.id.iv_patrol_history_status, 0);
                break;
        }

    }
}
