/*
 * Shows the user's followed departments in a pull-to-refresh list, narrowed by a search keyword,
 * and unfollows a department when its row is tapped. The list either comes in through the fragment
 * arguments or, when loading is requested, is fetched by a refresh that starts
 * GetMineAttentionDeptJob. Job results come back through the two onEventMainThread handlers, which
 * update the adapter. A tap saves the clicked department and position, then starts
 * SetAttentionDeptJob, and the result handler uses those saved values to drop the row. The
 * attentionDepts field holds the full list, and the adapter holds what is shown after filtering.
 */
package com.selroria.mine.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lib_common.ui.swipe.SwipeMenuRecyclerView;
import com.selroria.libmodulebridge.events.DeptsEvent;
import com.selroria.mine.R;
import com.selroria.mine.events.MineAttentionEvent;
import com.selroria.mine.job.GetMineAttentionDeptJob;
import com.selroria.mine.job.SetAttentionDeptJob;
import com.selroria.mylubancommon.events.LibMineCommonEvent;
import com.selroria.mylubancommon.ui.fragment.MyLubanSearchFragment;

import app.list.MineAttentionDeptListAdapter;
import app.permission.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MineAttentionDeptFragment extends MyLubanSearchFragment {
    private static final String KEY_IS_NEED_LOAD = "MineAttentionDeptFragment.isNeedLoad";
    private static final String KEY_MINE_ATTENTION_DEPTS = "MineAttentionDeptFragment.mineAttentionDepts";
    private static final String KEY_MINE_KEYWORD = "MineAttentionDeptFragment.keyword";

    private MineAttentionDeptListAdapter adapter;
    private boolean needLoad;
    private List<DeptsEvent.AttentionDepartment> attentionDepts;

    private MaterialRefreshLayout refreshLayout;
    private SwipeMenuRecyclerView recyclerView;
    private DeptsEvent.AttentionDepartment clickedDept;
    private int clickedPosition;
    private String filterKeyword;

    /**
     * Packs the arguments that initView reads back. The list is cast to Serializable, so the
     * caller must pass a serializable list such as ArrayList, or the cast throws
     * ClassCastException.
     */
    public static MineAttentionDeptFragment newInstance(boolean isNeedLoad, List<DeptsEvent.AttentionDepartment> mineAttentionDepts, String keyword) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_NEED_LOAD, isNeedLoad);
        bundle.putSerializable(KEY_MINE_ATTENTION_DEPTS, (Serializable) mineAttentionDepts);
        bundle.putString(KEY_MINE_KEYWORD, keyword);
        MineAttentionDeptFragment fragment = new MineAttentionDeptFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.fragment_libmine_mineattention_deptlist, container, false);
        bindView(containerView);
        initView();
        return containerView;
    }

    private void bindView(View containerView) {
        refreshLayout = containerView.findViewById(R.id.refresh);
        recyclerView = containerView.findViewById(R.id.content);
    }

    /**
     * Must run after bindView, because it configures refreshLayout and recyclerView.
     */
    private void initView() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            needLoad = bundle.getBoolean(KEY_IS_NEED_LOAD);
            attentionDepts = (List<DeptsEvent.AttentionDepartment>) bundle.getSerializable(KEY_MINE_ATTENTION_DEPTS);
            filterKeyword = bundle.getString(KEY_MINE_KEYWORD);
        }

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                loadAttentionDepts();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Picks the first adapter data: an empty list when a load will follow, otherwise the full
        // list, or its keyword-filtered subset when a keyword was passed.
        List mList;
        if (needLoad) {
            mList = new ArrayList();
        } else {
            if (TextUtils.isEmpty(filterKeyword)) {
                mList = attentionDepts;
            }else {
                mList = filterDepts(filterKeyword);
            }
        }
        adapter = new MineAttentionDeptListAdapter(R.layout.libmine_rvitem_dept, mList, this::onItemClick);
        recyclerView.setAdapter(adapter);

        // The refresh starts only after the adapter exists, because the result handler calls
        // setNewData on it.
        if (needLoad) {
            startRefresh();
        }
    }

    /**
     * Every tap unfollows, since isAttention is passed as false. The department and position are
     * kept so the SetAttentionDeptResult handler knows which row to remove.
     */
    private void onItemClick(int layoutPosition, DeptsEvent.AttentionDepartment deptEntity) {
        clickedDept = deptEntity;
        clickedPosition = layoutPosition;
        setAttention(deptEntity.deptId, false);
    }

    /**
     * Filters again from the full attentionDepts, not from the rows on screen, so clearing the
     * keyword brings back the whole list. It needs the adapter, so it must not be called before
     * onCreateView.
     */
    @Override
    public void setKeyword(String keyword) {
        super.setKeyword(keyword);
        filterKeyword = keyword;
        adapter.setNewData(filterDepts(keyword));
    }

    /**
     * Keeps the departments whose name contains the keyword as a case-sensitive substring, for
     * example "Eng" matches "Engineering" but not "engineering". Null entries and entries with
     * empty names are skipped. A null or empty source gives a new empty list, and an empty keyword
     * returns attentionDepts itself, not a copy.
     */
    private List<DeptsEvent.AttentionDepartment> filterDepts(String keyWord){
        List<DeptsEvent.AttentionDepartment> filterMineAttentionDepts = new ArrayList<>();
        if (null == attentionDepts || attentionDepts.isEmpty()) {
            return filterMineAttentionDepts;
        }

        if (TextUtils.isEmpty(keyWord)) {
            return attentionDepts;
        }

        for (int i = 0; i < attentionDepts.size(); i++) {
            DeptsEvent.AttentionDepartment MineAttentionDept = attentionDepts.get(i);
            if (null != MineAttentionDept && !TextUtils.isEmpty(MineAttentionDept.deptName)) {
                if (MineAttentionDept.deptName.contains(keyWord)) {
                    filterMineAttentionDepts.add(MineAttentionDept);
                }
            }
        }

        return filterMineAttentionDepts;
    }

    /**
     * Wraps the single id in a list, because the parameter takes a list of ids.
     */
    private void setAttention(String deptId, boolean isAttention) {
        List<String> list = new ArrayList<>();
        list.add(deptId);
        MineAttentionEvent.SetAttentionParam param = new MineAttentionEvent.SetAttentionParam(list, isAttention);
        SetAttentionDeptJob job = new SetAttentionDeptJob(param);
        startJob(job);
    }

    /**
     * On success, sets both AppConfig change flags and finds the row by indexOf on the adapter's
     * current data. When the last row goes, the empty-state message replaces the list.
     */
    public void onEventMainThread(LibMineCommonEvent.SetAttentionDeptResult result) {
        if (result.isSucc) {
            AppConfig.getInstance().attentionDeptChanged = true;
            AppConfig.getInstance().attentionListChanged = true;

            List<DeptsEvent.AttentionDepartment> attentionDepts = adapter.getData();
            int layoutPosition = attentionDepts.indexOf(clickedDept);
            attentionDepts.remove(clickedDept);
            adapter.notifyItemRemoved(layoutPosition);
            Toast.makeText(getContext(), result.isAttention ? "关注成功" : "取消关注成功", Toast.LENGTH_SHORT).show();
            if (attentionDepts.isEmpty()) {
                adapter.setErrorMsg(getContext(), R.drawable.hint_content_empty, "没有搜索到相应项目", null);
            }
        } else if (!result.isExceptionHandled) {
            // 1005: the item is dropped from the list locally
            if (result.errCode == 1005) {
                removeDeptWithMessage(clickedPosition, result.getErrMsg());
            } else {
                // Any other unhandled error only shows its message, and the list stays unchanged.
                Toast.makeText(getContext(), result.getErrMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Removes by index through List.remove(int), since the argument is an int. The index is the
     * position saved at click time, not a lookup by object.
     */
    private void removeDeptWithMessage(int mSetDept, String errMsg) {
        AppConfig.getInstance().attentionDeptChanged = true;
        AppConfig.getInstance().attentionListChanged = true;

        adapter.getData().remove(mSetDept);
        adapter.notifyItemRemoved(mSetDept);
        if (adapter.getData().isEmpty()) {
            adapter.setErrorMsg(getContext(), R.drawable.hint_content_empty, "没有搜索到相应项目", null);
        }
        Toast.makeText(getContext(), errMsg + " 已移除", Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes a null parameter; the result is handled by the MineAttentionDeptResult handler.
     */
    private void loadAttentionDepts() {
        GetMineAttentionDeptJob job = new GetMineAttentionDeptJob(null);
        startJob(job);
    }

    /**
     * Always stops the refresh spinner first. On success it clears needLoad, replaces the full
     * list and applies the current keyword again. On failure with no rows, it shows an error state
     * whose retry starts a new refresh; with rows, it only shows a toast, so the rows stay.
     */
    public void onEventMainThread(MineAttentionEvent.MineAttentionDeptResult result) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }

        if (result.isSucc) {
            needLoad = false;
            attentionDepts = result.mineAttentionDeptList;
            if (null == attentionDepts || attentionDepts.isEmpty()) {
                adapter.setNewData(new ArrayList<>());
                adapter.setErrorMsg(getContext(), R.drawable.hint_content_empty, "没有搜索到相应项目", null);
            } else {
                List<DeptsEvent.AttentionDepartment> mList;
                if (TextUtils.isEmpty(filterKeyword)) {
                    mList = attentionDepts;
                } else {
                    mList = filterDepts(filterKeyword);
                }
                adapter.setNewData(mList);
            }
        } else if (!result.isExceptionHandled) {
            if (adapter.getData().isEmpty()) {
                adapter.setErrorMsg(getContext(), R.drawable.hint_net_error, result.getErrMsg(), () -> startRefresh());
            } else {
                showToast(result.getErrMsg());
            }
        }
    }

    /**
     * The null check makes this do nothing if the views were never bound.
     */
    private void startRefresh() {
        if (null != refreshLayout) {
            refreshLayout.autoRefresh();
        }
    }
}
