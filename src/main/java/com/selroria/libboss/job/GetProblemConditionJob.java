/*
 * Builds the problem filter panel from the shared ProblemCache. Filters and group items are each
 * loaded by their own job only when the cache lacks them, and a failed load ends the job early
 * with its status copied in by fill. The cached group items are copied into filterNodes, and nodes
 * tied to 701, 705 or follow_id are dropped. If mine is false, a fresh unchecked follow_id node is
 * put first; otherwise nodes tied to 704 are dropped as well. The list, an empty projectNodes list
 * and the entry style from resolveFilterStyle are passed to a new ProblemFilterView stored in
 * filterLayout.
 */
package com.selroria.libboss.job;

import app.cache3.ProblemCache;

import com.selroria.libboss.events.ProblemEntity;
import com.selroria.libboss.ui.view.ProblemFilterView;
import com.selroria.lubanmobile.job.ParamJob;

import tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class GetProblemConditionJob extends ParamJob<ProblemEntity.GetProblemConditionResult> {

    public GetProblemConditionJob(Object o) {
        super(o);
    }

    @Override
    protected ProblemEntity.GetProblemConditionResult doExecute(Object param) throws Throwable {
        ProblemEntity.GetProblemConditionParam arg = (ProblemEntity.GetProblemConditionParam) param;
        ProblemEntity.GetProblemConditionResult getProblemConditionResult = new ProblemEntity.GetProblemConditionResult();

        // The filter load is checked only for failure; its returned data is not read here, and a
        // failure stops the job with its status copied into the result.
        if (ProblemCache.getInstance().filters == null || ProblemCache.getInstance().filters.isEmpty()) {
            ProblemEntity.GetProblemAppendResult getProblemAppendResult = GetProblemAppendJob.loadProblemAppend(ProblemCache.getInstance().enabled);
            if (!getProblemAppendResult.isSucc) {
                getProblemConditionResult.fill(getProblemAppendResult);
                return getProblemConditionResult;
            }
        }

        // 问题查询条件
        if (ProblemCache.getInstance().getGroupItems().isEmpty()) {
            ProblemEntity.GetProblemQueryConditionResult getProblemQueryConditionResult = GetProblemQueryConditionJob.loadProblemQueryCondition();
            if (!getProblemQueryConditionResult.isSucc) {
                getProblemConditionResult.fill(getProblemQueryConditionResult);
                return getProblemConditionResult;
            }

            // Storing the fetched groups lets later runs skip this query while getGroupItems is
            // non-empty.
            ProblemCache.getInstance().updateGroupItems(getProblemQueryConditionResult.groups);
        }

        // The removals below act on this new list, not on the collection getGroupItems returned.
        getProblemConditionResult.filterNodes = new ArrayList<>();
        getProblemConditionResult.filterNodes.addAll(ProblemCache.getInstance().getGroupItems());
        getProblemConditionResult.projectNodes = new ArrayList<>();

        // 过滤搜索结果数据
        List<TreeNode> searchNodes = new ArrayList<>();
        // A node matches when either its own id or its parent id equals the value, so a group
        // header and its children go together. Matches are gathered first and removed after the
        // loop, because removing from the list during the for-each loop could throw
        // ConcurrentModificationException.
        for (TreeNode node : getProblemConditionResult.filterNodes) {
            if (node.getParentId().equals(String.valueOf(701)) || node.getId().equals(String.valueOf(701))
                    || node.getParentId().equals(String.valueOf(705)) || node.getId().equals(String.valueOf(705))) {
                searchNodes.add(node);
            }
            if (node.getId().equals("follow_id")) {
                searchNodes.add(node);
            }
        }
        getProblemConditionResult.filterNodes.removeAll(searchNodes);

        if (!arg.mine) {
            // Any cached follow_id node was removed above, so exactly one follow_id node ends up
            // at index 0, and it starts unchecked.
            TreeNode treeNode = new TreeNode<>("follow_id", "parent_id", "仅查看我关注的");
            treeNode.setChecked(false);
            getProblemConditionResult.filterNodes.add(0, treeNode);

        } else {
            // In mine mode no follow_id node is added, and groups tied to 704 are removed with the
            // same own-id-or-parent-id match.
            searchNodes = new ArrayList<>();
            for (TreeNode node : getProblemConditionResult.filterNodes) {
                if (node.getParentId().equals(String.valueOf(704)) || node.getId().equals(String.valueOf(704))) {
                    searchNodes.add(node);
                }
            }
            getProblemConditionResult.filterNodes.removeAll(searchNodes);

        }

        getProblemConditionResult.filterLayout = new ProblemFilterView(
                arg.context,
                arg.parentLayout,
                getProblemConditionResult.filterNodes,
                getProblemConditionResult.projectNodes,
                resolveFilterStyle(arg.priority, arg.mine));
        getProblemConditionResult.isSucc = true;
        return getProblemConditionResult;
    }

    /**
     * A priority other than -1 wins over mine: priority 3 with mine true gives OVERVIEW. With
     * priority -1, mine true gives MINE and mine false gives ATTENTION.
     */
    private ProblemFilterView.EnterType resolveFilterStyle(int priority, boolean mine) {
        if (priority != -1) {
            return ProblemFilterView.EnterType.OVERVIEW;

        }

        if (mine) {
            return ProblemFilterView.EnterType.MINE;
        }

        return ProblemFilterView.EnterType.ATTENTION;
    }
}
