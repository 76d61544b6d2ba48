/*
 * Binds notice rows and keeps a search keyword that setKeywordText highlights in the theme.
 * setKeyword turns null into an empty string and redraws every row, so the keyword is never null
 * when convert runs.
 */
package adapters;

import android.text.TextUtils;
import android.view.View;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.notice.R;
import com.selroria.notice.entity.NoticeEntity;

import java.util.List;

import app.notice.NoticeTypes;
import util.TimeFormatsKt;

/**
 * Notice list rows: theme (search keyword highlighted), type, publisher, date and an unread dot.
 */
public class NoticeListAdapter extends BaseQuickAdapter<NoticeEntity.NoticeListItem, BaseViewHolder> {

    private String keyword = "";

    public NoticeListAdapter(int layoutResId, List<NoticeEntity.NoticeListItem> data) {
        super(layoutResId, data);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeEntity.NoticeListItem item) {
        helper.setKeywordText(R.id.tv_notice_theme, item.getTheme() == null ? "" : item.getTheme(), keyword);
        // NoticeTypes turns the item's type value into the shown type name.
        helper.setText(R.id.tv_notice_type, NoticeTypes.INSTANCE.toNoticeTypeName(item.getType()));
        String creator = "";
        if (item.getCreator() != null) {
            // An empty real name falls back to the user name, which may be null and is blanked
            // below.
            creator = !TextUtils.isEmpty(item.getCreator().getRealName())
                    ? item.getCreator().getRealName() : item.getCreator().getUserName();
        }
        helper.setText(R.id.tv_notice_creator, creator == null ? "" : creator);
        // Dates use the fixed pattern yyyy.MM.dd HH:mm, and a null date gives empty text.
        helper.setText(R.id.tv_notice_date, item.getCreateDate() == null ? ""
                : TimeFormatsKt.formatWithTemplate(item.getCreateDate(), "yyyy.MM.dd HH:mm"));
        // Only a notice known to be unread shows the dot.
        helper.setVisibility(R.id.v_notice_unread, Boolean.FALSE.equals(item.isRead()) ? View.VISIBLE : View.GONE);
    }
}
