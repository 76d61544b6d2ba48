/*
 * Shows a paged, pull-to-refresh list of consumption details for the department and consumption
 * type carried in the launch intent. Refresh and load-more both go through loadData, which turns
 * the shared loadMode and pageNum into a GetMultiConsumptionDetailJob. The result event then
 * replaces or appends list data according to that same loadMode. Tapping an item either hands it
 * straight to its ConsumptionView or first fetches project info by ppid. That reply fills the
 * matching rows' ProjInfo, caches it by ppid and resumes the stored view, with both replies
 * arriving through event-bus handlers on the main thread.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter3.ConsumptionDetailAdapter;
import app.permission.RefreshMode;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.bimview4phone.jobs.GetMultiConsumptionDetailJob;
import com.selroria.bimview4phone.jobs.GetProjectInfoByPpidJob;
import com.selroria.bimview4phone.ui.view.ConsumptionView;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.util.ArrayList;

/**
 * 查看消耗量明细列表
 */
public class MultiConsumptionDetailActivity extends MyLubanBaseActivity {
  private static final String PRE = MultiConsumptionDetailActivity.class.getSimpleName();

  /**
   * Intent extra key, prefixed with the class name so it is scoped to this screen.
   */
  private static final String LOCAL_PARAMS = PRE + ".localParam";
  /**
   * Rows per request; a page shorter than this is taken as the last one.
   */
  private static final int PAGE_SIZE = 12;

  private TopBar topBar;
  private MaterialRefreshLayout refreshLayout;
  private RecyclerView recyclerView;

  private ConsumptionEntity.MultiConsumptionDetailLocalParam localParam;

  private ConsumptionDetailAdapter adapter;

  private View headerView;

  //当前页码
  private int pageNum;
  //当前加载模式
  private RefreshMode loadMode = RefreshMode.DEFAULT;
  //按ppid缓存的项目信息
  private SparseArray<ProjInfo> projInfoCache = new SparseArray<>();

  private ConsumptionView consumptionView;

  public static void launch(Activity launcher, ConsumptionEntity.MultiConsumptionDetailLocalParam param) {
    Intent intent = new Intent(launcher, MultiConsumptionDetailActivity.class);
    // The parameter travels as a Serializable extra and is read back in bindView.
    intent.putExtra(LOCAL_PARAMS, param);
    launcher.startActivity(intent);
  }

  @Override
  protected boolean shouldRegisterEventBus() {
    // Returning true has the base activity register for events, which both onEventMainThread
    // handlers depend on.
    return true;
  }

  @Override
  protected void bindView() {
    super.bindView();
    setContentView(R.layout.activity_multi_consumption_detail);

    // A missing extra ends the screen at once with a toast, before any views are looked up.
    localParam = (ConsumptionEntity.MultiConsumptionDetailLocalParam) getIntent().getSerializableExtra(LOCAL_PARAMS);
    if (localParam == null) {
      showToast("参数异常");
      finish();
      return;
    }

    topBar = (TopBar) getViewById(R.id.topbar_multi_consumption_detail);
    refreshLayout = (MaterialRefreshLayout) getViewById(R.id.mrl_multi_consumption_detail);
    recyclerView = (RecyclerView) getViewById(R.id.rv_multi_consumption_detail);
  }

  @Override
  protected void initView() {
    super.initView();

    topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "消耗量明细", R.drawable.topbar_bg2);
    topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
      @Override
      public void onFirstBtnClick() {
        finish();
      }
    });

    // The listener is set before autoRefresh so the first automatic refresh goes through loadData
    // in REFRESH mode, starting from page 1.
    refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
      @Override
      public void onRefresh(MaterialRefreshLayout refreshLayout) {
        loadMode = RefreshMode.REFRESH;
        loadData();
      }
    });

    refreshLayout.autoRefresh();

    setupList();
  }

  private void setupList() {
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new ConsumptionDetailAdapter(R.layout.multi_consumption_detail_recycle_item, null,
        localParam.projType == null ? 2 : 1);

    //部门名称和消耗量名称在这里固定展示
    headerView = LayoutInflater.from(this).inflate(R.layout.multi_consumption_detail_header_view, null);
    TextView tvDept = headerView.findViewById(R.id.tv_multi_consumption_detail_header_dept);
    TextView tvConsumptionName = headerView.findViewById(R.id.tv_multi_consumption_detail_header_consumption_type);

    tvDept.setText(localParam.projInfo.deptName);
    tvConsumptionName.setText(localParam.consumptionTypeName);

    recyclerView.setAdapter(adapter);

    adapter.setAutoLoadMoreSize(2);
    adapter.setOnLoadMoreListener(new com.chad.library2.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        // A load-more during a running refresh is closed at once without a request. Both share
        // loadMode and pageNum, so the refresh result would otherwise be handled as an appended
        // page.
        if (refreshLayout.isRefreshing()) {
          adapter.loadMoreComplete();
          return;
        }
        loadMode = RefreshMode.LOAD;
        loadData();
      }
    });

    adapter.setItemClickListener(new ConsumptionDetailAdapter.ConsumptionItemClickListener() {
      @Override
      public void onItemClick(ConsumptionView clickedView) {
        // Kept so the project-info result handler can resume the relation on this same view.
        consumptionView = clickedView;

        ProjInfo projInfo = clickedView.getProjInfo();
        ConsumptionEntity.ConsumptionCustomItem customItem =
            clickedView.getConsumptionCustomItem();

        //已有模型或关联类型为1时直接处理关联，否则先查询项目信息
        if (!TextUtils.isEmpty(projInfo.modelFileUuid)
            || customItem.relateType.intValue() == 1) {
          clickedView.handleRelation();
          return;
        }

        // The reply arrives in the GetProjectInfoByPpidResult handler, which also dismisses the
        // busy indicator.
        startJobWithBusyIndicator(new GetProjectInfoByPpidJob(projInfo.ppid), "请稍候...");
      }
    });
  }

  private void loadData() {
    ConsumptionEntity.MultiConsumptionDetailParam param = new ConsumptionEntity.MultiConsumptionDetailParam();

    param.deptId = localParam.deptId;
    param.projType = localParam.projType;
    param.groups = localParam.groups;
    param.startDateMillis = localParam.startDateMillis;
    param.endDateMillis = localParam.endDateMillis;
    param.consumptionType = localParam.consumptionType;
    param.consumptionName = localParam.consumptionName;
    param.consumptionUnit = localParam.consumptionUnit;

    // REFRESH restarts at page 1, LOAD advances one page and DEFAULT leaves pageNum as it is;
    // after a refresh and two load-mores the request asks for page 3.
    if (loadMode == RefreshMode.REFRESH) {
      pageNum = 1;
    } else if (loadMode == RefreshMode.LOAD) {
      pageNum ++;
    }

    param.pageNum = pageNum;
    param.pageSize = PAGE_SIZE;

    // localParam.projInfo is passed to the job alongside the request parameters.
    startJob(new GetMultiConsumptionDetailJob(param, localParam.projInfo));
  }

  public void onEventMainThread(ConsumptionEntity.MultiConsumptionDetailResult result) {
    // The spinner is ended first so it stops on both success and failure.
    if (refreshLayout.isRefreshing()) {
      refreshLayout.finishRefresh();
    }

    if (result.isSucc && result.consumptionDetails != null) {
      //填充已缓存的项目信息
      attachProjInfo(result.consumptionDetails);

      if (loadMode == RefreshMode.REFRESH) {
        // The header is added only when the header layout is absent or empty, so repeated
        // refreshes do not stack copies.
        if (adapter.getHeaderLayout() == null ||
            adapter.getHeaderLayout().getChildCount() == 0) {
          adapter.addHeaderView(headerView);
        }
        adapter.setNewData(result.consumptionDetails);
      } else if (loadMode == RefreshMode.LOAD) {
        adapter.loadMoreComplete();
        adapter.addData(result.consumptionDetails);
      }

      // A short page ends load-more: with PAGE_SIZE 12, a reply of 7 rows marks the list complete.
      if (result.consumptionDetails.size() < PAGE_SIZE) {
        adapter.loadMoreEnd();
      }
      return;
    }

    // A failed load-more undoes the increment, so a failed request for page 3 leaves pageNum at 2
    // and the next attempt asks for page 3 again.
    if (loadMode == RefreshMode.LOAD) {
      pageNum --;
    }

    // Errors already handled elsewhere are not shown again. A failed refresh on an empty list
    // shows a retry view that refreshes again, while a non-empty list keeps its rows and only gets
    // a toast.
    if (!result.isExceptionHandled) {
      if (loadMode == RefreshMode.REFRESH) {
        if (adapter.getData().isEmpty()) {
          adapter.setErrorMsg(this, R.drawable.hint_net_error, result.getErrMsg(),
              new com.chad.library2.adapter.base.BaseQuickAdapter.OnNetRetryListener() {
                @Override
                public void onNetRetry() {
                  refreshLayout.autoRefresh();
                }
              });
        } else {
          Toast.makeText(this, result.getErrMsg(), Toast.LENGTH_SHORT).show();
        }
      } else if (loadMode == RefreshMode.LOAD) {
        adapter.loadMoreFail();
        Toast.makeText(this, result.getErrMsg(), Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * 将加载的项目信息的放入明细中
   */
  private void attachProjInfo(ArrayList<ConsumptionEntity.ConsumptionDetail> details) {
    // New pages reuse ProjInfo objects cached from earlier lookups, so tapping a row whose project
    // was already fetched may not need another lookup.
    for (ConsumptionEntity.ConsumptionDetail detail : details) {
      if (projInfoCache.get(detail.ppid) != null) {
        detail.projInfo = projInfoCache.get(detail.ppid);
      }
    }
  }

  public void onEventMainThread(GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult result) {
    dismissBusyIndicator();
    if (result.isSucc && result.projectCoInfo != null) {
      //补充预览页面信息
      for (ConsumptionEntity.ConsumptionDetail detail : adapter.getData()) {
        if (result.projectCoInfo.ppid.equals(detail.ppid)
              && detail.projInfo != null
              && result.projectCoInfo.modelInfo != null) {
          detail.projInfo.modelFileUuid = result.projectCoInfo.modelInfo.fileUUID;
          detail.projInfo.projType = result.projectCoInfo.projType;
          detail.projInfo.subType = result.projectCoInfo.subType;
          detail.projInfo.productId = result.projectCoInfo.productId;

          // Only the first matching row's ProjInfo object is cached, stored as the same object, so
          // rows attached from the cache later share it.
          if (projInfoCache.get(result.projectCoInfo.ppid) == null) {
            projInfoCache.put(result.projectCoInfo.ppid, detail.projInfo);
          }
        }
      }

      // Resumes the click stored in onItemClick; this runs even if no row matched.
      consumptionView.handleRelation();
      return;
    }

    if (!result.isExceptionHandled) {
      showToast(result.getErrMsg());
    }
  }
}
