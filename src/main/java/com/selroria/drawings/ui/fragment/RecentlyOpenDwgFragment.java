/*
 * Shows a project's recently opened drawings in a pull-to-refresh list and keeps that list in step
 * with the server. Every refresh starts a DwgListSyncJob for the project's ppid. Its
 * CheckDwgUpdateEvent comes back through the event bus to onEventMainThread, which either fills
 * the adapter or shows an error. A refresh is triggered when the header finishes initialising,
 * when the tab becomes visible, after a file is deleted, and when a download this class started
 * succeeds. Updating a drawing asks the user first, then checks download rights, starts a download
 * and slides in the cancel button.
 */
package com.selroria.drawings.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selroria.drawings.R;
import com.selroria.drawings.job.DwgListSyncJob;
import com.selroria.drawings.jobparam.CheckDwgUpdateEvent;
import com.selroria.drawings.jobparam.GetDwgFileListEvent;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;

import org.AuthChecker;

import app.drawings.list.DwgListAdapter2;
import app.drawing2.DrawingTool;
import app.enums.DocAuthType;
import app.util2.DensityUtils;
import adapter.AdapterViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近下载
 */
public class RecentlyOpenDwgFragment extends DwgFileBaseFragment {

  /**
   * Static, so the task IDs collected here are shared by every instance of this fragment and last
   * as long as the class; onSuccess refreshes only for IDs in this list.
   */
  public static List<String> pendingTaskIds = new ArrayList<String>();
  /**
   * Replaced wholesale by the server-side map carried in each successful CheckDwgUpdateEvent.
   */
  private Map<String, GetDwgFileListEvent.DwgInfo> serverDwgInfos = new HashMap<>();


  @Override
  protected View createContentView(LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.fragment_recently_open_dwg, null);
    listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_dwg_list);
    return rootView;
  }

  @Override
  protected void initView() {
    super.initView();

    // The project comes from the "arg1" argument, so the fragment must be created with that
    // Serializable set before initView runs; the download records for its ppid are loaded next.
    projInfo = (ProjInfo) getArguments().getSerializable("arg1");
    ProjDocDownloadMgr.Instance().initDownloadRecord((long) projInfo.ppid.intValue());
    // Starts with an empty list; rows appear only once the first sync event arrives.
    adapter = new DwgListAdapter2(getActivity(), R.layout.listitem_dwg_file, new ArrayList<GetDwgFileListEvent.DwgInfo>(),
        this, "", 0);
    listView.getRefreshableView().setAdapter(adapter);

    // Starts the first sync automatically as soon as the pull header is ready, without waiting for
    // the user to pull.
    listView.setHeaderInitCompleteListener(new PullToRefreshBase.OnHeaderInitCompleteListener() {
      @Override
      public void onFinish() {
        listView.setRefreshing();
      }
    });
    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        CheckDwgUpdateEvent.Arg arg = new CheckDwgUpdateEvent.Arg();
        arg.ppid = projInfo.ppid;
        // The result is not returned here; it arrives later as a CheckDwgUpdateEvent handled by
        // onEventMainThread.
        startJob(new DwgListSyncJob(arg));
      }
    });


  }


  @Override
  protected void onFileDeleted() {
    super.onFileDeleted();

    listView.setRefreshing();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // The visibility hint can arrive before createContentView has set listView, hence the null
    // check.
    if (isVisibleToUser && listView != null) {
      listView.setRefreshing();
    }
  }

  @Override
  public void onCancelDownloadClick(GetDwgFileListEvent.DwgInfo data, AdapterViewHolder helper) {
    super.onCancelDownloadClick(data, helper);
  }

  public void onEventMainThread(CheckDwgUpdateEvent event) {
    // Stops the refresh spinner first, whatever the outcome.
    listView.onRefreshComplete();

    if (event.isSucc) {
      // Clear then putAll, so entries from an earlier sync that the server no longer reports do
      // not linger.
      serverDwgInfos.clear();
      serverDwgInfos.putAll(event.cacheServer);
      if (!event.result.isEmpty()) {
        listView.clearErrorMsg();
        adapter.replaceData(event.result);
      } else {
        listView.setErrorMsg(R.drawable.hint_content_empty, "没有搜索到图纸资料", null);
      }
    } else {
      if (!event.isExceptionHandled) {
        // Code 1005 gets a permission message: the server's text if it sent one, otherwise the
        // built-in hint that the project is not accessible or does not exist.
        if (event.errCode == 1005) {
          String errMsg = null;
          if (event.errMsg == null || event.errMsg.isEmpty()) {
            errMsg = "无当前工程权限或工程不存在！\n详情请咨询企业管理员";
          } else {
            errMsg = event.errMsg;
          }

          // With no rows yet, the message fills the list area; with rows already shown, they are
          // kept and only a toast appears. The other error branch below follows the same rule.
          if (adapter.getData().isEmpty()) {
            listView.setErrorMsg(R.drawable.hint_data_empty, errMsg, null);
          } else {
            Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
          }
        } else {
          final String finalErrMsg = event.getErrMsg();
          if (adapter.getDataCount() == 0) {
            // The retry callback re-enters the refresh cycle, so pulling from the start must stay
            // enabled.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setErrorMsg(R.drawable.hint_net_error, finalErrMsg, new PullToRefreshBase.OnRetryListener() {
              @Override
              public void onNetRetry() {
                listView.setRefreshing();
              }
            });
          } else {
            Toast.makeText(getActivity(), finalErrMsg, Toast.LENGTH_SHORT).show();
          }

        }
      }
    }

  }

  @Override
  public void onUpdateClick(final GetDwgFileListEvent.DwgInfo data, final AdapterViewHolder helper) {

    // "Open directly" only closes the dialog; "Update" downloads the newer server version.
    new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("服务器存在最新版本图纸文件，是否更新？")
        .setNegativeButton("直接打开", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

          }
        }).setPositiveButton("更新", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        downloadDwg(data, helper);
      }
    }).show();
  }

  private void downloadDwg(GetDwgFileListEvent.DwgInfo dwgInfo, AdapterViewHolder helper) {
    // Returns here when the user lacks download rights for this drawing.
    if (!AuthChecker.checkAuth(getActivity(), canAuth, dwgInfo.authStatuses, DocAuthType.DOC_AUTHTYPE_DOWNLOAD)) {
      return;
    }

    ProjDocDownloadDao projDocDownloadDao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
    // Looks up the stored download row for this docId; when it exists with a positive last-open
    // time, that time is copied onto dwgInfo before it is turned into download attributes.
    ProjDocDownload projDocDownload = projDocDownloadDao.queryBuilder()
        .where(ProjDocDownloadDao.Properties.DocID.eq(dwgInfo.docId)).unique();
    if (projDocDownload != null && projDocDownload.getLastOpenTime() > 0) {
      dwgInfo.lastOpenTime = projDocDownload.getLastOpenTime();
    }
    String downloadTaskId = ProjDocDownloadMgr.Instance().startDownload(DrawingTool.toProjDocAttr(dwgInfo));
    // Recorded so onSuccess can tell this fragment's downloads apart from others reported to it.
    pendingTaskIds.add(downloadTaskId);

    if (downloadTaskId != null) {
      ImageView imageView = (ImageView) helper.getView(R.id.cancle_down_btn);
      imageView.setVisibility(View.VISIBLE);
      // Slides the cancel button in from 46dp to the right to its resting place over 300 ms.
      ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "translationX",
          DensityUtils.dp2px(getActivity(), 46), 0);
      objectAnimator.setDuration(300);
      objectAnimator.start();
    }
  }

  @Override
  public void onSuccess(String taskId) {
    super.onSuccess(taskId);

    // Only downloads started through downloadDwg force a refresh, so the list picks up the new
    // local copy.
    if (pendingTaskIds.contains(taskId)) {
      listView.setRefreshing();
    }
  }

  @Override
  protected boolean shouldRegisterEventBus() {
    // Required so that onEventMainThread receives CheckDwgUpdateEvent.
    return true;
  }
}
