/*
 * Renders a list of BranchCompNode items as branch-company rows (type 0) and project rows (type
 * 1), and passes user actions on to a BranchCompListener. A type-0 row's arrow follows
 * expandAttention for the "my attention project" node. For any other type-0 row, the arrow appears
 * only when allItems holds a child of that node, so setAllItems should receive the full node list
 * before rows bind. Type-1 rows show a cover image, unread and no-permission marks, and swipe
 * actions for attention and info. Tapping a project row either asks about lost access or sets the
 * current org in SessionCache and routes to the main activity.
 */
package com.selroria.myluban.home;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.selroria.iworks.entp.R;
import com.selroria.lib_common.ui.swipe.SwipeItemLayout;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.BranchCompNode;
import com.selroria.mylubancommon.module.ModuleManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.cache.OrgTreeCache;
import app.cache.SessionCache;
import app.image.loader.AppImageCache;
import app.permission.ChatConstants;
import app.permission.NewFeatureGuide;
import router.Router;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：分公司和项目部adapter
 */
public class BranchCompAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity> {

    /**
     * May be null; every callback path checks it before use, so clicks then do nothing beyond
     * closing the swipe menu.
     */
    private final BranchCompListener listener;

    /**
     * 是否展开我的关注下的项目节点列表
     */
    private boolean expandAttention = true;

    public interface BranchCompListener {
        void onAttentionToggled(BranchCompNode node);
        void onDeptInfoSelected(BranchCompNode node);
        void onNodeSelected(BranchCompNode node);
    }

    /**
     * Built once in the constructor, with the same default project drawable passed for both
     * images, and reused for every cover load.
     */
    private final DisplayImageOptions imageOptions;

    public void setAllItems(List<MultiItemEntity> allItems) {
        this.allItems = allItems;
    }

    /**
     * Read only by hasChildNodes, which casts each entry to BranchCompNode, so the list must hold
     * only that type.
     */
    public List<MultiItemEntity> allItems = new ArrayList<>();

    /**
     * Layout ids are keyed by item type: 0 for branch-company rows, 1 for project rows; convert
     * switches on the same values.
     */
    public BranchCompAdapter(List<MultiItemEntity> data, BranchCompListener listener) {
        super( data);
        this.listener = listener;

        addItemType(0, R.layout.listitem_branch_comp);
        addItemType(1, R.layout.listitem_dept);

        setHeaderAndEmpty(true);

        imageOptions = AppImageCache.buildOptionsWithCache(R.drawable.ic_default_fangjian_dept, R.drawable.ic_default_fangjian_dept);
    }

    @Override
    protected void convert(BaseViewHolder holder, final MultiItemEntity item) {

        int type = item.getItemType();
        switch (type) {
            case 0: {// 分公司
                final BranchCompNode node = (BranchCompNode) item;
                holder.setText(R.id.tv_branch_comp, node.orgName);

                // orgId must be non-null here, or equals throws.
                if (node.orgId.equals("my attention project")) {
                    // 我的关注 展开和收起
                    holder.setVisibility(R.id.iv_corner, View.VISIBLE);
                    // expandAttention changes only through setExpandAttention, so the caller must
                    // refresh the list for the arrow to flip.
                    if (expandAttention) {
                        holder.setImageResource(R.id.iv_corner, R.drawable.up_arrow_nor);
                    } else {
                        holder.setImageResource(R.id.iv_corner, R.drawable.down_arrow_nor);
                    }
                } else {
                    // hasChildNodes scans the whole allItems list on each bind of a non-attention
                    // row.
                    if (hasChildNodes(node)) {
                        //有子节点
                        holder.setVisibility(R.id.iv_corner, View.VISIBLE);
                        holder.setImageResource(R.id.iv_corner, R.drawable.arrow_right_nor_output);
                    } else {
                        holder.setVisibility(R.id.iv_corner, View.INVISIBLE);
                    }
                }

                holder.setOnClickListener(R.id.rl_branch_comp, v -> onBranchCompClicked(node, v));
                break;
            }

            case 1: {

                // The cover falls back in a fixed order: a uuid image first, then deptDataType 2,
                // then node.type 2, then the default. For example, deptInfo with an empty uuid and
                // deptDataType 2 gets the jijian icon even when node.type is 2.
                final BranchCompNode node = (BranchCompNode) item;

                final ImageView coverIv = (ImageView) holder.getView(R.id.iv_cover);

                // 加载cover图片
                if (node.deptInfo != null && !TextUtils.isEmpty(node.deptInfo.uuid)) {
                    AppImageCache.getInstance()
                            .displayImage2(node.deptInfo.uuid, coverIv, imageOptions);
                } else if (node.deptInfo != null && node.deptInfo.deptDataType == 2){
                    coverIv.setImageResource(R.drawable.ic_default_jijian_dept);
                } else if (node.type == 2) {
                    /**
                     * 标段集
                     */
                    coverIv.setImageResource(R.drawable.ic_default_section);
                } else {
                    coverIv.setImageResource(R.drawable.ic_default_fangjian_dept);
                }
                // The unread dot hides only when deptInfo exists and isRead is set. The next arrow
                // shows only when unitInfoList is non-empty and deptInfo is either null or has
                // deptDataType 2.
                holder.setText(R.id.tv_dept, node.orgName);
                holder.setOnClickListener(R.id.rlly_dept, v -> onDeptClicked(node, v));

                // Position 0 is the header slot, so layout position 1 is the first row below it.
                if (holder.getLayoutPosition() == 1) {
                    // 新手任务引导
                    NewFeatureGuide.getInstance().showListItemGuide(holder.getView(R.id.llyt_dept));
                }

                // 未读小标签
                holder.setVisibility(R.id.v_isread, (node.deptInfo != null && node.deptInfo.isRead) ? View.GONE : View.VISIBLE);
                // 下一级
                holder
                        .setVisibility(R.id.iv_next,  (node.deptInfo != null && node.deptInfo.deptDataType != 2) || CollectionUtils
                                .isEmpty(node.unitInfoList) ? View.GONE : View.VISIBLE)
                        .setOnClickListener(R.id.iv_next, v -> onDeptNextClicked(node, v));

                SwipeItemLayout swipeItemLayout = (SwipeItemLayout) holder.getView(R.id.sil_dept_item);
                // Rows with deptInfo but no hasAuth cannot swipe open their attention and info
                // buttons, while rows with null deptInfo stay swipeable. Both branches set the
                // state because holders are recycled between rows.
                if (node.deptInfo != null && !node.deptInfo.hasAuth) {
                    holder.setVisibility(R.id.tv_no_permission, View.VISIBLE);
                    swipeItemLayout.setSwipeEnable(false);
                } else {
                    holder.setVisibility(R.id.tv_no_permission, View.GONE);
                    swipeItemLayout.setSwipeEnable(true);
                }

                // For node.type 2 the attention button is hidden and the info button gets the
                // section label instead of the project label.
                holder
                        .setText(R.id.tv_attention,
                                (node.deptInfo != null && node.deptInfo.attention) ? "取消\n关注" : "关注")
                        .setVisibility(R.id.tv_attention, node.type == 2 ? View.GONE : View.VISIBLE)
                        .setText(R.id.tv_deptInfo, node.type == 2 ? "标段\n信息" : "项目\n信息")
                        .setOnClickListener(R.id.tv_attention, v -> onAttentionClicked(node, swipeItemLayout, v))
                        .setOnClickListener(R.id.tv_deptInfo, v -> onDeptInfoClicked(node, swipeItemLayout, v));

                break;
            }
        }
    }

    /**
     * Row taps on a branch company and the next arrow on a project row both go to onNodeSelected.
     */
    private void onBranchCompClicked(BranchCompNode node, View view) {
        if (listener != null) {
            listener.onNodeSelected(node);
        }
    }

    /**
     * trackEvent records nothing, so only enterProject has an effect.
     */
    private void onDeptClicked(final BranchCompNode node, View view) {
        trackEvent(ChatConstants.ApproveAction.CLICK_PROJ.getValue());
        enterProject(node);
    }

    private void onDeptNextClicked(BranchCompNode node, View view) {
        if (listener != null) {
            listener.onNodeSelected(node);
        }
    }

    private void onAttentionClicked(BranchCompNode node, SwipeItemLayout swipeItemLayout,View view) {
        if (listener != null) {
            listener.onAttentionToggled(node);
        }

        // The swipe menu closes 250 ms later on the UI thread, whether or not a listener is set.
        ThreadUtils.runOnUiThreadDelayed(swipeItemLayout::close, 250);
    }

    private void onDeptInfoClicked(BranchCompNode node, SwipeItemLayout swipeItemLayout,View view) {

        if (listener != null) {
            listener.onDeptInfoSelected(node);
        }

        ThreadUtils.runOnUiThreadDelayed(swipeItemLayout::close, 250);
    }

    public boolean isExpandAttention() {
        return expandAttention;
    }

    public void setExpandAttention(boolean expandAttention) {
        this.expandAttention = expandAttention;
    }

    /**
     * Position 0 returns 273, the header slot. Other positions map to data index position minus
     * one: position 3 reads getData().get(2). Empty data defers to the superclass, and a null item
     * yields -1.
     */
    @Override
    public int getItemViewType(int position) {
        //0 元素 代表header
        if (position == 0) {
            return 273;
        } else {
            if (CollectionUtils.isEmpty(getData())) {
                return super.getItemViewType(position);
            }
            MultiItemEntity item = getData().get(position - 1);
            if (item == null) {
                return -1;
            }
            return item.getItemType();

        }
    }

    /**
     * Entries whose parentId equals their own orgId are skipped. The result is true at the first
     * entry whose parentId equals node.orgId: for node "A", an entry with parentId "A" and orgId
     * "B" gives true. A null parentId on any scanned entry throws.
     */
    private boolean hasChildNodes(final BranchCompNode node){
        boolean isHasChild=false;
        for (MultiItemEntity nodeTemp: allItems){
            BranchCompNode branchCompNodeTemp= (BranchCompNode) nodeTemp;
            // 排除项目节点的情况
            if (branchCompNodeTemp.parentId.equals(branchCompNodeTemp.orgId)) continue;
            // 有子节点
            if (branchCompNodeTemp.parentId.equals(node.orgId)){
                isHasChild=true;
                break;
            }
        }
        return isHasChild;
    }



    /**
     * The lost-access dialog appears only for rows under the attention group, so a row elsewhere
     * without auth still proceeds. The current org is set before navigation so the opened page can
     * read it. If OrgTreeCache has no entry for orgId, null is passed on.
     */
    private void enterProject(BranchCompNode node) {
        if (node.parentId.equals("my attention project") && node.deptInfo != null && !node.deptInfo.hasAuth) {
            showNoAuthDialog(node);
            return;
        }

        // An empty module list shows a toast and stops before any org change or navigation.
        if (ModuleManager.getInstance().getAvailableMainPageModules().isEmpty()) {
            Toast.makeText(mContext, "模块授权丢失，请联系管理员", Toast.LENGTH_SHORT).show();
            return;
        }

        SessionCache.getInstance2().setCurrentOrg(
                (OrgInfo) OrgTreeCache.INSTANCE.getOrgById().get(node.orgId));

        //启动MainActivity
        Router.getInstance()
                .build("/Main/MainActivity")
                .navigation();
    }

    /**
     * The positive button unfollows through the listener. The negative button has no handler, so
     * it only dismisses. Button colors are set after show() because getButton returns null before
     * the dialog is shown.
     */
    private void showNoAuthDialog(BranchCompNode node) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle("您失去了该项目部访问权限，仍然关注该项目？")
                .setPositiveButton("取消关注", (dialog, which) -> onCancelAttentionConfirmed(node, dialog, which))
                .setNegativeButton("关注", null)
                .create();

        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#A772FF"));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#A2A2A8"));
    }

    /**
     * Uses the same onAttentionToggled callback as the swipe attention button.
     */
    private void onCancelAttentionConfirmed(BranchCompNode node, DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onAttentionToggled(node);
        }
    }


    // 不做任何统计
    private void trackEvent(String function) {
    }

}
