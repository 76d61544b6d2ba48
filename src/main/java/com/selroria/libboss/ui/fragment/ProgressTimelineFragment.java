/*
 * Shows a department's progress photos as a four-column timeline grid, fetched in pages of up to
 * 100 by a background job whose result comes back through onEventMainThread. loadPhotos starts the
 * job, and when loadingMore is set it sends the last shown photo's date and update time as the
 * paging cursor. The result handler either replaces the list (first load or refresh) or appends a
 * page. After each page it records the attachment IDs that share the last photo's date and update
 * time, so removeDuplicates can drop them from the next page. A shared AppConfig flag makes the
 * fragment reload from the top when it becomes visible again, unless a request is already in
 * flight.
 */
package com.selroria.libboss.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.libboss.R;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.libboss.job.GetProgressTimelinePhotoJob;
import com.selroria.libboss.ui.activity.PreviewPhotoDetailActivity;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;

import java.util.ArrayList;
import java.util.Iterator;

import listener.OnItemClickListener;
import app.adapter2.ProgressTimelineAdapter;
import app.permission.AppConfig;
import app.util2.DensityUtils;
import decoration.HeaderItemDecoration;

/**
 * 项目进度
 */
public class ProgressTimelineFragment extends BVLazyLoadingFragment {

    private RecyclerView recyclerView;
    private ProgressTimelineAdapter timelineAdapter;

    private String deptId;
    /**
     * True while the pending request appends the next page, false for a first load or refresh;
     * loadPhotos reads it to decide whether to send a cursor, and the result handler reads it to
     * decide between append and replace.
     */
    private boolean loadingMore;
    /**
     * Set when a job starts and cleared by any result event; refreshOnVisible does nothing while
     * it is true.
     */
    private boolean loading;
    /**
     * Together with lastUpdateTime and attachmentIds, identifies the photos at the tail of the
     * list that the next page may return again; set by collectAttachmentIds and reset on each
     * fresh load.
     */
    private Long lastPhotoDate;
    private Long lastUpdateTime;
    // 最后一页数据中可能重复的照片ID列表
    private ArrayList<String> attachmentIds = new ArrayList<>();

    /**
     * The key is built from the class's simple name, so onCreate must build the same key to read
     * deptId back.
     */
    public static ProgressTimelineFragment newInstance(String deptId){
        ProgressTimelineFragment timelineFragment = new ProgressTimelineFragment();
        Bundle argments = new Bundle();
        argments.putString(ProgressTimelineFragment.class.getSimpleName() + ".deptId", deptId);
        timelineFragment.setArguments(argments);
        return timelineFragment;
    }

    /**
     * Called from both setUserVisibleHint and onResume, because either one can mark the moment the
     * fragment is shown; clearing the shared flag means one pending request causes a single
     * reload.
     */
    public void refreshOnVisible() {
        if (mLoaded && !loading) {
            if (getUserVisibleHint() && AppConfig.getInstance().timelineRefreshPending) {
                // Reset before loadPhotos so the request carries no cursor and the result replaces
                // the whole list.
                loadingMore = false;
                loadPhotos();
                //滚动至可见区域顶部
                recyclerView.getLayoutManager().scrollToPosition(0);
                AppConfig.getInstance().timelineRefreshPending = false;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshOnVisible();
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle argument = getArguments();
        if (argument != null){
            // A missing key yields an empty deptId; with no arguments at all, deptId stays null.
            deptId = argument.getString(ProgressTimelineFragment.class.getSimpleName() + ".deptId", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnVisible();
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_progress, null);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_progress);
    }

    @Override
    public void initData() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        timelineAdapter = new ProgressTimelineAdapter(null);

        timelineAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.recycler_loading_view, null));
        recyclerView.setAdapter(timelineAdapter);
        HeaderItemDecoration headerItemDecoration = new HeaderItemDecoration.Builder(1)
                .setShowTop(false)
                .setShowBottom(true)
                .build();
        recyclerView.addItemDecoration(headerItemDecoration);
        recyclerView.setPadding(DensityUtils.dpToPx(getActivity(), 16.0F), 0, DensityUtils.dpToPx(getActivity(), 8.0F), 0);
        // Sets how close to the end of the list the adapter library fires onLoadMoreRequested,
        // here 8 items.
        timelineAdapter.setAutoLoadMoreSize(8);
        timelineAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Must be set before loadPhotos, which then reads the last item as the cursor.
                loadingMore = true;
                loadPhotos();
            }
        }); //设置自动加载更多

        timelineAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProgressEntity.ProgressTimelineItemInfo timelineItem = (ProgressEntity.ProgressTimelineItemInfo)adapter.getItem(position);
                // Only type 2 items that carry photoInfo open a preview; type 1 items, which
                // getDataPosition treats as non-photo rows, are ignored.
                if (timelineItem.itemType == 2 && timelineItem.photoInfo != null) {
                    //点击照片, 预览照片
                    ArrayList<ProgressEntity.ProgressPhotoInfo> progressPhotoInfos = getPhotoList();
                    // The preview receives only photos, so the adapter position is converted into
                    // an index within getPhotoList.
                    int positioin = getDataPosition(position);
                    PreviewPhotoDetailActivity.launch(getActivity(), progressPhotoInfos, positioin);
                }
            }
        });

        loadPhotos();
        // Cleared after the first load so the following visibility callbacks do not reload the
        // same data.
        AppConfig.getInstance().timelineRefreshPending = false;
    }

    /**
     * 获取当前的图片列表
     */
    public ArrayList<ProgressEntity.ProgressPhotoInfo> getPhotoList() {
        // Keeps each type 2 item's photoInfo in adapter order; the result is the list that
        // getDataPosition indexes into.
        ArrayList<ProgressEntity.ProgressTimelineItemInfo> dataList = (ArrayList<ProgressEntity.ProgressTimelineItemInfo>) timelineAdapter.getData();
        ArrayList<ProgressEntity.ProgressPhotoInfo> photoList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).itemType == 2) {
                photoList.add(dataList.get(i).photoInfo);
            }
        }
        return photoList;
    }

    /**
     * 获取Position在所在列数据列表中的位置
     */
    public int getDataPosition(int position) {
        // Subtracts one for each type 1 item before the position; e.g. items [type1, photo, photo,
        // type1, photo] at position 4 have two type 1 items before them, giving 2, the third
        // photo.
        ArrayList<ProgressEntity.ProgressTimelineItemInfo> dataList = (ArrayList<ProgressEntity.ProgressTimelineItemInfo>) timelineAdapter.getData();
        for (int i = position - 1; i >= 0; i--) {
            if (dataList.get(i).itemType == 1) {
                position --;
            }
        }
        return position;
    }

    /**
     * 加载进度照片
     */
    private void loadPhotos() {
        // Before initData has built the adapter, no request is made.
        if (timelineAdapter == null) {
            return;
        }
        ProgressEntity.GetProgressTimelinePhotoParam param = new ProgressEntity.GetProgressTimelinePhotoParam();
        param.deptId = deptId;
        // When loading more, the last adapter item must carry photoInfo, since its photoDate and
        // updateTime form the cursor.
        param.lastPhotoDate = loadingMore ? timelineAdapter.getItem(timelineAdapter.getData().size() - 1).photoInfo.photoDate : null;
        param.lastUpdateTime = loadingMore ? timelineAdapter.getItem(timelineAdapter.getData().size() - 1).photoInfo.updateTime : null;
        // The result handler compares the returned count with this same 100 to detect the last
        // page.
        param.size = 100;

        startJob(new GetProgressTimelinePhotoJob(param));
        loading = true;
    }

    /**
     * 防止加载最后一页时重复加载
     * @param list 新的数据列表
     */
    private void removeDuplicates(ArrayList<ProgressEntity.ProgressPhotoInfo> list) {
        for (Iterator<ProgressEntity.ProgressPhotoInfo> iterator = list.iterator(); iterator.hasNext();){
            ProgressEntity.ProgressPhotoInfo photoInfo = iterator.next();
            // A photo is dropped only if it matches the recorded date, update time and attachment
            // ID; e.g. if the list ended with A and B at date D and time U, and the next page
            // returns A, B and C at D and U, then only C is kept.
            if (photoInfo.photoDate.equals(lastPhotoDate) && photoInfo.updateTime.equals(lastUpdateTime) && attachmentIds.contains(photoInfo.attachmentId)) {
                iterator.remove();
            }
        }
    }

    /**
     * 记录最后一页数据及最后一页所含的attachmentId, 用以防止重复加载
     */
    private void collectAttachmentIds() {
        if (timelineAdapter == null || timelineAdapter.getData() == null || timelineAdapter.getData().isEmpty()) {
            return;
        }
        ProgressEntity.ProgressTimelineItemInfo timelineItem = timelineAdapter.getItem(timelineAdapter.getData().size() - 1);
        if (timelineItem == null || timelineItem.itemType != 2 || timelineItem.photoInfo == null) {
            return;
        }
        // Cleared only once the last item is known to be a photo, so a list ending in a non-photo
        // item keeps the earlier record.
        attachmentIds.clear();
        lastPhotoDate = timelineItem.photoInfo.photoDate;
        lastUpdateTime = timelineItem.photoInfo.updateTime;
        // Walks back from the end and stops at the first non-photo item; it adds only photos whose
        // date and update time equal the last photo's.
        for (int i = timelineAdapter.getData().size(); i > 0; i--) {
            if (i - 1 < 0) {
                break;
            }
            timelineItem = timelineAdapter.getItem(i - 1);
            if (timelineItem == null || timelineItem.itemType != 2) {
                break;
            }
            if (timelineItem.photoInfo == null) {
                break;
            }
            if (lastPhotoDate != null && lastPhotoDate.equals(timelineItem.photoInfo.photoDate)
                    && lastUpdateTime != null && lastUpdateTime.equals(timelineItem.photoInfo.updateTime)) {
                attachmentIds.add(timelineItem.photoInfo.attachmentId);
            }
        }
    }

    /**
     * 获取进度照片列表的结果
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ProgressEntity.GetProgressTimelinePhotoResult result) {
        if (result.isSucc) {
            // The white background is the default on success; grey is set only for the empty
            // state.
            recyclerView.setBackgroundColor(Color.WHITE);
            if (result.photoList == null || result.photoList.isEmpty()) {
                // An empty first load shows the empty message; an empty extra page just ends
                // load-more.
                if (!loadingMore) {
                    recyclerView.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    timelineAdapter.setNewData(null);
                    timelineAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "暂无进度照片", null);
                } else {
                    timelineAdapter.loadMoreEnd();
                }
            } else {
                // Counted before removeDuplicates shrinks the list, so a full page of 100 is not
                // mistaken for the last page after duplicates are removed.
                int originalCount = result.photoList.size();
                if (!loadingMore) {
                    //首次加载数据需重置最后更新时间, 及加载过的照片ID, 防止在界面存在的情况下刷新界面时造成数据记录重复
                    lastUpdateTime = null;
                    lastPhotoDate = null;
                    attachmentIds.clear();
                    // Passes null as the previous date for a fresh list, whereas appending passes
                    // the last shown photo's date.
                    timelineAdapter.setNewData(GetProgressTimelinePhotoJob.buildTimelineItems(result.photoList, null));
                } else {
                    //只有加载更多时才需要
                    removeDuplicates(result.photoList);
                    timelineAdapter.loadMoreComplete();
                    timelineAdapter.addData(GetProgressTimelinePhotoJob.buildTimelineItems(result.photoList, timelineAdapter.getItem(timelineAdapter.getData().size() - 1).photoInfo.photoDate));
                }
                // A page with fewer than the 100 requested means no more data, so load-more is
                // stopped.
                if (originalCount < 100) {
                    timelineAdapter.loadMoreEnd();
                }
                // Runs after every non-empty page, including a fresh load, so the next load-more
                // can filter out repeats.
                collectAttachmentIds();
            }
        } else if (!result.isExceptionHandled) {
            // On a failed first load or refresh, an empty list shows an error view with retry,
            // while a list that already has data is kept and a toast is shown instead.
            if (!loadingMore) {
                if (timelineAdapter.getData().isEmpty()) {
                    recyclerView.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    timelineAdapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, result.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                        @Override
                        public void onNetRetry() {
                            // Retry restores the white background and the loading view;
                            // loadingMore is still false, so it requests a fresh first page.
                            recyclerView.setBackgroundColor(Color.WHITE);
                            timelineAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.recycler_loading_view, null));
                            loadPhotos();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                timelineAdapter.loadMoreFail();
            }
        }
        // Cleared on every result, including failures the job has already handled, so later
        // refreshes are not blocked.
        loading = false;
    }

}
