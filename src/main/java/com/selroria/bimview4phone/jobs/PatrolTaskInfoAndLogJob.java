/*
 * Optionally reloads a patrol task's detail, then loads its log list, combining both into one
 * GetPatrolTaskInfoAndLogResult. With isUpdateTaskInfo set, the detail is fetched first and a
 * failure ends the job before logs are requested; otherwise only logs are loaded and taskDetail
 * stays unset.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.GetPatrolTaskDetailEvent;
import com.selroria.bimview4phone.events.PatrolEntity;

/**
 * 获取获取巡检任务信息（如果要求）和记录
 */
public class PatrolTaskInfoAndLogJob
    extends com.selroria.lubanmobile.job.ParamJob<PatrolEntity.GetPatrolTaskInfoAndLogResult> {

  public PatrolTaskInfoAndLogJob(Object param) {
    super(param);
  }

  @Override protected PatrolEntity.GetPatrolTaskInfoAndLogResult doExecute(Object tag) throws Throwable {
    PatrolEntity.GetPatrolTaskInfoAndLogResult res = new PatrolEntity.GetPatrolTaskInfoAndLogResult();

    PatrolEntity.GetPatrolTaskInfoAndLogParam arg = (PatrolEntity.GetPatrolTaskInfoAndLogParam) tag;

    // Copied onto the result so its handler can tell whether taskDetail was requested.
    res.isUpdateTaskInfo = arg.isUpdateTaskInfo;  //是否有更新PatrolTaskInfo

    if (arg.isUpdateTaskInfo) {
      //1、获取PatrolTaskInfo
      GetPatrolTaskDetailEvent ret = GetPatrolTaskDetailJob.loadPatrolTaskDetail(arg.taskId);
      res.fill(ret);
      if (ret.isSucc) {
        res.taskDetail = ret.result;
      } else {
        return res;
      }
    }

    //2、获取记录
    PatrolEntity.GetPatrolLogListResult patrolLogListRes = GetPatrolLogListJob.loadPatrolLogList(arg.queryRsLogParam);
    res.fill(patrolLogListRes);
    // fill receives the log result either way; patrolLogList is set only on success.
    if (patrolLogListRes.isSucc) {
      res.patrolLogList = patrolLogListRes.rsLogVOs;
    }
    return res;
  }
}
