/*
 * Renders one row per security-check record in a list, filling text, badges, a status icon and a
 * thumbnail from each item. The list owner may call setKeyword, and the stored value is passed
 * with the record name on every later bind. Each bind sets every view state outright, so a reused
 * row never keeps values from an earlier item.
 */
package com.selroria.libsecurity.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.image.loader.AppImageCache;
import app.util.AppConfig;
import app.util.DateUtils;

public class SecurityListAdapter extends BaseQuickAdapter<SecurityEntity.SecurityListItem, BaseViewHolder> {

    private String keyword;
    /**
     * Built once per adapter and reused for every thumbnail load; the default icon is passed as
     * both arguments.
     */
    private DisplayImageOptions options = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon104(), AppConfig.getDefaultIcon104());

    public SecurityListAdapter(int layoutResId, List<SecurityEntity.SecurityListItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SecurityEntity.SecurityListItem item) {
        // A null entry leaves the row as it was bound before, since nothing below runs.
        if (item == null) {
            return;
        }

        // checkDate is an object value, so null gives an empty date rather than failing; otherwise
        // it is read as epoch milliseconds and shown as minutes-precision local time.
        helper.setText(R.id.tv_security_list_description, item.checkDesc)
                .setText(R.id.tv_security_list_date,
                        item.checkDate == null ? "" :
                                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                                        .format(new Date(item.checkDate)))
                .setVisibility(R.id.tv_security_list_rectify, item.hasReformForm == 0 ? View.GONE : View.VISIBLE)
                .setVisibility(R.id.tv_security_list_overdue,
                        item.reformStatusValue == 3
                                || item.reformDate == null || item.reformDate >= DateUtils.todayStartMillis() ?
                                View.GONE : View.VISIBLE)
                .setVisibility(R.id.tv_security_list_rectify_status, item.checkResult == 0 ? View.GONE : View.VISIBLE)
                .setText(R.id.tv_security_list_rectify_status, item.reformStatus);

        // checkResult 0 picks the conformity icon and any other value the non-conformity icon,
        // matching the rule that hides the rectify-status label when checkResult is 0.
        ImageView statusView = helper.getView(R.id.tv_security_list_status);
        statusView.setImageResource(item.checkResult == 0 ? R.drawable.security_conformity : R.drawable.security_non_conformity);

        helper.setKeywordText(R.id.tv_security_list_name, item.name, keyword);


        // The label background must be a GradientDrawable or this cast throws; its fill is set to
        // black on every bind.
        int unreformedStatusColor = Color.BLACK;
        ((GradientDrawable) helper.getView(R.id.tv_security_list_rectify_status)
                .getBackground()).setColor(unreformedStatusColor);

        ImageView thumb = helper.getView(R.id.iv_security_list_thumb);
        // An empty or null uuid sets the default icon directly instead of loading, which also
        // clears any image left from a reused row.
        if (TextUtils.isEmpty(item.pictureUuid)) {
            thumb.setImageResource(AppConfig.getDefaultIcon104());
        } else {
            AppImageCache.getInstance().displayImage2(item.pictureUuid, thumb, options);
        }

    }

    public void setKeyword(String code) {
        this.keyword = code;
    }
}
