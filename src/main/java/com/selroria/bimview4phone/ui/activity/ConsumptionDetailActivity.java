/*
 * Shows the detail of one actual-consumption record, either a person's own or one tied to a
 * project department, and lets the user view its operation history, open attachments and start
 * editing. Loading starts from the pull-to-refresh layout: the detail job's result fills the
 * header, item list and attachment footer through the event-bus handlers below. Clicking an item
 * or the edit button may first require a project-info job, and its result handler resumes
 * whichever action was pending, using currentConsumptionView to tell the two apart. The
 * operation-record button loads records into a fragment inside a right-hand drawer that is only
 * opened from code.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.bimview4phone.events.GetConsumptionOperationEvent;
import com.selroria.bimview4phone.jobs.GetConsumptionDetailJob;
import com.selroria.bimview4phone.jobs.GetConsumptionOperationJob;
import com.selroria.bimview4phone.jobs.GetProjectInfoByPpidJob;
import com.selroria.bimview4phone.ui.fragment.ConsumeOperateRecordFragment;
import com.selroria.bimview4phone.ui.view.ConsumptionHeaderView;
import com.selroria.bimview4phone.ui.view.ConsumptionView;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;

import app.adapter3.ConsumptionLevelAdapter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.permission.ChatConstants;
import app.compinfo.DocOpener;
import app.userlog.ConsumptionLogGroup;
import app.util2.DensityUtils;
import app.util2.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示实际消耗量详情
 */
public class ConsumptionDetailActivity extends MyLubanBaseActivity {

  private TopBar topBar;
  private MaterialRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  private ConsumptionLevelAdapter adapter;
  private ConsumptionHeaderView headerView;
  private DrawerLayout drawerLayout;
  private View rightMenuFrame;
  private ConsumeOperateRecordFragment operateRecordFragment;

  private ProjInfo projInfo;
  private OrgInfo deptInfo;
  private ConsumptionEntity.ConsumptionDynamicInfo consumptionInfo;
  private ConsumptionEntity.ConsumptionDetail consumptionDetail;
  private ConsumptionView currentConsumptionView;

  private LBAttachmentView attachmentView;
  private View footerView;

  /**
   * Checked on every resume: when true the list scrolls to the top and reloads, then the flag is
   * cleared so each setting causes one reload.
   */
  public static boolean needRefresh = false;
  /**
   * When true, the next tap on the record button reloads records even if the fragment exists; it
   * is reset after every operation-record result.
   */
  public static boolean pendingCloseDrawer = false;

  /**
   * @param deptInfo
   *  空，个人消耗量；
   * 非空，项目消耗量。
   */
  public static void openConsumptionDetail(Activity ctx, ProjInfo projInfo, OrgInfo deptInfo, ConsumptionEntity.ConsumptionDynamicInfo consumptionInfo) {
    Intent intent = new Intent(ctx, ConsumptionDetailActivity.class);
    intent.putExtra("ConsumptionDetailActivity.projInfo", projInfo);
    intent.putExtra("ConsumptionDetailActivity.deptInfo", (Parcelable) deptInfo);
    intent.putExtra("ConsumptionDetailActivity.consumptionInfo", consumptionInfo);
    ctx.startActivity(intent);
  }

  @Override
  protected boolean shouldRegisterEventBus() {
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (needRefresh) {
      scrollToTopAndRefresh();
      needRefresh = false;
    }
  }

  private void showOperationRecords(List<GetConsumptionOperationEvent.ConsumptionOperationInfo> records) {
    // The fragment is created once with the first record list; later loads only push new records
    // into it.
    if (operateRecordFragment == null) {
      operateRecordFragment = ConsumeOperateRecordFragment.newInstance(consumptionInfo.id, records);
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.rightmenu_frame, operateRecordFragment).commit();
    } else {
      operateRecordFragment.updateRecords(records);
    }

    drawerLayout.openDrawer(rightMenuFrame);
  }

  @Override
  public void onBackPressed() {
    // Back closes an open record drawer first, so the activity finishes only when the drawer is
    // already closed.
    if (drawerLayout.isDrawerOpen(rightMenuFrame)) {
      drawerLayout.closeDrawer(rightMenuFrame);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.activity_consumedetail);
  }

  @Override
  protected void bindView() {
    topBar = (TopBar) getViewById(R.id.topbar);

    refreshLayout = (MaterialRefreshLayout) getViewById(R.id.mrl_consumption_detail);
    recyclerView = (RecyclerView) getViewById(R.id.rv_consumption_detail);
    drawerLayout = (DrawerLayout) getViewById(R.id.dlyt_consumption);

    rightMenuFrame = getViewById(R.id.rightmenu_frame);
    ViewGroup.LayoutParams params = rightMenuFrame.getLayoutParams();
    // Drawer width leaves a 48dp strip of the screen visible, e.g. 1080px wide at density 3 gives
    // 1080 - 144 = 936px.
    params.width = DensityUtils.getScreenSize(this).first - DensityUtils.dp2px(getApplicationContext(), 48.0f);
    // Height subtracts twice the status bar height from the full screen height.
    params.height = DensityUtils.getScreenSize(this).second - DensityUtils.getStatusBarHeight(this) * 2;
    rightMenuFrame.setLayoutParams(params);

    // Inflated without a parent because it is attached to the adapter as a footer only when
    // attachments exist.
    footerView = LayoutInflater.from(this).inflate(R.layout.consumption_detail_footer_view, null);
    attachmentView = (LBAttachmentView) footerView.findViewById(R.id.lbav_consumption_detail);
  }

  @Override
  protected void initView() {
    Intent intent = getIntent();
    projInfo = (ProjInfo) intent.getSerializableExtra("ConsumptionDetailActivity.projInfo");
    deptInfo = (OrgInfo) intent.getSerializableExtra("ConsumptionDetailActivity.deptInfo");
    consumptionInfo = (ConsumptionEntity.ConsumptionDynamicInfo) intent.getSerializableExtra("ConsumptionDetailActivity.consumptionInfo");

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // Adapter mode is 2 for a personal record and 1 for a project record, matching the header
    // chosen in the detail result handler.
    adapter = new ConsumptionLevelAdapter(R.layout.listitem_consumption, null, projInfo, (deptInfo == null ? 2 : 1));
    recyclerView.setAdapter(adapter);
    adapter.setListener(new ConsumptionLevelAdapter.LevelConsumptionListener() {
      @Override
      public void onItemClick(ConsumptionView v) {
        // Remembered so the project-info result handler can call handleRelation on this view once
        // the model file id is known.
        currentConsumptionView = v;
        ConsumptionEntity.ConsumptionCustomItem customItem = v.getConsumptionCustomItem();
        // The model file id is fetched first only when it is still empty and the item's relateType
        // is not 1; otherwise the relation is handled at once.
        if (TextUtils.isEmpty(projInfo.modelFileUuid) && customItem.relateType != 1) {
          startJobWithBusyIndicator(new GetProjectInfoByPpidJob(projInfo.ppid), "请稍候...");
        } else {
          v.handleRelation();
        }

      }
    });
    topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "查看实际消耗量", R.drawable.topbar_bg2);
    topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
      @Override
      public void onFirstBtnClick() {
        finish();
      }
    });
    topBar.setOnSecondBtnClickListener(new TopBar.SecondBtnClickListener() {
      @Override
      public void onSecondBtnClick() {
        // Records are fetched when none were loaded yet or a reload was requested; otherwise the
        // drawer reopens with the records already held by the fragment.
        if (operateRecordFragment == null || pendingCloseDrawer) {
          loadOperationRecords();
        } else {
          drawerLayout.openDrawer(rightMenuFrame);
        }

        // 添加到行为日志
        collectLog(ChatConstants.ApproveAction.LOOK_DYNAMIC_CONSUMPTION.getValue());
      }
    });
    topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
      @Override
      public void onThirdBtnClick() {
        // A missing project type means project info is not loaded yet; clearing
        // currentConsumptionView makes the project-info handler open the editor instead of an item
        // relation.
        if (projInfo.projType == null) {
          currentConsumptionView = null;
          startJobWithBusyIndicator(new GetProjectInfoByPpidJob(projInfo.ppid), "请稍候...");
        } else {
          // consumptionDetail is null until a detail load succeeds, since the button only gets its
          // icon after that.
          ConsumptionEditActivity.start(ConsumptionDetailActivity.this, projInfo, consumptionDetail, consumptionInfo);
          // 添加到行为日志
          collectLog(ChatConstants.ApproveAction.EDIT_CONSUMPTION.getValue());
        }
      }
    });
    // Locked closed so the drawer cannot be swiped open; openDrawer calls in this class still open
    // it.
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
      @Override
      public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        loadConsumptionDetail();
      }
    });
    // Triggers onRefresh immediately, so the first detail load happens as soon as the view is set
    // up.
    refreshLayout.autoRefresh();

    attachmentView.setOnOperateListener(new LBAttachmentView.OnOperateListener() {
      @Override
      public void onAdd() {

      }

      @Override
      public void onRemove(AttachmentItem attach, int position) {

      }

      @Override
      public void onRename(AttachmentItem attach, int position) {

      }

      @Override
      public void onOpen(AttachmentItem attach, int position) {
        Object source = attach.source;
        if (source instanceof AddAttachBaseAdapter.BvDocInfo) {
          AddAttachBaseAdapter.BvDocInfo item = (AddAttachBaseAdapter.BvDocInfo) source;
          // Only attachments built by showAttachments carry a BvDocInfo source, so only those can
          // be opened here.
          DocOpener.openDoc(ConsumptionDetailActivity.this, item);
        }
      }
    });
  }

  public void scrollToTopAndRefresh() {
    // Guards against being called before bindView has assigned the views.
    if (refreshLayout != null && recyclerView != null) {
      recyclerView.scrollToPosition(0);
      refreshLayout.autoRefresh();
    }
  }

  private static JoinPoint.StaticPart collectLogStaticPart;
  private void collectLog(String action) {
    // Builds a join point from the static part prepared in the static initializer, this instance
    // and the action, for the consumption log group.
    JoinPoint joinPoint = Factory.makeJP(collectLogStaticPart, this, this, action);
    ConsumptionLogGroup.getInstance().logConsumptionByFunction(joinPoint, action);
  }
  
  /**
   * 加载消耗量
   */
  private void loadConsumptionDetail() {
    // Uses the record id from the intent; the result arrives in the GetConsumptionDetailResult
    // handler.
    GetConsumptionDetailJob job = new GetConsumptionDetailJob(consumptionInfo.id);
    startJob(job);
  }

  public void onEventMainThread(ConsumptionEntity.GetConsumptionDetailResult result) {
    // The refresh spinner is stopped first so it ends on success, empty data and failure alike.
    refreshLayout.finishRefresh();

    if (result.isSucc) {
      if (result.consumptionDetail != null) {
        // A project record opened without project info gets one built from the detail's ppid and
        // name plus the department, and the adapter is given it.
        if (projInfo == null && deptInfo != null) {
          projInfo = new ProjInfo();
          projInfo.ppid = result.consumptionDetail.ppid;
          projInfo.projName = result.consumptionDetail.projName;
          projInfo.deptId = deptInfo.getId();
          projInfo.deptName = deptInfo.getName();
          adapter.setProjInfo(projInfo);
        }

        // The record and edit buttons only receive icons after a successful load, which keeps them
        // hidden until there is data to act on.
        topBar.setSecondBtnUI(R.drawable.topbar_consumption_record_selector);
        topBar.setThirdBtnUI(R.drawable.topbar_consumption_edit_selector);

        consumptionDetail = result.consumptionDetail;

        // Created once and reused on later refreshes so repeated loads do not stack headers.
        if (headerView == null) {
          headerView = new ConsumptionHeaderView(this);
          headerView.setEditable(false);
          adapter.addHeaderView(headerView);
        }
        if (deptInfo == null) {
          // The display name is realname when it is non-empty, else username.
          headerView.bindWithUser(consumptionDetail.consumptionType, consumptionInfo.uuid, ((consumptionInfo.realname != null && !consumptionInfo.realname.isEmpty()) ? consumptionInfo.realname : consumptionInfo.username), consumptionDetail.startDateMillis, consumptionDetail.endDateMillis);
        } else {
          headerView.bindWithProject(consumptionDetail.consumptionType, consumptionInfo.uuid, ((consumptionInfo.realname != null && !consumptionInfo.realname.isEmpty()) ? consumptionInfo.realname : consumptionInfo.username), consumptionDetail.startDateMillis, consumptionDetail.endDateMillis, consumptionDetail.projName);
        }

        adapter.setNewData(consumptionDetail.consumptionItemList);

        // With no attachments the footer is removed, which also clears one left from an earlier
        // load.
        if (consumptionDetail.attachmentList == null || consumptionDetail.attachmentList.isEmpty()) {
          adapter.removeFooterView(footerView);
        } else {
          showAttachments(consumptionDetail.attachmentList);
        }
      } else {
        adapter.setErrorMsg(ConsumptionDetailActivity.this, R.drawable.hint_net_error, "没有查询到消耗量数据", new BaseQuickAdapter.OnNetRetryListener() {
          @Override
          public void onNetRetry() {
            loadConsumptionDetail();
          }
        });
      }
    } else {
      if (!result.isExceptionHandled) {
        String errMsg;
        if (result.errCode == 1001) {
          // 无权限时优先使用服务端返回的提示
          errMsg = (result.errMsg != null && !result.errMsg.isEmpty()) ? result.errMsg
              : "无\"查看消耗量\"功能使用权限，请联系企业管理员";
        } else {
          errMsg = result.getErrMsg();
        }
        // With nothing loaded yet, the buttons are hidden and a full error page with retry is
        // shown; with data already shown, only a toast appears and the old data stays.
        if (adapter.getData().isEmpty()) {
          topBar.setSecondBtnUI(-1);
          topBar.setThirdBtnUI(-1);
          adapter.setErrorMsg(ConsumptionDetailActivity.this, R.drawable.hint_net_error, errMsg, new BaseQuickAdapter.OnNetRetryListener() {
            @Override
            public void onNetRetry() {
              loadConsumptionDetail();
            }
          });
        } else {
          showToast(errMsg);
        }
      }
    }
  }

  /**
   * 加载操作记录
   */
  public void loadOperationRecords() {
    // Does nothing without record info, so no busy indicator is shown in that case.
    if (consumptionInfo != null) {
      GetConsumptionOperationJob job = new GetConsumptionOperationJob(consumptionInfo.id);
      startJobWithBusyIndicator(job, "正在加载...");
    }
  }

  /**
   * 显示操作记录
   */
  public void onEventMainThread(GetConsumptionOperationEvent event) {
    // Dismisses the indicator shown by loadOperationRecords before any branch runs.
    dismissBusyIndicator();

    if (event.isSucc) {
      if (event.consumpOperationInfoList != null && !event.consumpOperationInfoList.isEmpty()) {
        showOperationRecords(event.consumpOperationInfoList);
      } else {
        showToast("未查询到此条消耗量的操作记录");
      }
    } else {
      if (!event.isExceptionHandled) {
        String errMsg;
        if (event.errCode == 1001) {
          errMsg = (event.errMsg != null && !event.errMsg.isEmpty()) ? event.errMsg
              : "无\"查看消耗量\"功能使用权限，请联系企业管理员";
        } else {
          errMsg = event.getErrMsg();
        }
        showToast(errMsg);
      }
      // After a failed reload the drawer is still opened, showing the records the fragment already
      // held.
      if (pendingCloseDrawer && drawerLayout != null && rightMenuFrame != null) {
        drawerLayout.openDrawer(rightMenuFrame);
      }
    }
    pendingCloseDrawer = false;
  }

  /**
   * 显示附件
   */
  private void showAttachments(List<ConsumptionEntity.ConsumptionAttachmentVo> attachments) {
    // Each attachment becomes a type-2 item whose source is a preview-flagged document info with
    // the extension taken from the file name; the open handler uses that source.
    List<AttachmentItem> infos = new ArrayList<>();

    for (ConsumptionEntity.ConsumptionAttachmentVo attachment : attachments) {
      AttachmentItem exAttach = new AttachmentItem();
      exAttach.name = attachment.name;
      exAttach.size = attachment.size;
      exAttach.type = 2;

      AddAttachBaseAdapter.BvDocInfo pickItemVO = new AddAttachBaseAdapter.BvDocInfo();
      pickItemVO.fileuuid = attachment.uuid;
      pickItemVO.filename = attachment.name;
      pickItemVO.extension = FileUtils.getFileExtension(pickItemVO.filename);
      pickItemVO.filesize = attachment.size;
      pickItemVO.isPreview = true;
      exAttach.source = pickItemVO;

      ((List) infos).add(exAttach);
    }

    attachmentView.replaceAttachments((List) infos);
    // The footer is added only when no footer is present, so refreshing with attachments reuses
    // the same footer.
    if (adapter.getFooterLayoutCount() == 0) {
      adapter.addFooterView(footerView);
    }
  }

  /**
   * 项目信息（含模型文件）返回后继续之前的操作
   */
  public void onEventMainThread(GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult result) {
    dismissBusyIndicator();

    // Fields are copied only when the result succeeded and both projInfo and the model info are
    // present; otherwise the pending action is dropped silently.
    if (result.isSucc && result.projectCoInfo != null) {
      if (projInfo != null && result.projectCoInfo.modelInfo != null) {

        projInfo.modelFileUuid = result.projectCoInfo.modelInfo.fileUUID;
        projInfo.projType = result.projectCoInfo.projType;
        projInfo.subType = result.projectCoInfo.subType;
        projInfo.productId = result.projectCoInfo.productId;

        // A remembered item view means an item click is pending; null means the edit button
        // started the request.
        if (currentConsumptionView != null) {
          currentConsumptionView.handleRelation();
        } else {
          ConsumptionEditActivity.start(this, projInfo, consumptionDetail, consumptionInfo);
        }
      }
    } else {
      if (!result.isExceptionHandled) {
        showToast(result.getErrMsg());
      }
    }

    // Cleared in every case so a later edit-button result cannot reuse a stale item view.
    currentConsumptionView = null;
  }

  static {
    ajc$preClinit();
  }
  private static void ajc$preClinit() {
    // Prepares the static join point part for collectLog once per class, before any instance logs
    // an action.
    Factory factory = new Factory("ConsumptionDetailActivity.java", ConsumptionDetailActivity.class);
    collectLogStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.activity.ConsumptionDetailActivity", "java.lang.String", "function", "", "void"), 405);
  }
}
