/*
 * Binds rectification list rows: it maps the reform status to one of three labels, formats the
 * check date, and shows the rectify and overdue tags as needed. It also highlights the search
 * keyword in the name and loads a thumbnail by picture id, using a default icon when there is
 * none.
 */
package com.selroria.libsecurity.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.jobparam.RecityEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.image.loader.AppImageCache;
import app.util.AppConfig;
import app.util.DateUtils;

/**
 * 功能描述：整改列表
 */
public class RecityListAdapter extends BaseQuickAdapter<RecityEntity.RecityListItem, BaseViewHolder> {

    /**
     * Search text highlighted in the name field; setting it affects rows bound afterwards.
     */
    private String keyword;
    /**
     * Image options are built once in the constructor and reused for every thumbnail load.
     */
    private DisplayImageOptions options;

    public RecityListAdapter(int layoutResId, List<RecityEntity.RecityListItem> data) {
        super(layoutResId, data);
        options = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon104(), AppConfig.getDefaultIcon104());
    }

    @Override
    protected void convert(BaseViewHolder helper, RecityEntity.RecityListItem item) {
        if (item == null) {
            return;
        }
        String rectify = "";
        // "in-progress", "canceled" and "backed" all show 整改中; "passed" shows 已整改; any other
        // status shows 待整改.
        if (item.reformStatus.equals("in-progress") ||
                item.reformStatus.equals("canceled") ||
                item.reformStatus.equals("backed")) {
            rectify = "整改中";
        } else if (item.reformStatus.equals("passed")) {
            rectify = "已整改";
        } else {
            rectify = "待整改";
        }
        // checkDate is epoch milliseconds. The rectify tag shows when reformForm is non-zero. The
        // overdue tag shows only for rows not yet passed whose expiry falls before the start of
        // today; for example, a "backed" row that expired yesterday shows it.
        helper.setText(R.id.tv_security_list_description, item.checkDesc)
                .setText(R.id.tv_security_list_date, item.checkDate == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(item.checkDate)))
                .setVisibility(R.id.tv_security_list_status, View.GONE)
                .setVisibility(R.id.tv_security_list_rectify, item.reformForm != 0 ? View.VISIBLE : View.GONE)
                .setVisibility(R.id.tv_security_list_overdue, (!rectify.equals("已整改")
                        && item.reformExpireDate != null && item.reformExpireDate < DateUtils.todayStartMillis()) ? View.VISIBLE : View.GONE)
                .setText(R.id.tv_security_list_rectify_status, rectify)
                .setKeywordText(R.id.tv_security_list_name, item.name, keyword);
        // The status label's background must be a GradientDrawable for this cast; its fill is set
        // to opaque black.
        GradientDrawable drawable = (GradientDrawable) helper.getView(R.id.tv_security_list_rectify_status).getBackground();
        drawable.setColor(0xFF000000);// 设置控件的背景颜色

        ImageView iv_security_list_thumb = helper.getView(R.id.iv_security_list_thumb);
        // An empty picture id sets the default icon directly, with no loader call.
        if (TextUtils.isEmpty(item.pictureUuid)) {
            iv_security_list_thumb.setImageResource(AppConfig.getDefaultIcon104());
        } else {
            AppImageCache.getInstance().displayImage2(item.pictureUuid, iv_security_list_thumb, options);
        }
    }

    /**
     * Only stores the keyword; rows already on screen keep their highlighting until they are bound
     * again.
     */
    public void setKeyword(String searchKey) {
        this.keyword = searchKey;
    }
}
