/*
 * Binds offline model rows from OfflineModelProject entries and reads the selection from the
 * hosting activity instead of keeping it here. setEditMode redraws every row at once, while
 * setKeyword only stores the search text, so the caller must refresh the list before a new
 * highlight appears. The thumbnail is loaded through AppImageCache by the project's thumbnail
 * uuid.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.activity.OfflineBIMActivity;
import com.selroria.mylubancommon.database.OfflineModelProject;

import java.util.List;

import app.image.loader.AppImageCache;
import app.util.AppConfig;

/**
 * 离线模型列表：缩略图、工程名、所属项目部、下载时间和状态；编辑模式下每行显示勾选框，
 * 勾选状态取自宿主 OfflineBIMActivity 的已选列表。
 */
public class OfflineBimAdapter extends BaseQuickAdapter<OfflineModelProject, BaseViewHolder> {

    private boolean editMode;
    private String keyword;

    public OfflineBimAdapter(int layoutResId, List<OfflineModelProject> data) {
        super(layoutResId, data);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /** 搜索关键字，工程名中匹配的部分高亮 */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, OfflineModelProject item) {
        helper.setText(R.id.tv_offline_bim_name, highlight(item.getProjName()));
        helper.setText(R.id.tv_offline_bim_dept, item.getDeptName());
        helper.setText(R.id.tv_offline_bim_time, item.getDownloadTime());
        helper.setText(R.id.tv_offline_bim_status, statusText(item.getStatus()));
        AppImageCache.getInstance().displayImage2(item.getThumbnailFileUUID(),
                (android.widget.ImageView) helper.getView(R.id.iv_offline_bim_thumb),
                AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon104(), AppConfig.getDefaultIcon104()));
        View check = helper.getView(R.id.iv_offline_bim_check);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        Context context = helper.itemView.getContext();
        // The selection is looked up in the activity on each bind; when the context is not an
        // OfflineBIMActivity every row shows unchecked. contains relies on OfflineModelProject's
        // equals.
        boolean selected = context instanceof OfflineBIMActivity
                && ((OfflineBIMActivity) context).getSelectedProjects().contains(item);
        // The background is set in both cases so a reused row does not keep an earlier check
        // state.
        check.setBackgroundResource(selected ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck);
    }

    /**
     * Marks only the first occurrence; a null or empty keyword, or no match, returns the name
     * unchanged.
     */
    private CharSequence highlight(String name) {
        if (name == null || keyword == null || keyword.isEmpty() || !name.contains(keyword)) {
            return name;
        }
        android.text.SpannableString span = new android.text.SpannableString(name);
        int start = name.indexOf(keyword);
        span.setSpan(new android.text.style.ForegroundColorSpan(android.graphics.Color.parseColor("#3D7EFF")),
                start, start + keyword.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Maps 0 to the deleted label and 1 to the no-permission label; null and every other value
     * give an empty status.
     */
    private static String statusText(Integer status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case 0:
                return "已删除";
            case 1:
                return "无权限";
            default:
                return "";
        }
    }
}
