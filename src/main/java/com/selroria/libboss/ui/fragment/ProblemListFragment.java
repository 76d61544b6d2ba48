/*
 * Shows problems as a paged two-column grid filled by GetProblemListJob. The query comes from the
 * host intent, ProblemCache filters and the apply* methods, and each apply* method ends in
 * refreshList, which triggers a pull refresh. Both refresh and load-more go through
 * requestProblemList, which numbers every request. onEventMainThread matches each result to its
 * request: results older than the latest refresh are dropped, the refresh's own result replaces
 * the items, and later ones are appended. A floating stick view counts the scroll position and
 * jumps back to the top. The first load waits until the fragment is visible and its activity has
 * been created.
 */
package com.selroria.libboss.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.libboss.R;
import com.selroria.libboss.events.FollowProblemEvent;
import com.selroria.libboss.events.ProblemEntity;
import com.selroria.libboss.job.GetProblemListJob;
import com.selroria.mobileui.fragment.LbBaseFragment;
import com.selroria.mylubancommon.events.LibBossCommonEvent;

import app.cache3.ProblemCache;

import app.adapter2.ProblemListAdapter;

import app.permission.AppConfig;

import app.util2.DensityUtils;

import core.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 问题列表界面
 */
public class ProblemListFragment extends LbBaseFragment {
    /**
     * Marker and level ids from the host intent; -1 when the extra is absent.
     */
    private int markerId;
    private ProblemEntity.ProblemQueryCondition queryCondition;
    private FollowProblemEvent.Arg followArg;
    /**
     * Priority keys from the fragment arguments; they become the initial priorityList, and
     * onActivityCreated checks their count.
     */
    private ArrayList<String> priorities;
    private int levelId = -1;

    private LinearLayout stickLayout;
    private TextView positionText;
    private TextView totalText;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ProblemListAdapter problemAdapter;
    private boolean stickVisible;
    private MaterialRefreshLayout refreshLayout;
    private TextView totalTipText;
    /**
     * Next page number to request: reset to 1 on refresh, increased after every request, and
     * decreased again when a load-more fails.
     */
    private int page = 1;
    private boolean isMine = false;
    /**
     * Ids of the problems already shown, sent with load-more requests; a refresh sends it empty.
     */
    private CopyOnWriteArraySet<String> coids = new CopyOnWriteArraySet<>();
    private List<LibBossCommonEvent.Problem> problems = new ArrayList<>();
    private LoadType loadType = LoadType.DEFAULT;
    private boolean filterApplied;
    /**
     * Visibility can arrive before the view exists. pendingRefresh then defers the first load to
     * onActivityCreated, and refreshRequested keeps it from running more than once.
     */
    private boolean refreshRequested;
    private boolean viewCreated;
    private boolean pendingRefresh;
    /**
     * Figure shown as the total in the stick view; 0 means it has not been set since the last
     * refresh.
     */
    private int loadedTotal;
    /**
     * Number of the last list request, and of the last refresh: a result of a request older than
     * that refresh is dropped, a later one is a load-more.
     */
    private int requestCount;
    private int refreshRequest;

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the shared problemRefresh flag, so only one resumed "mine" list reloads for
        // each time the flag is set.
        if (refreshLayout != null && isMine && AppConfig.getInstance().problemRefresh) {
            AppConfig.getInstance().problemRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    public static ProblemListFragment newInstance(ArrayList<String> priority) {
        ProblemListFragment fragment = new ProblemListFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("com.selroria.lbboss.problem.list.fragment.priority", priority);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void applyQueryCondition(ProblemEntity.ProblemQueryCondition condition, List<Integer> ppidList, boolean filterApplied) {
        // A "mine" list always queries followed problems, whatever the incoming condition says.
        queryCondition.follow = isMine ? true : condition.follow;

        // The incoming lists are copied into the query's own lists with clear and addAll, whereas
        // ppidList below is stored as given.
        queryCondition.projTypeList.clear();
        queryCondition.projTypeList.addAll(condition.projTypeList);

        queryCondition.correlationList.clear();
        queryCondition.correlationList.addAll(condition.correlationList);

        queryCondition.statusList.clear();
        queryCondition.statusList.addAll(condition.statusList);

        queryCondition.ppidList = ppidList;
        refreshList();
        this.filterApplied = filterApplied;
    }

    /**
     * A null filter clears the marker fields and falls back to the type ids of the first cached
     * filter; if the cache has no filters, the previous typeIdList stays.
     */
    public void applyFilter(ProblemEntity.ProblemFilter filter) {
        if (filter != null) {
            queryCondition.markerName = filter.markerName;
            queryCondition.markerColor = filter.markerColor;
            queryCondition.markerid = filter.markerid;
            queryCondition.typeIdList = filter.typeIdList;
        } else {
            queryCondition.markerName = null;
            queryCondition.markerColor = null;
            queryCondition.markerid = null;
            if (ProblemCache.getInstance().filters != null && !ProblemCache.getInstance().filters.isEmpty()) {
                queryCondition.typeIdList = ProblemCache.getInstance().filters.get(0).typeIdList;
            }
        }
        refreshList();
    }

    /**
     * A null priority sets priorityList to null; otherwise the query narrows to the single key
     * given.
     */
    public void applyPriority(ProblemEntity.DynamicItem priority) {
        if (priority != null) {
            queryCondition.priorityList = Collections.singletonList(priority.key);
        } else {
            queryCondition.priorityList = null;
        }
        refreshList();
    }

    /**
     * The order key must be a decimal integer string, or parseInt throws; a null order changes
     * nothing and triggers no reload.
     */
    public void applyOrder(ProblemEntity.DynamicItem order) {
        if (order == null) return;
        queryCondition.orderBy = Integer.parseInt(order.key);
        refreshList();
    }

    /**
     * Scrolling to the top first means the reloaded first page is what the user sees; autoRefresh
     * reaches requestProblemList through the refresh listener as a REFRESH.
     */
    public void refreshList() {
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    /**
     * Every item with this coid is redrawn after one second. Its index is looked up when the
     * runnable runs, because the list may change in the meantime.
     */
    public void refreshProblem(final String coid) {
        if (TextUtils.isEmpty(coid)) {
            return;
        }
        for (final LibBossCommonEvent.Problem problem : problemAdapter.getData()) {
            if (problem.coid.equals(coid)) {
                AppContext.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        problemAdapter.notifyItemChanged(problemAdapter.getData().indexOf(problem));
                    }
                }, 1000);
            }
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first time the fragment becomes visible starts a load; after that, reloads come
        // from the apply* methods, resume or pull.
        if (isVisibleToUser && !refreshRequested) {
            if (!viewCreated) {
                pendingRefresh = true;
            } else {
                refreshLayout.autoRefresh();
                refreshRequested = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            priorities = bundle.getStringArrayList("com.selroria.lbboss.problem.list.fragment.priority");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_problem_list, container, false);
        bindViews(contentView);
        initViews();
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The deferred load runs only when no level id was passed or exactly one priority was
        // given. priorities.size() is evaluated only when levelId is not -1.
        if (pendingRefresh && (levelId == -1 || priorities.size() == 1)) {
            refreshLayout.autoRefresh();
            refreshRequested = true;
        }
        viewCreated = true;
    }

    private void bindViews(View contentView) {
        // The query condition is built here. Every apply* method therefore requires onCreateView
        // to have run first.
        markerId = getActivity().getIntent().getIntExtra("com.selroria.lbboss.constant.marker.id", -1);
        levelId = getActivity().getIntent().getIntExtra("com.selroria.lbboss.constant.level.id", -1);

        queryCondition = new ProblemEntity.ProblemQueryCondition();
        ProblemEntity.ProblemFilter filter = ProblemCache.getInstance().findFilterByMarkId(markerId);
        if (filter != null) {
            queryCondition.markerName = filter.markerName;
            queryCondition.markerColor = filter.markerColor;
            queryCondition.markerid = filter.markerid;
            queryCondition.typeIdList = filter.typeIdList;
        } else if (ProblemCache.getInstance().filters != null && !ProblemCache.getInstance().filters.isEmpty()) {
            queryCondition.typeIdList = ProblemCache.getInstance().filters.get(0).typeIdList;
        }

        // The page size of 12 is also the threshold in onEventMainThread: a response with fewer
        // items means the last page.
        queryCondition.pageSize = 12;
        queryCondition.priorityList = priorities;

        isMine = getActivity().getIntent().getBooleanExtra("com.selroria.lbboss.constant.is.mine", false);
        // Default conditions are applied after the marker, priority and "mine" values have been
        // set.
        ProblemEntity.makeDefaultConditions(queryCondition, isMine, levelId);

        stickLayout = (LinearLayout) contentView.findViewById(R.id.llyt_problem_stick);
        positionText = (TextView) contentView.findViewById(R.id.text_problem_current_position);
        totalText = (TextView) contentView.findViewById(R.id.text_problem_total);
        totalTipText = (TextView) contentView.findViewById(R.id.text_problem_total_tip);
        refreshLayout = (MaterialRefreshLayout) contentView.findViewById(R.id.mrl_problem);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_problem);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        problemAdapter = new ProblemListAdapter(R.layout.item_problem, isMine, problems, new ProblemListAdapter.OnProblemRemoveListener() {
            @Override
            public void onRemoveProblem(LibBossCommonEvent.Problem problem) {
                // Removing a problem records an unfollow argument; it is sent with the refresh
                // that follows and cleared once a result succeeds.
                followArg = new FollowProblemEvent.Arg(problem.coid, false, problem.markerId);
                refreshList();
            }
        });
        recyclerView.setAdapter(problemAdapter);
    }

    private void initViews() {
        stickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumping to position 10 before the smooth scroll keeps the animated scroll back
                // to the top short, however far down the list was.
                recyclerView.scrollToPosition(10);
                recyclerView.smoothScrollToPosition(0);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // position is the 1-based number of the last visible item, capped at the item
                // count. Example: last visible index 5 of 30 items gives 6, and the counter shows
                // max(6, 10) = 10.
                int findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int position;
                if (findLastVisibleItemPosition >= problemAdapter.getData().size()) {
                    position = problemAdapter.getData().size();
                } else {
                    position = findLastVisibleItemPosition + 1;
                }
                positionText.setText(String.valueOf(Math.max(position, 10)));
                // stickVisible makes each slide animation run once when position crosses 10,
                // instead of on every scroll event.
                if (!stickVisible && position >= 10) {
                    stickLayout.animate().translationY(-DensityUtils.dpToPx(getActivity(), 88.0F)).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    stickVisible = true;
                } else if (stickVisible && position < 10) {
                    stickLayout.animate().translationY(DensityUtils.dpToPx(getActivity(), 88.0F)).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    stickVisible = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state. At rest the stick shows its plain
                // background; while scrolling, it shows the position and total counters.
                if (newState == 0) {
                    stickLayout.setBackgroundResource(R.drawable.iv_problem_stick_bg);
                    positionText.setVisibility(View.GONE);
                    totalText.setVisibility(View.GONE);
                } else {
                    stickLayout.setBackgroundResource(R.drawable.iv_problem_position_bg);
                    positionText.setVisibility(View.VISIBLE);
                    totalText.setVisibility(View.VISIBLE);
                }
            }
        });

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                loadType = LoadType.REFRESH;
                requestProblemList();
            }
        });

        problemAdapter.setAutoLoadMoreSize(4);
        problemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadType = LoadType.LOAD;
                requestProblemList();
            }
        });
    }

    /**
     * Builds and starts one list request using the shared queryCondition, whose currentPage is
     * written here.
     */
    private void requestProblemList() {
        ProblemEntity.GetProblemListArg arg = new ProblemEntity.GetProblemListArg();
        arg.param = queryCondition;
        arg.followArg = followArg;
        // Gathers the ids of the shown items first; a refresh then clears them, so only load-more
        // requests send the ids already shown.
        collectCoids();
        // Example: a refresh gets id 3 and sets refreshRequest to 3, sending page 1; page becomes
        // 2, and the next load-more gets id 4 with page 2.
        arg.requestId = ++requestCount;
        if (loadType == LoadType.REFRESH) {
            refreshRequest = requestCount;
            page = 1;
            coids.clear();
            loadedTotal = 0;
        }
        arg.param.currentPage = page;
        page++;
        arg.coids = coids;
        startJob(new GetProblemListJob(arg));
    }

    private void collectCoids() {
        coids.clear();
        for (LibBossCommonEvent.Problem problem : problemAdapter.getData()) {
            coids.add(problem.coid);
        }
    }

    /**
     * Example: if load-more 2 is still pending when refresh 3 starts, result 2 is dropped, result
     * 3 replaces the items and result 4 appends.
     */
    public void onEventMainThread(LibBossCommonEvent.GetProblemListResult res) {
        if (res.requestId < refreshRequest) {
            return;
        }
        loadType = res.requestId == refreshRequest ? LoadType.REFRESH : LoadType.LOAD;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // White is the normal background; the grey set below marks an empty list or an error.
        recyclerView.setBackgroundColor(Color.WHITE);
        if (res.isSucc) {
            // loadedTotal is 0 only after a refresh, so the server total is taken once per
            // refresh; updateTotal then adjusts it.
            if (loadedTotal == 0) {
                loadedTotal = res.result.total;
            }
            updateTotal(res.result.total, res.result.problemList.size());
            totalText.setText(String.valueOf(loadedTotal));
            // The follow change went with this request, so it is cleared to avoid sending it
            // again. For a "mine" list the shared followChanged flag is also set.
            if (followArg != null) {
                followArg = null;
                if (isMine) {
                    AppConfig.getInstance().followChanged = true;
                }
            }
            // Shown once per filter change: the result count appears, then fades out over 1 s
            // after 2 s.
            if (filterApplied) {
                filterApplied = false;
                totalTipText.setText("共找到" + res.result.total + "条结果");
                totalTipText.setAlpha(1);
                totalTipText.setVisibility(View.VISIBLE);
                AppContext.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        totalTipText.animate().alpha(0).setDuration(1000).start();
                    }
                }, 2000);
            }
            // loadType is the type of the request this result answers: a refresh replaces the items,
            // a load-more appends them.
            if (loadType == LoadType.REFRESH) {
                if (res.result.problemList.isEmpty()) {
                    problemAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "暂无相关问题", null);
                    recyclerView.setBackgroundColor(Color.parseColor("#e5e5e5"));
                }
                problemAdapter.setNewData(res.result.problemList);

                // Fewer than a page-size of items means no further page; load-more is switched
                // off.
                if (res.realNum < 12) {
                    problemAdapter.loadMoreEnd();
                }
            } else if (loadType == LoadType.LOAD) {
                problemAdapter.loadMoreComplete();
                problemAdapter.addData(res.result.problemList);
                if (res.realNum < 12) {
                    problemAdapter.loadMoreEnd();
                    // At the end of the data, the counter shows the number of items actually
                    // loaded instead of the server total.
                    totalText.setText(String.valueOf(problemAdapter.getData().size()));
                }
            }
        } else {
            if (loadType == LoadType.LOAD) {
                // The failed page number is given back, so the next load-more asks for the same
                // page.
                page--;
            }
            // Failures the job has already handled show nothing more here; the others get a retry
            // view when no items are shown and a toast otherwise.
            if (!res.isExceptionHandled) {
                if (loadType == LoadType.LOAD) {
                    problemAdapter.loadMoreFail();
                }
                if (problemAdapter.getData().isEmpty()) {
                    recyclerView.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    problemAdapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, res.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                        @Override
                        public void onNetRetry() {
                            refreshLayout.autoRefresh();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), res.errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Reset; the next result takes the load type of its own request.
        loadType = LoadType.DEFAULT;
    }

    /**
     * Called before this result's items are added, so the data size counts earlier items only. It
     * changes loadedTotal only once more items are shown than it claims. Example: loadedTotal 20
     * and 24 shown; total 30 gives 30, while total 22 gives 24 plus realNum.
     */
    private void updateTotal(int total, int realNum) {
        if (problemAdapter.getData().size() > loadedTotal) {
            if (total >= problemAdapter.getData().size()) {
                loadedTotal = total;
            } else {
                loadedTotal = problemAdapter.getData().size() + realNum;
            }
        }
    }

    /**
     * DEFAULT applies between results; REFRESH and LOAD are set when a request starts and set
     * again from the request id when its result arrives.
     */
    private enum LoadType {
        DEFAULT, REFRESH, LOAD
    }
}
