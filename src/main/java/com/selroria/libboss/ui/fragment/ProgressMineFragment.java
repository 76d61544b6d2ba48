/*
 * Loads the department's progress photo groups page by page into a RecyclerView and lets the user
 * edit or delete a group or open its photos. Requests run as jobs, and their results come back
 * through the onEventMainThread handlers, which is why the fragment registers with the event bus.
 * The fields loading, loadingMore, deletePosition and progressId carry state from a request to its
 * result handler. The list is first loaded in initData and later refreshed only when the shared
 * AppConfig.refreshProgressMine flag is set while the page is visible; a successful delete sets
 * the other progress refresh flags.
 */
package com.selroria.libboss.ui.fragment;

import org.aspectj.runtime.reflect.Factory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.ProgressMineAdapter;
import app.permission.AppConfig;
import app.report.log.ReportLogService;
import app.util2.DensityUtils;
import boss.logaspect.BossGroupLogAspect;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.libboss.R;
import com.selroria.libboss.events.GetProgressPhotoInfoEvent;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.libboss.job.DeleteProgressPhotoJob;
import com.selroria.libboss.job.GetProgressMineListJob;
import com.selroria.libboss.job.GetProgressPhotoInfoJob;
import com.selroria.libboss.ui.activity.PreviewPhotoDetailActivity;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;

import router.Router;
import org.aspectj.lang.JoinPoint;

/**
 * 我的进度
 */

public class ProgressMineFragment extends BVLazyLoadingFragment {

    /**
     * Static part of the join point for collectLog, built once in the static initializer before
     * any instance exists.
     */
    private static JoinPoint.StaticPart collectLogJoinPoint = null;

    private String deptId;
    private RecyclerView recyclerView;
    private ProgressMineAdapter adapter;
    /**
     * True from starting a list request until its result arrives; refreshIfVisible does nothing
     * while it is set.
     */
    private boolean loading;
    /**
     * Decides whether the next request and its result append a page or replace the list, so it
     * must be set before loadProgressList is called.
     */
    private boolean loadingMore;

    /**
     * Adapter position of the group whose deletion is in flight, read when
     * DeleteProgressPhotoResult arrives.
     */
    private int deletePosition;
    /**
     * Id of the group being edited, passed to the edit screen when the photo info result arrives.
     */
    private String progressId;

    static {
        initJoinPoints();
    }

    // join point describing the execution of collectLog, used by the log aspect
    private static void initJoinPoints() {
        // Describes collectLog by name, declaring class, parameter types and names, and return
        // type, matching the method declared below.
        Factory factory = new Factory("ProgressMineFragment.java", ProgressMineFragment.class);
        collectLogJoinPoint = factory.makeSJP("method-execution",
            factory.makeMethodSig("2", "collectLog", "com.selroria.libboss.ui.fragment.ProgressMineFragment",
                "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 260);
    }

    public static ProgressMineFragment newInstance(String deptId) {
        ProgressMineFragment fragment = new ProgressMineFragment();
        Bundle args = new Bundle();
        args.putString("ProgressMineFragment.deptId", deptId);
        fragment.setArguments(args);
        return fragment;
    }

    public void refreshIfVisible() {
        // Refreshes only once mLoaded is set, no request is pending, the page is visible and the
        // shared flag asks for it; clearing the flag afterwards makes later calls from onResume or
        // visibility changes no-ops until the flag is set again.
        if (mLoaded && !loading && getUserVisibleHint() && AppConfig.getInstance().refreshProgressMine) {
            // Resetting loadingMore makes the request fetch the first page and replace the list.
            loadingMore = false;
            loadProgressList();
            //滚动至顶部
            recyclerView.getLayoutManager().scrollToPosition(0);
            AppConfig.getInstance().refreshProgressMine = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshIfVisible();
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();

        if (args != null) {
            // Falls back to an empty string when the key is missing; without any arguments deptId
            // stays null.
            this.deptId = args.getString("ProgressMineFragment.deptId", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfVisible();
    }

    @Override
    public View CreateRootView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_progress, null);

        bindViews(rootView);

        return rootView;
    }

    private void bindViews(final View rootView) {
        this.recyclerView = rootView.findViewById(R.id.rv_progress);
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new ProgressMineAdapter(R.layout.progress_mine_recycle_item, null);
        // The loading view stands in as the empty view until the first result replaces the data or
        // the error view.
        adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.recycler_loading_view, null));
        recyclerView.setAdapter(adapter);
        recyclerView.setPadding(DensityUtils.dp2px(getActivity(), 16), 0, DensityUtils.dp2px(getActivity(), 8), 0);

        adapter.setAutoLoadMoreSize(2);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Set before loading so loadProgressList uses the last row as the paging cursor.
                loadingMore = true;
                loadProgressList();
            }
        });

        adapter.setListener(new ProgressMineAdapter.ProgressMineListener() {
            @Override
            public void onEditClick(final ProgressEntity.ProgressMineInfo item, int position) {
                collectLog(ReportLogService.ReportGroup.PROGRESS.getLabel(),
                    ReportLogService.ReportOperation.PROGRESS_EDIT_PHOTO.getLabel());
                if (item == null || TextUtils.isEmpty(item.progressId)) {
                    ((LbBaseActivity) getActivity()).showToast("参数异常");
                    return;
                }
                // Kept in a field because the photo info result is handled separately and needs
                // the id for navigation.
                progressId = item.progressId;
                startJobWithBusyIndicator(new GetProgressPhotoInfoJob(new GetProgressPhotoInfoEvent.RequestParam(item.progressId)), "请稍候...");
            }

            @Override
            public void onDeleteClick(final ProgressEntity.ProgressMineInfo item, final int position) {
                collectLog(ReportLogService.ReportGroup.PROGRESS.getLabel(),
                    ReportLogService.ReportOperation.PROGRESS_DELETE_PHOTO.getLabel());
                if (item == null || TextUtils.isEmpty(item.progressId)) {
                    ((LbBaseActivity) getActivity()).showToast("参数异常");
                    return;
                }
                new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("是否删除该组照片？删除后数据将无法恢复")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saved only once the user confirms, since the delete result handler
                            // removes this position.
                            deletePosition = position;
                            startJobWithBusyIndicator(new DeleteProgressPhotoJob(item.progressId), "正在删除...");
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show()
                    .setCanceledOnTouchOutside(true);
            }

            @Override
            public void onPhotoClick(ProgressEntity.ProgressMineInfo item, int position) {
                PreviewPhotoDetailActivity.launch(getActivity(), item.photoList, position);
            }
        });

        loadProgressList();
        // Clearing the flag after the first load stops refreshIfVisible from immediately reloading
        // the same data.
        AppConfig.getInstance().refreshProgressMine = false;
    }

    private void loadProgressList() {
        if (adapter == null) {
            return;
        }
        ProgressEntity.GetProgressMineListParam param = new ProgressEntity.GetProgressMineListParam();
        param.deptId = deptId;
        int count = adapter.getData().size();
        // The last loaded item's updateTime serves as the paging cursor, and the first page sends
        // null; with 12 rows loaded, the next request carries the updateTime of row index 11.
        param.lastUpdateTime = loadingMore ? adapter.getData().get(count - 1).updateTime : null;
        // Page size, also used by the result handler to detect the last page.
        param.size = 12;

        startJob(new GetProgressMineListJob(param));
        loading = true;
    }

    public void onEventMainThread(ProgressEntity.GetProgressMineListResult ret) {
        if (ret.isSucc) {
            recyclerView.setBackgroundColor(Color.WHITE);
            // An empty first page shows the grey empty state, while an empty later page just ends
            // paging.
            if (ret.list == null || ret.list.isEmpty()) {
                if (!loadingMore) {
                    recyclerView.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    adapter.setNewData(null);
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "暂无进度照片", null);
                } else {
                    adapter.loadMoreEnd();
                }
            } else {
                if (!loadingMore) {
                    adapter.setNewData(ret.list);
                } else {
                    adapter.loadMoreComplete();
                    adapter.addData(ret.list);
                }
                // A page shorter than 12 means there is no more data; for example, 7 rows after a
                // full page of 12 stop load-more.
                if (ret.list.size() < 12) {
                    adapter.loadMoreEnd();
                }
            }
        } else if (!ret.isExceptionHandled) {
            if (!loadingMore) {
                // A failed first-page load shows the retry view only when no rows are shown yet;
                // otherwise the existing rows stay and a toast reports the error.
                if (adapter.getData().isEmpty()) {
                    recyclerView.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, ret.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                        @Override
                        public void onNetRetry() {
                            // Restores the white background and loading view before reloading;
                            // loadingMore is still false here, so the first page is requested.
                            recyclerView.setBackgroundColor(Color.WHITE);
                            adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.recycler_loading_view, null));
                            loadProgressList();
                        }
                    });
                } else {
                    ((LbBaseActivity) getActivity()).showToast(ret.getErrMsg());
                }
            } else {
                adapter.loadMoreFail();
            }
        }
        // Cleared for every result, including failures already handled elsewhere, so later
        // refreshes are not blocked.
        this.loading = false;
    }

    public void onEventMainThread(GetProgressPhotoInfoEvent.Result ret) {
        ((LbBaseActivity) getActivity()).dismissBusyIndicator();
        if (ret.isSucc) {
            // Opens the edit screen by router path with the fetched photo info, the department and
            // the progressId saved at the tap.
            Router
                .getInstance()
                .build("/Boss/EditProgressPhotoActivity")
                .withSerializable("initArg", ret.progressPhotoInfo)
                .withString("deptId", deptId)
                .withString("progressId", progressId)
                .navigation();
        } else if (!ret.isExceptionHandled) {
            ((LbBaseActivity) getActivity()).showToast(ret.getErrMsg());
        }
    }

    public void onEventMainThread(ProgressEntity.DeleteProgressPhotoResult ret) {
        ((LbBaseActivity) getActivity()).dismissBusyIndicator();
        if (ret.isSucc) {
            // Removes the row recorded when the delete was confirmed.
            adapter.remove(deletePosition);
            // Removing the last row switches to the same empty state as an empty first page.
            if (adapter.getData().isEmpty()) {
                recyclerView.setBackgroundColor(Color.parseColor("#e5e5e5"));
                adapter.setNewData(null);
                adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "暂无进度照片", null);
            }
            // Marks the list, general and statistics progress views for refresh; this fragment
            // itself reads only refreshProgressMine.
            AppConfig.getInstance().refreshProgressList = true;
            AppConfig.getInstance().refreshProgressGeneral = true;
            AppConfig.getInstance().refreshProgressStatistics = true;
        } else if (!ret.isExceptionHandled) {
            ((LbBaseActivity) getActivity()).showToast(ret.getErrMsg());
        }
    }

    // hands the operation over to the log aspect
    private void collectLog(String functionGroup, String function) {
        // Builds a join point from the static part, with this fragment as both this and target and
        // the two labels as arguments, and passes it together with the labels to
        // BossGroupLogAspect.
        JoinPoint joinPoint = Factory.makeJP(collectLogJoinPoint, this, this, functionGroup, function);
        BossGroupLogAspect.getInstance().logAdviceF(joinPoint, functionGroup, function);
    }

}
