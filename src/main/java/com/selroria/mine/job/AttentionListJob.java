/*
 * Builds the grouped followed-items list by chaining three calls through the boss service and the
 * department loader. Each response is passed to result.fill and its isSucc checked before the next
 * call, so the first failure ends the job with attentionItemList left null. On success the list
 * holds up to two groups, departments first and reform problems second, each added only when its
 * source list is non-empty.
 */
package com.selroria.mine.job;

import com.selroria.libmodulebridge.events.DeptsEvent;
import com.selroria.libmodulebridge.module.service.IBossService;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mine.events.MineAttentionEvent;
import com.selroria.mylubancommon.events.LibBossCommonEvent;

import java.util.ArrayList;
import java.util.List;

import org.ServiceLocator;

public class AttentionListJob extends ParamJob<MineAttentionEvent.MineAttentionResult> {

    public AttentionListJob(Object param) {
        super(param);
    }

    @Override
    protected MineAttentionEvent.MineAttentionResult doExecute(Object param) throws Throwable {
        MineAttentionEvent.MineAttentionResult result = new MineAttentionEvent.MineAttentionResult();
        List<MineAttentionEvent.MineAttentionBean> attentionItemList = new ArrayList<>();
        IBossService bossService = ServiceLocator.getBossService();
        // With no boss service the result is returned untouched: no call is made and
        // attentionItemList stays null.
        if (bossService == null) {
            return result;
        }
        // Only this call's success flag is used, as a gate for the rest; its payload is never
        // read.
        RestMethod.RestResult netRes = bossService.getJobStatus();
        result.fill(netRes);
        if (!netRes.isSucc) return result;
        // Uses the same static loader as GetMineAttentionDeptJob, so without a network the
        // departments come from the local database.
        MineAttentionEvent.MineAttentionDeptResult mineAttentionDeptResult = GetMineAttentionDeptJob.loadAttentionDepts();
        result.fill(mineAttentionDeptResult);
        if (!mineAttentionDeptResult.isSucc) return result;
        List<DeptsEvent.AttentionDepartment> mineAttentionDeptList = mineAttentionDeptResult.mineAttentionDeptList;
        if (mineAttentionDeptList != null && !mineAttentionDeptList.isEmpty()) {
            MineAttentionEvent.MineAttentionBean attentionDeptBean = new MineAttentionEvent.MineAttentionBean();
            attentionDeptBean.attentionItemName = "我关注的项目";
            attentionDeptBean.attentionType = MineAttentionEvent.AttentionType.DEPT;
            attentionDeptBean.isLoadSucc = true;
            attentionDeptBean.attentionList = new ArrayList<>();
            attentionDeptBean.attentionList.addAll(mineAttentionDeptResult.mineAttentionDeptList);
            // For departments the count equals the list length, e.g. three departments give
            // attentionListNum 3.
            attentionDeptBean.attentionListNum = mineAttentionDeptResult.mineAttentionDeptList.size();
            attentionItemList.add(attentionDeptBean);
        }

        LibBossCommonEvent.GetProblemListResult mineAttentionGroblemResult = bossService.getProblemList();
        result.fill(mineAttentionGroblemResult);
        if (!mineAttentionGroblemResult.isSucc) return result;
        if (mineAttentionGroblemResult.result != null) {
            List<LibBossCommonEvent.Problem> problemList = mineAttentionGroblemResult.result.problemList;
            if (null != problemList && !problemList.isEmpty()) {
                MineAttentionEvent.MineAttentionBean attentionProblemBean = new MineAttentionEvent.MineAttentionBean();
                attentionProblemBean.attentionItemName = "我关注的整改";
                attentionProblemBean.attentionType = MineAttentionEvent.AttentionType.REFORM;
                attentionProblemBean.isLoadSucc = true;
                attentionProblemBean.attentionList = new ArrayList<>();
                attentionProblemBean.attentionList.addAll(mineAttentionGroblemResult.result.problemList);
                // For problems the count is the server total, not the number of entries held:
                // total 25 with five entries in problemList gives attentionListNum 25 and a
                // five-item list.
                attentionProblemBean.attentionListNum =
                        mineAttentionGroblemResult.result == null ? 0 : mineAttentionGroblemResult.result.total;
                attentionItemList.add(attentionProblemBean);
            }
        }

        // Assigned only here, after all three calls succeed; an empty list means neither source
        // returned any entries.
        result.attentionItemList = attentionItemList;

        return result;
    }
}
