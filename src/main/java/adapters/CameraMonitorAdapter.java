/*
 * Binds camera rows whose snapshot addresses arrive separately from the list. updatePicUrl stores
 * each address in a map under the camera id and manufacturer id joined with an underscore, and
 * convert looks it up with the same key. Storing an address does not redraw rows, so the caller
 * must notify the adapter afterwards. The adapter starts with no data.
 */
package adapters;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.CameraMonitorEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Camera list of CameraMonitorFragment: name (the search keyword marked) and the snapshot, whose
 * address arrives after the list (updatePicUrl, keyed by camera id and manufacturer).
 */
public class CameraMonitorAdapter extends BaseQuickAdapter<CameraMonitorEntity.MonitorInfo, BaseViewHolder> {

    private final Map<String, String> picUrls = new HashMap<>();
    private String keyword;

    public CameraMonitorAdapter() {
        super(R.layout.listitem_camera_monitor, null);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void updatePicUrl(String cameraId, String manufacturerId, String picUrl) {
        // E.g. camera "12" of manufacturer "3" is stored under "12_3", and a later call for the
        // same pair replaces that address.
        picUrls.put(cameraId + "_" + manufacturerId, picUrl);
    }

    @Override
    protected void convert(BaseViewHolder helper, CameraMonitorEntity.MonitorInfo item) {
        String name = item.name == null ? "" : item.name;
        SpannableString text = new SpannableString(name);
        // With no keyword start is -1 and nothing is marked; otherwise only the first match is
        // colored.
        int start = TextUtils.isEmpty(keyword) ? -1 : name.indexOf(keyword);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(0xFF2B7BE5), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_camera_monitor_name, text);
        String picUrl = picUrls.get(item.id + "_" + item.manufacturerId);
        ImageView picView = helper.getView(R.id.iv_camera_monitor_pic);
        if (!TextUtils.isEmpty(picUrl)) {
            ImageLoader.getInstance().displayImage(picUrl, picView);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(picView);
            picView.setImageDrawable(null);
        }
    }
}
