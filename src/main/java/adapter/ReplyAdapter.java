/*
 * Fills a notice's reply rows, falling back from the real name to the user name for the author and
 * showing null dates or content as empty text.
 */
package adapter;

import android.text.TextUtils;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.notice.R;
import com.selroria.notice.entity.NoticeEntity;

import util.TimeFormatsKt;

/**
 * Replies under a notice: who replied, when, and what.
 */
public class ReplyAdapter extends BaseQuickAdapter<NoticeEntity.ReplyItem, BaseViewHolder> {

    public ReplyAdapter() {
        super(R.layout.rvitem_notice_reply);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeEntity.ReplyItem item) {
        String name = "";
        if (item.getCreator() != null) {
            // An empty real name falls back to the user name, which may itself be null; the check
            // below blanks that case.
            name = !TextUtils.isEmpty(item.getCreator().getRealName())
                    ? item.getCreator().getRealName() : item.getCreator().getUserName();
        }
        helper.setText(R.id.tv_reply_creator, name == null ? "" : name);
        helper.setText(R.id.tv_reply_date, item.getCreateDate() == null ? ""
                : TimeFormatsKt.formatWithTemplate(item.getCreateDate(), "yyyy.MM.dd HH:mm"));
        helper.setText(R.id.tv_reply_content, item.getContent() == null ? "" : item.getContent());
    }
}
