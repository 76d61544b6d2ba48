/*
 * Implements the IBossService bridge. It opens this module's activities from the current top
 * activity in AppContext, runs the problem-list and append loads, and releases the module caches.
 * ProblemCache is the state shared across these methods. Its filters supply type ids for the list
 * query and decide whether getJobStatus loads append data. resetBoss releases it along with the
 * funds and node caches.
 */
package com.selroria.libboss.include;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.selroria.libboss.events.FollowProblemEvent;
import com.selroria.libboss.events.ProblemEntity;
import com.selroria.libboss.job.FollowProblemJob;
import com.selroria.libboss.job.GetProblemAppendJob;
import com.selroria.libboss.job.GetProblemListJob;
import com.selroria.libboss.ui.activity.ChildOutputActivity;
import com.selroria.libboss.ui.activity.ProblemDetailActivity;
import com.selroria.libboss.ui.activity.ProblemListActivity;
import com.selroria.libmodulebridge.module.service.IBossService;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.LibBossCommonEvent;

import app.cache3.FundsCache;
import app.cache3.NodeCache;
import app.cache3.ProblemCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import core.AppContext;

public class IBossServiceImpl implements IBossService {

    /**
     * The method is empty, so nothing in this class depends on init being called first.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void refreshBoss() {
        Activity topActivity = AppContext.getInstance().getTopActivity();
        Intent intent = new Intent(topActivity, ProblemListActivity.class);
        intent.putExtra("com.selroria.lbboss.constant.is.mine", true);
        topActivity.startActivity(intent);
    }

    @Override
    public LibBossCommonEvent.GetProblemListResult getProblemList() {
        ProblemEntity.GetProblemListArg arg = new ProblemEntity.GetProblemListArg();
        ProblemEntity.ProblemQueryCondition condition = new ProblemEntity.ProblemQueryCondition();
        // Requests the first page of five followed problems that belong to the current user, using
        // orderBy 2 and priorities 1, 2 and 3 sent as strings.
        condition.currentPage = 1;
        condition.follow = true;
        condition.orderBy = 2;
        condition.pageSize = 5;
        condition.mine = true;
        List<String> list = new ArrayList<>();
        list.add("1");
        list.add("2");
        list.add("3");
        condition.priorityList = list;
        // Type ids come from the first cached filter, and only when filters exist. Otherwise
        // typeIdList is left unset.
        if (ProblemCache.getInstance().filters != null && !ProblemCache.getInstance().filters.isEmpty()) {
            condition.typeIdList = ProblemCache.getInstance().filters.get(0).typeIdList;
        }
        arg.param = condition;
        // An empty concurrent set is passed as coids, and the result of loadProblemList goes
        // straight back to the caller.
        arg.coids = new CopyOnWriteArraySet<String>();
        return GetProblemListJob.loadProblemList(arg);
    }

    @Override
    public void showProblemImage(LibBossCommonEvent.Problem problem, ImageView photoIv, boolean isMine) {
        Activity topActivity = AppContext.getInstance().getTopActivity();
        String coid = problem.coid;
        int markerId = problem.markerId;
        int enterType;
        // The enter type is 4 for the user's own problems and 1 otherwise. The first picture uuid
        // serves as the thumbnail, or the empty string when there are no pictures.
        if (isMine) {
            enterType = 4;
        } else {
            enterType = 1;
        }

        String thumbUuid = "";
        if (problem.pictureList != null && !problem.pictureList.isEmpty()) {
            thumbUuid = problem.pictureList.get(0);
        }
        // The problem is marked read in ProblemCache before the list row is refreshed, so the
        // refresh runs after the cache change. The row is refreshed only when the top activity is
        // the problem list.
        ProblemCache.getInstance().markCoidRead(problem.markerId, problem.priority, problem.coid);
        if (topActivity instanceof ProblemListActivity) {
            ((ProblemListActivity) topActivity).refreshProblem(problem.coid);
        }
        // photoIv is passed to launchWithAnim together with the top activity, for the animated
        // open of the detail screen.
        ProblemDetailActivity.launchWithAnim(new ProblemDetailActivity.EnterArg(enterType, coid, markerId, thumbUuid),
                topActivity, photoIv, true);
    }

    @Override
    public void deleteProblem(String coid, int markerId) {
        Activity topActivity = AppContext.getInstance().getTopActivity();
        // Only coid and markerId are set, and the detail screen opens through launchSimple instead
        // of the animated launch.
        ProblemDetailActivity.EnterArg arg = new ProblemDetailActivity.EnterArg();
        arg.coid = coid;
        arg.markerId = markerId;
        ProblemDetailActivity.launchSimple(arg, topActivity);
    }

    @Override
    public void submitProblem(String parNodeId, int nodeTypeId, String nodeName) {
        Activity topActivity = AppContext.getInstance().getTopActivity();
        Intent intent = new Intent(topActivity, ChildOutputActivity.class);
        intent.putExtra("par_node_id", parNodeId);
        intent.putExtra("node_type_id", nodeTypeId);
        intent.putExtra("node_name", nodeName);
        // Opens ChildOutputActivity with the node arguments, activity_type 2, and the
        // notification-entry flag set to true.
        intent.putExtra("activity_type", 2);
        intent.putExtra("com.selroria.libboss.notificationEnter", true);
        topActivity.startActivity(intent);
    }

    @Override
    public ParamJob createProblemJob(boolean jump, String coid, boolean follow, Integer markerid) {
        // The job is only built here; running it is left to the caller.
        FollowProblemEvent.Arg arg = new FollowProblemEvent.Arg(jump, coid, follow, markerid);
        return new FollowProblemJob(arg);
    }

    @Override
    public RestMethod.RestResult getJobStatus() {
        RestMethod.RestResult netRes = new RestMethod.RestResult();

        // Append data is loaded only while the cached filters are null or empty. Once filters
        // exist, the method returns success without loading anything.
        if (ProblemCache.getInstance().filters == null || ProblemCache.getInstance().filters.isEmpty()) {
            ProblemEntity.GetProblemAppendResult append = GetProblemAppendJob.loadProblemAppend(ProblemCache.getInstance().enabled);

            if (!append.isSucc) {
                // On failure, fill copies the append result's status into netRes, which is then
                // returned.
                netRes.fill(append);
                return netRes;
            }
        }
        netRes.isSucc = true;
        return netRes;
    }

    @Override
    public void resetBoss() {
        // Releases the funds, problem and node caches, in that order.
        FundsCache.release();
        ProblemCache.release();
        NodeCache.release();
    }

}
