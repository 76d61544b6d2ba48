/*
 * Shows a department's progress photos grouped by category in a vertical list, for a progress type
 * given at creation (default 2). fetchTypeData starts a background job that asks for 8 groups.
 * onEventMainThread then replaces the adapter's data with the result, or shows an empty or error
 * view. A group click opens a list page for that group along with all groups shown, and a photo
 * click previews the photos of the adapter the click came from. Types 1 and 2 each have their own
 * AppConfig pending flag, which makes the fragment reload and scroll to the top when it is visible
 * again.
 */
package com.selroria.libboss.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.libboss.R;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.libboss.job.GetProgressTypePhotoJob;
import com.selroria.libboss.ui.activity.PreviewPhotoDetailActivity;
import com.selroria.libboss.ui.activity.ProgressPhotoListActivity;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;

import app.adapter2.ProgressTypeAdapter;
import app.permission.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目进度
 */
public class ProgressTypeFragment extends BVLazyLoadingFragment {

    private RecyclerView recyclerView;
    private ProgressTypeAdapter typeAdapter;

    private String deptId;
    /**
     * Sent as the request type, and it also selects which AppConfig pending flag this fragment
     * checks and clears; only 1 and 2 have flags.
     */
    private int progressType;

    /**
     * Set when a fetch starts and cleared by any result, so refreshOnVisible skips while a request
     * is pending.
     */
    private boolean loading;

    /**
     * The argument keys are built from the class's simple name and must match those read in
     * onCreate.
     */
    public static ProgressTypeFragment newInstance(String deptId, int type){
        ProgressTypeFragment typeFragment = new ProgressTypeFragment();
        Bundle argments = new Bundle();
        argments.putString(ProgressTypeFragment.class.getSimpleName() + ".deptId", deptId);
        argments.putInt(ProgressTypeFragment.class.getSimpleName() + ".progressType", type);
        typeFragment.setArguments(argments);
        return typeFragment;
    }

    /**
     * Each branch clears only its own type's flag; a fragment of any other type never refreshes
     * here.
     */
    public void refreshOnVisible() {
        if (mLoaded && !loading && getUserVisibleHint()) {
            if (progressType == 2 && AppConfig.getInstance().typeTwoRefreshPending) {
                fetchTypeData();
                //滚动至可见区域顶部
                recyclerView.getLayoutManager().scrollToPosition(0);
                AppConfig.getInstance().typeTwoRefreshPending = false;
            } else if (progressType == 1 && AppConfig.getInstance().typeOneRefreshPending) {
                fetchTypeData();
                //滚动至可见区域顶部
                recyclerView.getLayoutManager().scrollToPosition(0);
                AppConfig.getInstance().typeOneRefreshPending = false;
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
            deptId = argument.getString(ProgressTypeFragment.class.getSimpleName() + ".deptId", "");
            // A missing type falls back to 2, while missing arguments leave progressType at 0.
            progressType = argument.getInt(ProgressTypeFragment.class.getSimpleName() + ".progressType", 2);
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
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        typeAdapter = new ProgressTypeAdapter(R.layout.progress_type_recycle_item, null);
        //适配没有数据时
        typeAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.recycler_loading_view, null));
        recyclerView.setAdapter(typeAdapter);
        typeAdapter.setOnTypeClickListener(new ProgressTypeAdapter.OnTypeClickListener() {
            @Override
            public void onGroupClick(ProgressEntity.ProgressTypeItemInfo groupItemInfo, int position) {
                //点击更多时进入列表页面
                ProgressPhotoListActivity.launch(getActivity(), progressType, deptId, groupItemInfo.groupId, groupItemInfo.groupName, getPhotoGroupItems());
            }

            @Override
            public void onPhotoClick(BaseQuickAdapter adapter, View view, int position) {
                ProgressEntity.ProgressPhotoInfo photoInfo = (ProgressEntity.ProgressPhotoInfo)adapter.getItem(position);
                //点击照片, 预览照片
                PreviewPhotoDetailActivity.launch(getActivity(), (ArrayList<ProgressEntity.ProgressPhotoInfo>)adapter.getData(), position);
            }
        });

        fetchTypeData();

        // Clears this type's flag after the first fetch so the next visibility callback does not
        // fetch again.
        if (progressType == 2) {
            AppConfig.getInstance().typeTwoRefreshPending = false;
        } else if (progressType == 1) {
            AppConfig.getInstance().typeOneRefreshPending = false;
        }
    }

    /**
     * Builds one name, id and type entry per non-null group item, in list order; it returns an
     * empty list when there is no data.
     */
    private List<ProgressEntity.ProgressPhotoGroupItem> getPhotoGroupItems() {
        ProgressEntity.ProgressPhotoGroupItem group;
        List<ProgressEntity.ProgressPhotoGroupItem> groupItems = new ArrayList<>();
        List<ProgressEntity.ProgressTypeItemInfo> data = typeAdapter.getData();
        if (typeAdapter == null || data == null || data.isEmpty()) {
            return groupItems;
        }
        for (int i = 0; i < data.size(); i++) {
            ProgressEntity.ProgressTypeItemInfo itemInfo = data.get(i);
            if (itemInfo != null) {
                group = new ProgressEntity.ProgressPhotoGroupItem(itemInfo.groupName, itemInfo.groupId, progressType);
                groupItems.add(group);
            }
        }
        return groupItems;
    }

    /**
     * 加载分类进度照片
     */
    private void fetchTypeData() {
        ProgressEntity.GetProgressTypePhotoParam param = new ProgressEntity.GetProgressTypePhotoParam();
        param.deptId = deptId;
        param.type = progressType;
        // The number of groups requested per fetch; there is no paging, so each result replaces
        // the list.
        param.groupNum = 8;

        startJob(new GetProgressTypePhotoJob(param));
        loading = true;
    }

    /**
     * 获取进度照片列表的结果
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ProgressEntity.GetProgressTypePhotoResult result) {
        if (result.isSucc) {
            if (result.list == null || result.list.isEmpty()) {
                // An empty result clears old data before showing the empty message.
                typeAdapter.setNewData(null);
                typeAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "暂无进度照片", null);
            } else {
                typeAdapter.setNewData(result.list);
            }
        } else if (!result.isExceptionHandled) {
            // A failure with no data shows an error view whose retry brings back the loading view
            // and fetches again; if data already exists, it is kept and only a toast is shown.
            if (typeAdapter.getData().isEmpty()) {
                typeAdapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, result.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                    @Override
                    public void onNetRetry() {
                        typeAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.recycler_loading_view, null));
                        fetchTypeData();
                    }
                });
            } else {
                Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_SHORT).show();
            }
        }
        // Cleared on every result, so later refreshes are not blocked.
        loading = false;
    }

}
