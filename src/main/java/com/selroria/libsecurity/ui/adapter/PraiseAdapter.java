/*
 * Binds praise list rows: the praised unit, a theme and sponsor that highlight the current search
 * keyword, a formatted creation time, and a semicolon-joined list of praised people. The
 * praised-people line is hidden when there is no one to show.
 */
package com.selroria.libsecurity.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.jobparam.PraiseEntity;

import java.util.List;

import util.CollectionUtils;
import app.util.DateUtils;

/**
 * 功能描述：表扬列表
 */
public class PraiseAdapter extends BaseQuickAdapter<PraiseEntity.PraiseInfo, BaseViewHolder> {

    /**
     * Search text passed to setKeywordText for the theme and sponsor; it applies to rows bound
     * after setKeyword is called.
     */
    private String keyword;

    public PraiseAdapter(int layoutResId, List<PraiseEntity.PraiseInfo> data) {
        super(layoutResId, data);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, PraiseEntity.PraiseInfo item) {
        if (item == null) {
            return;
        }

        helper.setText(R.id.tv_praised_unit, "被表扬单位：" + item.praisedOrg)
                .setKeywordText(R.id.tv_praise_theme, item.theme, keyword)
                .setKeywordText(R.id.tv_sponsor, getSponsorStr(item), keyword)
                .setText(R.id.tv_time, DateUtils.formatWithTemplate(item.createDate, "yyyy.MM.dd HH:mm:ss"));

        String praisedStr = getPraisedStr(item);
        // A null from getPraisedStr hides the praised-people line entirely instead of showing an
        // empty label.
        if (TextUtils.isEmpty(praisedStr)) {
            helper.setVisibility(R.id.tv_praised, View.GONE);
        } else {
            helper.setVisibility(R.id.tv_praised, View.VISIBLE)
                    .setText(R.id.tv_praised, "被表扬人：" + praisedStr);
        }
    }

    /**
     * Joins each praised user's real name, or the user name when the real name is empty, with ";"
     * and skips null entries. Example: [realName "Li"], null, [realName "", userName "wang"] gives
     * "Li;wang;", trimmed to "Li;wang".
     */
    private String getPraisedStr(PraiseEntity.PraiseInfo item) {
        if (CollectionUtils.isEmpty(item.praisedUsers)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (PraiseEntity.RealNameInfo realName : item.praisedUsers) {
            if (realName == null) {
                continue;
            }
            sb.append(TextUtils.isEmpty(realName.realName) ? realName.userName : realName.realName).append(";");
        }
        // The substring drops the trailing ";". An empty or all-null list returns null, so the row
        // is hidden.
        return sb.length() == 0 ? null : sb.substring(0, sb.length() - 1);
    }

    private String getSponsorStr(PraiseEntity.PraiseInfo item) {
        // With no creator the sponsor text is the empty string; otherwise the real name is
        // preferred over the user name.
        if (item.creator == null) {
            return "";
        } else {
            return TextUtils.isEmpty(item.creator.realName) ? item.creator.userName : item.creator.realName;
        }
    }
}
