/*
 * Fills each enterprise row straight from the item's fields, capping the unread badge text and
 * leaving the time blank when no send time is set.
 */
package adapter;

import android.view.View;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libim.R;
import com.selroria.libim.jobparam.IMEntity;

import java.util.List;

import app.util.DateUtils;

/**
 * 我的其他企业消息列表：每行一个企业，显示企业名、未读数和最近一条消息的时间。
 */
public class MessageListAdapter extends BaseQuickAdapter<IMEntity.EnptMessageItem, BaseViewHolder> {

    public MessageListAdapter(int layoutResId, List<IMEntity.EnptMessageItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IMEntity.EnptMessageItem item) {
        helper.setText(R.id.tv_enpt_name, item.enterpriseName);
        // More than 99 unread shows as "99+"; none hides the badge.
        helper.setText(R.id.tv_unread_num, item.unReadNum > 99 ? "99+" : String.valueOf(item.unReadNum));
        helper.setVisibility(R.id.tv_unread_num, item.unReadNum > 0 ? View.VISIBLE : View.GONE);
        // A time of 0 or less is written as empty text instead of formatted, which also clears any
        // time left in a reused row.
        helper.setText(R.id.tv_latest_time, item.latestSentTime > 0 ? DateUtils.formatDateOrTime(item.latestSentTime, true) : "");
    }
}
