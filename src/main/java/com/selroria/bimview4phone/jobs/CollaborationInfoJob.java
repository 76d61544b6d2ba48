/*
 * Gathers what a collaboration form needs in one background job: cooperation type, priority list,
 * identify markers and the trouble/element list. Each is fetched in turn through a static loader
 * of another job and stored on a CollaborationInfoResult. Nothing is caught, so an exception from
 * any loader ends the job without a result.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.CollaborationEvent;
import com.selroria.bimview4phone.events.GetCooperationTypeEvent;
import com.selroria.bimview4phone.events.GetPriorityListEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.events.GetCooperationIdentifyEvent;
import com.selroria.mylubancommon.jobs.GetCooperationIdentifyJob;

/**
 * 创建协作辅助信息 Job
 */
public class CollaborationInfoJob extends ParamJob<CollaborationInfoJob.CollaborationInfoResult> {

  public CollaborationInfoJob(Object param) {
    super(param);
  }

  /**
   * The result is filled field by field; no success flag is checked, so later loaders still run if
   * an earlier one returns an unsuccessful event.
   */
  @Override protected CollaborationInfoResult doExecute(Object tag) throws Throwable {
    CollaborationInfoResult event = new CollaborationInfoResult();
    // 获取协作类型
    event.cooperationType = GetCooperationTypeJob.getCooperationType(false);

    // 获取协作紧急程度列表
    event.priorityList = GetPriorityListJob.loadPriorityList(false);

    // 获取标识符信息
    event.cooperationIdentify = GetCooperationIdentifyJob.fetchIdentifyMarkers(false);

    // Unlike the three loaders above, this one is called with true.
    event.troubleElementList = GetCoTroubleElementListJob.loadElementList(true);

    return event;
  }

  public static class CollaborationInfoResult {
    // 获取协作类型
    public GetCooperationTypeEvent cooperationType;

    // 获取协作紧急程度
    public GetPriorityListEvent priorityList;

    // 获取标识符信息
    public GetCooperationIdentifyEvent cooperationIdentify;

    // 缺陷信息、图元信息列表
    public CollaborationEvent.GetCoTroubleElementListResult troubleElementList;
  }
}
