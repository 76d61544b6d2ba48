/*
 * Loads a patrol point's detail when refreshDetail is set and then its log records, merging both
 * into one GetPatrolDetailAndLogListResult. The detail comes first because its ppId can fill a
 * missing ppId on the log query parameter, which is changed in place. A failed detail load returns
 * at once without requesting logs.
 */
package com.selroria.bimview4phone.jobs;

import android.text.TextUtils;

import com.selroria.bimview4phone.events.PatrolEntity;

/**
 * 获取获取巡检点详情和记录
 */
public class PatrolDetailAndLogListJob
    extends com.selroria.lubanmobile.job.ParamJob<PatrolEntity.GetPatrolDetailAndLogListResult> {

  public PatrolDetailAndLogListJob(PatrolEntity.GetPatrolDetailAndLogListParam param) {
    super(param);
  }

  @Override protected PatrolEntity.GetPatrolDetailAndLogListResult doExecute(Object tag) throws Throwable {
    PatrolEntity.GetPatrolDetailAndLogListResult res = new PatrolEntity.GetPatrolDetailAndLogListResult();

    // The tag must be a GetPatrolDetailAndLogListParam; any other type throws ClassCastException.
    PatrolEntity.GetPatrolDetailAndLogListParam arg = (PatrolEntity.GetPatrolDetailAndLogListParam) tag;

    if (arg.refreshDetail) {
      //1、获取rsPointVO
      PatrolEntity.GetPatrolDetailResult ret = GetPatrolDetailJob.loadPatrolDetail(arg.rsPointParam);
      res.fill(ret);
      if (ret.isSucc) {
        PatrolEntity.RsPointVO rsPointVO = ret.rsPointVO;
        res.rsPointVO = rsPointVO;

        //2、获取记录
        if (TextUtils.isEmpty(arg.param.ppId)) {
          // A ppId of null or -1 is treated as absent and leaves the query's ppId empty.
          if (rsPointVO.ppId != null && rsPointVO.ppId != -1) {
            arg.param.ppId = rsPointVO.ppId.toString();
          }
        }
      } else {
        return res;
      }
    }

    // Reached when refreshDetail is off or the detail load succeeded.
    PatrolEntity.GetPatrolLogListResult patrolLogListRes = GetPatrolLogListJob.loadPatrolLogList(arg.param);
    res.fill(patrolLogListRes);
    if (patrolLogListRes.isSucc) {
      res.rsLogVOs = patrolLogListRes.rsLogVOs;
    }

    return res;
  }
}
