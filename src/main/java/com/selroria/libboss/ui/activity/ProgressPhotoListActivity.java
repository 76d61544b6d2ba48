/*
 * Shows the photos of one progress group in a four-column grid of date headers and photo cells,
 * loaded 100 at a time. A pull-to-refresh, a group change in the top bar, or the retry button each
 * go through refreshData and the refresh listener to loadPhotos with loadingMore false; scrolling
 * to the end calls loadPhotos with loadingMore true. loadPhotos starts a job whose result arrives
 * through the event bus at onEventMainThread, which either replaces or appends the adapter data.
 * Between pages, saveLastPageKeys records the cursor of the last photo, and removeDuplicatePhotos
 * uses it to drop repeats from the next page.
 */
package com.selroria.libboss.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.libboss.R;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.libboss.job.GetProgressGroupPhotoListJob;
import com.selroria.libboss.job.GetProgressTimelinePhotoJob;
import com.selroria.libboss.ui.view.SelectGroupTopbar;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import app.adapter2.ProgressTimelineAdapter;
import decoration.HeaderItemDecoration;
import listener.OnItemClickListener;
import app.util2.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProgressPhotoListActivity extends MyLubanBaseActivity {

  protected String deptId;
  protected Integer groupType;
  protected String groupId;
  /**
   * Tells onEventMainThread whether the pending result is a first page (replace the data) or a
   * next page (append); it is set just before each loadPhotos call.
   */
  private boolean loadingMore;
  /**
   * Set when the user picks a different group, so that a failed reload shows the full error view
   * instead of a toast over the old group's photos; onEventMainThread clears it after every
   * result.
   */
  private boolean groupChanged;
  /**
   * Paging keys of the last shown photo, written by saveLastPageKeys and compared by
   * removeDuplicatePhotos; a successful first page resets them to null before they are saved
   * again.
   */
  private Long lastPhotoDate;
  private Long lastUpdateTime;
  /**
   * Attachment ids of the trailing photos that share both lastPhotoDate and lastUpdateTime, which
   * are the photos that may come back at the start of the next page.
   */
  private ArrayList<String> loadedAttachmentIds = new ArrayList<>();

  /**
   * Passes the filter and the group choices as extras that initData reads back; the list is cast
   * to Serializable, so callers must pass a serializable List such as ArrayList or the cast
   * throws.
   */
  public static void launch(Activity activity, Integer type, String deptId, String groupId,
      String curGroupName, List<ProgressEntity.ProgressPhotoGroupItem> groupList) {
    Intent intent = new Intent(activity, ProgressPhotoListActivity.class);
    intent.putExtra("deptId", deptId);
    intent.putExtra("curGroupId", groupId);
    intent.putExtra("curGroupName", curGroupName);
    intent.putExtra("groupList", (Serializable) groupList);
    intent.putExtra("groupType", type);
    activity.startActivity(intent);
  }

  @Override
  protected void setContentView() {
    super.setContentView();
    setContentView(R.layout.activity_progress_photolist);
  }

  protected SelectGroupTopbar topbar;
  protected MaterialRefreshLayout refreshLayout;
  private RecyclerView recyclerView;

  @Override
  protected void bindView() {
    super.bindView();
    topbar = (SelectGroupTopbar) findViewById(R.id.topbar);
    refreshLayout = (MaterialRefreshLayout) findViewById(R.id.mrl_photolist);
    recyclerView = (RecyclerView) findViewById(R.id.rv_photolist);
  }

  /**
   * Uses topbar, so it must run after bindView has looked up the views; a missing groupType extra
   * becomes -1.
   */
  protected void initData() {
    Intent intent = getIntent();
    if (intent != null) {
      deptId = intent.getStringExtra("deptId");
      groupType = intent.getIntExtra("groupType", -1);
      groupId = intent.getStringExtra("curGroupId");
      String groupName = intent.getStringExtra("curGroupName");
      topbar.setTitle(groupName);
      List<ProgressEntity.ProgressPhotoGroupItem> groupList =
          (List<ProgressEntity.ProgressPhotoGroupItem>) intent.getSerializableExtra("groupList");
      topbar.setGroupList(groupList);
    }
  }

  @Override
  protected void initView() {
    super.initView();
    initData();
    topbar.setOnTopbarListener(new SelectGroupTopbar.TopbarListener() {
      @Override public void onGroupSelected(ProgressEntity.ProgressPhotoGroupItem item) {
        // Re-selecting the current group does nothing, so no reload is started.
        if (TextUtils.equals(groupId, item.groupId)) {
          return;
        }
        groupId = item.groupId;
        groupChanged = true;
        refreshData();
      }

      @Override public void onLeftClick() {
        finish();
      }
    });

    refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
      // Every pull or autoRefresh is a first-page load, so the load-more flag is cleared before
      // the request.
      @Override public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        loadingMore = false;
        loadPhotos(groupId);
      }
    });

    final int spanCount = 4;
    GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
    recyclerView.setLayoutManager(layoutManager);

    HeaderItemDecoration headerItemDecoration = new HeaderItemDecoration.Builder(1)
        .setIncludeEdge(false)
        .setSkipHeader(true)
        .build();
    recyclerView.addItemDecoration(headerItemDecoration);
    // Side paddings of 16dp and 8dp are used while photos are shown; onEventMainThread sets them
    // to zero for the empty or error view and restores them when photos arrive.
    recyclerView.setPadding(DensityUtils.dp2px(this, 16.0F), 0, DensityUtils.dp2px(this, 8.0F), 0);
    adapter = new ProgressTimelineAdapter(new ArrayList<ProgressEntity.ProgressTimelineItemInfo>());
    adapter.setAutoLoadMoreSize(8);
    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override public void onLoadMoreRequested() {
        loadingMore = true;
        loadPhotos(groupId);
      }
    });
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override public  void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          ProgressEntity.ProgressTimelineItemInfo itemInfo = (ProgressEntity.ProgressTimelineItemInfo) adapter.getItem(position);
          // Type 2 items are photos; headers (type 1) and photos without info open nothing.
          if (itemInfo.itemType == 2
              && itemInfo.photoInfo != null) {
            ArrayList<ProgressEntity.ProgressPhotoInfo> photoInfos = getPhotoInfoList();
            // The preview receives only photos, so the adapter position is shifted down by the
            // number of headers above it to index that list.
            int itemPos = getPhotoDataPosition(position);

            PreviewPhotoDetailActivity.launch(ProgressPhotoListActivity.this, photoInfos, itemPos);
          }
      }
    });
    recyclerView.setAdapter(adapter);
    // Starts the first load through the refresh listener.
    refreshData();
  }

  private ProgressTimelineAdapter adapter;

  public ArrayList<ProgressEntity.ProgressPhotoInfo> getPhotoInfoList() {
    ArrayList<ProgressEntity.ProgressTimelineItemInfo> itemInfoList = (ArrayList<ProgressEntity.ProgressTimelineItemInfo>) adapter.getData();
    ArrayList<ProgressEntity.ProgressPhotoInfo> photoInfos = new ArrayList<>();
    for (int i = 0 ; i < itemInfoList.size(); i++) {
      if (itemInfoList.get(i).itemType == 2) {
        photoInfos.add(itemInfoList.get(i).photoInfo);
      }
    }

    return photoInfos;
  }

  // Converts an adapter position into an index among photo items by skipping the header items before it.
  public int getPhotoDataPosition(int position) {
    // Example: with data [header, photo, photo, header, photo] and position 4, the headers at 0
    // and 3 are counted, giving 2, which is the third entry of getPhotoInfoList.
    ArrayList<ProgressEntity.ProgressTimelineItemInfo> itemInfoList = (ArrayList<ProgressEntity.ProgressTimelineItemInfo>) adapter.getData();
    for (int i = position - 1; i >= 0; i--) {
      if (itemInfoList.get(i).itemType == 1) {
        position--;
      }
    }
    return position;
  }

  private void refreshData() {
    // autoRefresh shows the spinner and fires onRefresh, so every reload path shares the
    // listener's loadPhotos call; before bindView the layout is null and nothing happens.
    if (refreshLayout != null) {
      refreshLayout.autoRefresh();
    }
  }

  @Override protected boolean shouldRegisterEventBus() {
    return true;
  }

  protected void loadPhotos(String groupId) {
    ProgressEntity.GetProgressGroupPhotoListParam param =
        new ProgressEntity.GetProgressGroupPhotoListParam();
    param.deptId = deptId;
    param.type = groupType;
    param.groupId = groupId;
    param.size = 100;

    // On load more, the cursor comes from the last adapter item, which must be a photo with
    // photoInfo; on refresh both keys are null, which requests the first page.
    param.lastPhotoDate = loadingMore ? adapter.getItem(
        adapter.getData().size() - 1).photoInfo.photoDate : null;
    param.lastUpdateTime = loadingMore ? adapter.getItem(
        adapter.getData().size() - 1).photoInfo.updateTime : null;

    GetProgressGroupPhotoListJob job = new GetProgressGroupPhotoListJob(param);
    startJob(job);
  }

  public void onEventMainThread(ProgressEntity.GetProgressGroupPhotoListResult result) {
    if (refreshLayout != null && refreshLayout.isRefreshing()) {
      refreshLayout.finishRefresh();
    }

    if (result.isSucc) {
      if (result.photoList == null || result.photoList.isEmpty()) {

        // An empty first page replaces the list with the empty-state view; an empty next page only
        // ends load-more and keeps the shown photos.
        if (!loadingMore) {
          recyclerView.setPadding(0, 0, 0, 0);
          adapter.setNewData(null);
          adapter.setErrorMsg(this, R.drawable.hint_content_empty, "暂无进度照片", null);
        } else {
          adapter.loadMoreEnd();
        }
        groupChanged = false;
        return;
      }

      recyclerView.setPadding(DensityUtils.dp2px(this, 16.0F), 0, DensityUtils.dp2px(this, 8.0F), 0);
      // Counted before duplicates are removed, so page fullness follows the server's page: 100
      // returned with 3 repeats removed adds 97 photos yet still allows another load.
      int resultCount = result.photoList.size();

      if (!loadingMore) {
        lastUpdateTime = null;
        lastPhotoDate = null;
        // A new first page starts a new paging sequence, so the dedup keys from the previous list
        // are dropped.
        loadedAttachmentIds.clear();
        adapter.setNewData(
            GetProgressTimelinePhotoJob.buildTimelineItems(result.photoList, null));
      } else {
        removeDuplicatePhotos(result.photoList);
        adapter.loadMoreComplete();
        // Read before addData changes the last item; the date of the last shown photo is given to
        // buildTimelineItems along with the new page.
        Long lastPhotoDate = adapter.getItem(adapter.getData().size() - 1).photoInfo.photoDate;
        adapter.addData(GetProgressTimelinePhotoJob.buildTimelineItems(result.photoList,
            lastPhotoDate));
      }

      if (resultCount < 100) {
        adapter.loadMoreEnd();
      }

      // Runs after both replace and append, so the keys always describe the current last photo.
      saveLastPageKeys();

    } else if (!result.isExceptionHandled){
      if (!loadingMore) {
        // With an empty list or a just-switched group, the full error view with retry replaces the
        // content; otherwise the photos stay and only a toast appears.
        if (adapter.getData().isEmpty() || groupChanged) {
          recyclerView.setPadding(0, 0, 0, 0);
          adapter.setNewData(null);
          adapter.setErrorMsg(this, R.drawable.hint_net_error, result.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
            @Override public void onNetRetry() {
              refreshData();
            }
          });
        } else {
          showToast(result.getErrMsg());
        }
      } else {
        // Marks the load-more attempt as failed in the adapter, while the photos already shown
        // stay.
        adapter.loadMoreFail();
      }
    }
    groupChanged = false;
  }

  // Drops photos already shown at the end of the previous page (same date, update time and attachment).
  private void removeDuplicatePhotos(ArrayList<ProgressEntity.ProgressPhotoInfo> photos) {
    // Paging resumes at the last photo's date and update time, so photos sharing both keys can
    // arrive again. Only those whose attachment id was recorded by saveLastPageKeys are removed,
    // and others with the same keys are kept. Each photo's photoDate and updateTime are called
    // with equals, so they must be non-null.
    Iterator<ProgressEntity.ProgressPhotoInfo> iterator = photos.iterator();
    while (iterator.hasNext()) {
      ProgressEntity.ProgressPhotoInfo photo = iterator.next();
      if (photo.photoDate.equals(lastPhotoDate) && photo.updateTime.equals(lastUpdateTime) && loadedAttachmentIds.contains(photo.attachmentId)) {
        iterator.remove();
      }
    }
  }

  // Remembers the paging keys of the last photo and the attachments sharing them.
  private void saveLastPageKeys() {
    // An empty list leaves the previous keys untouched.
    if (adapter == null || adapter.getData() == null || adapter.getData().isEmpty()) {
      return;
    }
    ProgressEntity.ProgressTimelineItemInfo lastItem = adapter.getItem(adapter.getData().size() - 1);
    if (lastItem == null || lastItem.itemType != 2 || lastItem.photoInfo == null) {
      return;
    }
    loadedAttachmentIds.clear();
    lastPhotoDate = lastItem.photoInfo.photoDate;
    lastUpdateTime = lastItem.photoInfo.updateTime;
    // Walks back from the end until the first non-photo item, collecting the ids of photos that
    // match both keys. Example: the tail [header, photo(d1,u1,a), photo(d2,u2,b), photo(d2,u2,c)]
    // gives keys d2,u2 and ids [c, b]; a is passed over and the header stops the loop.
    for (int i = adapter.getData().size(); i > 0; i--) {
      if (i - 1 < 0) {
        break;
      }
      ProgressEntity.ProgressTimelineItemInfo itemInfo = adapter.getItem(i - 1);
      if (itemInfo == null || itemInfo.itemType != 2 || itemInfo.photoInfo == null) {
        break;
      }
      if (lastPhotoDate != null && lastPhotoDate.equals(itemInfo.photoInfo.photoDate)
          && lastUpdateTime != null && lastUpdateTime.equals(itemInfo.photoInfo.updateTime)) {
        loadedAttachmentIds.add(itemInfo.photoInfo.attachmentId);
      }
    }
  }
}
