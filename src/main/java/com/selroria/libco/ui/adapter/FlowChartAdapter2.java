/*
 * Renders an approval flow as numbered rows: type 1 items are FlowChartNode steps and type 2 items
 * are FlowChartEndNode end rows. For each step, convert picks a state icon from selectability,
 * position and node type. It then shows either a text line of role or post names or a nested
 * three-column grid of approvers built with ApprovalUserAdapter2. curNodeId marks the current step
 * unless historyList is set, and historyList also changes the end row's label. selectedPosition is
 * the only state that changes after construction, and setSelectedPosition rebinds rows so their
 * check icons follow it.
 */
package com.selroria.libco.ui.adapter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.selroria.libco.R;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.mylubancommon.ui.view.GradientTextView;

import java.util.List;

public class FlowChartAdapter2 extends BaseMultiItemQuickAdapter<MultiItemEntity> {

    /**
     * -1 means no row is selected yet, so no row matches it in convert.
     */
    private int selectedPosition = -1;

    private boolean historyList;
    private String curNodeId;

    public FlowChartAdapter2(List<MultiItemEntity> data, String curNodeId, boolean historyList) {
        super(data);
        this.curNodeId = curNodeId;
        this.historyList = historyList;
        addItemType(1, R.layout.rvitem_flowchar);
        addItemType(2, R.layout.rvitem_flowend);
    }

    /**
     * 设置选中的位置
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        if (position == selectedPosition) return;
        int oldSelected = selectedPosition;
        selectedPosition = position;
        // Both the previous and the new row are rebound so the check icon moves; going from 2 to 4
        // redraws rows 2 and 4.
        notifyItemChanged(oldSelected);
        notifyItemChanged(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item == null) {
            return;
        }
        // The casts below rely on type 1 items being FlowChartNode and type 2 items being
        // FlowChartEndNode; any other class with those types throws ClassCastException.
        switch (item.getItemType()) {
            case 1:
                ProcessEntity.FlowChartNode flowChartNode = (ProcessEntity.FlowChartNode) item;
                // History lists never show the current-node marker; otherwise it shows where
                // flowNodeId equals curNodeId, and TextUtils.equals also treats two nulls as
                // equal.
                if (historyList)
                    helper.setVisibility(R.id.iv_curnode, View.INVISIBLE);
                else
                    helper.setVisibility(R.id.iv_curnode, TextUtils.equals(flowChartNode.flowNodeId, curNodeId) ? View.VISIBLE : View.INVISIBLE);
                // The number is the 1-based adapter position: the row at position 0 shows "1",
                // because position + 1 is added as an int before being turned into text.
                helper.setText(R.id.tv_process_number, helper.getAdapterPosition() + 1 + "");
                GradientTextView processNameTv = (GradientTextView) helper.getView(R.id.tv_process_name);//节点名称渐变绘制
                int[] stateColors = {0xFF7F48EF, 0xFF5C58F9};
                processNameTv.setmColorList(stateColors);
                processNameTv.setText(flowChartNode.flowNodeName);

                // process 会签/或签 start
                int pos = helper.getAdapterPosition();

                // Selectable steps show only a checked or unchecked icon, chosen by comparing this
                // row's position with selectedPosition, and skip the type icons below.
                if (flowChartNode.isCanSelecte) {
                    // 可操作的节点
                    if (pos == selectedPosition) {
                        helper.setImageResource(R.id.iv_state, R.drawable.libco_process_selestate_checked);
                    } else {
                        helper.setImageResource(R.id.iv_state, R.drawable.libco_process_selestate_unchecked);
                    }
                    helper.setBackgroundRes(R.id.llyt_root, R.drawable.common_list_item_selector);
                } else {
                    // Position 0 gets the start icon whatever its type.
                    if (pos == 0) {
                        // 开始节点
                        helper.setImageResource(R.id.iv_state, R.drawable.libco_process_type_start);
                    } else {
                        // Types 0, 2 and 3 choose or-sign or countersign from isOrApproval alone;
                        // type 1 does so only with two or more approvers, and type 4 reuses the
                        // start icon.
                        if (flowChartNode.type == 0 || flowChartNode.type == 2 || flowChartNode.type == 3) {
                            if (flowChartNode.isOrApproval)
                                helper.setImageResource(R.id.iv_state, R.drawable.libco_process_type_orsign);
                            else
                                helper.setImageResource(R.id.iv_state, R.drawable.libco_process_type_countersign);
                        } else if (flowChartNode.type == 1) {
                            // For example, one approver gives the single icon, and two approvers
                            // with isOrApproval false give the countersign icon.
                            if (flowChartNode.approvalUsers != null && flowChartNode.approvalUsers.size() >= 2) {
                                if (flowChartNode.isOrApproval) {
                                    helper.setImageResource(R.id.iv_state, R.drawable.libco_process_type_orsign);
                                } else {
                                    helper.setImageResource(R.id.iv_state, R.drawable.libco_process_type_countersign);
                                }
                            } else {
                                // 单人审批
                                helper.setImageResource(R.id.iv_state, R.drawable.libco_process_type_single);
                            }
                        } else if (flowChartNode.type == 4) {
                            helper.setImageResource(R.id.iv_state, R.drawable.libco_process_type_start);
                        }
                    }
                }

                // Types 0 and 2 list names as text, each followed by "；", for example "审批角色：A；B；".
                // An empty or null list clears the text.
                if (flowChartNode.type == 0) {
                    // The grid is hidden and the text line shown here because a recycled row may
                    // have last been bound through bindApprovalUsers, which does the reverse.
                    helper.setVisibility(R.id.rv_users, View.GONE);
                    TextView tvWorkpost = (TextView) helper.getView(R.id.tv_role_post);
                    tvWorkpost.setVisibility(View.VISIBLE);
                    List<ProcessEntity.ApprovalRoles> roleVos = flowChartNode.approvalRoles;
                    if (roleVos != null && !roleVos.isEmpty()) {
                        String roleStr = "审批角色：";
                        for (ProcessEntity.ApprovalRoles role : roleVos) {
                            roleStr += role.roleName + "；";
                        }
                        tvWorkpost.setText(roleStr);
                    } else {
                        tvWorkpost.setText("");
                    }
                } else if (flowChartNode.type == 1 || flowChartNode.type == 3 || flowChartNode.type == 4) {  // process base user list
                    // Types 1, 3 and 4 all list their approvalUsers in the grid; type 3 does so
                    // even though its icon comes from isOrApproval alone.
                    bindApprovalUsers(helper, flowChartNode.approvalUsers);
                } else if (flowChartNode.type == 2) {  // process base work post
                    helper.setVisibility(R.id.rv_users, View.GONE);
                    TextView tvWorkpost = (TextView) helper.getView(R.id.tv_role_post);
                    tvWorkpost.setVisibility(View.VISIBLE);
                    List<ProcessEntity.ApprovalPosts> postVos = flowChartNode.approvalPosts;
                    if (postVos != null && !postVos.isEmpty()) {
                        String postStr = "审批岗位：";
                        for (ProcessEntity.ApprovalPosts post : postVos) {
                            postStr += post.postName + "；";
                        }
                        tvWorkpost.setText(postStr);
                    } else {
                        tvWorkpost.setText("");
                    }
                }
                break;
            case 2:
                //process finish state
                ProcessEntity.FlowChartEndNode flowChartEndNode = (ProcessEntity.FlowChartEndNode) item;
                helper.setText(R.id.tv_process_number, helper.getAdapterPosition() + 1 + "");
                // The same end row reads as the user's own position in history lists and as the
                // archive end otherwise.
                if (historyList)
                    helper.setText(R.id.tv_process_name, "您的节点位置");
                else
                    helper.setText(R.id.tv_process_name, "归档结束");
                // The end image depends only on isShowEndImage, not on historyList.
                helper.setVisibility(R.id.iv_end, flowChartEndNode.isShowEndImage ? View.VISIBLE : View.GONE);
                break;
        }
    }

    //绑定审批人
    private void bindApprovalUsers(final BaseViewHolder helper, List<ProcessEntity.ApprovalUsers> approvalUserVos) {
        // Hides the role/post text that a recycled type 0 or 2 row may have left visible.
        helper.setVisibility(R.id.tv_role_post, View.GONE);
        RecyclerView rv = (RecyclerView) helper.getView(R.id.rv_users);
        rv.setVisibility(View.VISIBLE);
        //实例化RecyclerView的网格管理器
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 3);
        // A new three-column layout manager and a new ApprovalUserAdapter2 are created on every
        // bind, so the grid always shows the list passed in for this row.
        rv.setLayoutManager(linearLayoutManager);
        //创建adapter
        ApprovalUserAdapter2 userListAdapter = new ApprovalUserAdapter2(R.layout.rvitem_approval_userlist, approvalUserVos);
        rv.setAdapter(userListAdapter);

        // Touches on the nested grid are passed to the row's root layout, and the root's result
        // decides whether the grid consumes them, so touches inside the grid act as touches on the
        // row itself.
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LinearLayout llrootLayout = (LinearLayout) helper.getView(R.id.llyt_root);
                return llrootLayout.onTouchEvent(event);
            }
        });
    }
}
