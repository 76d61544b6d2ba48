/*
 * Shows the cameras of one project, or of the current organization when no project is given, in a
 * two-column grid, then fills in a snapshot for each camera. Each refresh of the pull-down layout
 * calls requestMonitorList, which starts GetCameraMonitorListJob. Its MonitorListResult event
 * stops the spinner and fills the adapter, or shows an empty or error hint, and then calls
 * loadCapturePics. Snapshots arrive two ways: a batch CapturePicUrlJob whose CapturePicUrlResult
 * event patches the adapter, and per-camera Retrofit calls whose callbacks patch it directly. The
 * keyword field is shared by the request and the adapter.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.PermissionManager;

import adapters.CameraMonitorAdapter;
import app.cache.SessionCache;
import util.CollectionUtils;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.CameraMonitorEntity;
import com.selroria.bimview4phone.jobs.CapturePicUrlJob;
import com.selroria.bimview4phone.jobs.GetCameraMonitorListJob;
import com.selroria.bimview4phone.jobs.IotCameraService;
import com.selroria.bimview4phone.ui.activity.CameraMonitorDetail2Activity;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("NotifyDataSetChanged")
public class CameraMonitorFragment extends BVLazyLoadingFragment {

    /**
     * When null, requests fall back to the session's current organization and the detail screen
     * gets an empty ProjInfo.
     */
    private ProjInfo projInfo;
    private String keyword = "";
    private CameraMonitorAdapter adapter;

    private MaterialRefreshLayout refreshLayout;

    /**
     * The bundle keys written here are the ones onCreate reads back, so both places must change
     * together.
     */
    public static CameraMonitorFragment newInstance(ProjInfo projInfo, String keyword) {
        CameraMonitorFragment fragment = new CameraMonitorFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("CameraMonitorFragment.projInfo", projInfo);
        bundle.putString("CameraMonitorFragment.keyword", keyword);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Dereferences refreshLayout without a check, so it only works after the root view has been
     * created; the new keyword is used by the refresh this triggers.
     */
    public void refreshWithKeyword(String keyword) {
        this.keyword = keyword;
        refreshLayout.autoRefresh();
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            projInfo = (ProjInfo) bundle.getSerializable("CameraMonitorFragment.projInfo");
            // A missing keyword becomes "" rather than null, so the job never receives a null
            // keyword from these arguments.
            keyword = bundle.getString("CameraMonitorFragment.keyword", "");
        }
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_monitor, container, false);
        // bindView must run first because initView attaches listeners to the refreshLayout and
        // adapter it creates.
        bindView(view);
        initView();
        return view;
    }

    @Override
    public void initData() {
        startAutoRefresh();
    }

    private void bindView(View view) {
        refreshLayout = view.findViewById(R.id.mrl_camera_monitor_list);
        RecyclerView cameraMonitorRv = view.findViewById(R.id.rv_camera_monitor_list);
        cameraMonitorRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new CameraMonitorAdapter();
        cameraMonitorRv.setAdapter(adapter);
    }

    private void initView() {
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                requestMonitorList();
            }
        });

        adapter.setOnItemClickListener((adapter, view, position) -> onCameraItemClick(adapter, view, position));
    }

    private void onCameraItemClick(BaseQuickAdapter adapter, View view, int position) {
        // If the permission check fails the click is dropped and no detail screen opens.
        if (!PermissionManager.getInstance().checkPermission(requireActivity(), "监控查看")) {
            return;
        }

        CameraMonitorEntity.MonitorInfo monitorInfo = (CameraMonitorEntity.MonitorInfo) adapter.getItem(position);
        // The detail activity always gets a non-null ProjInfo, falling back to an empty one.
        ProjInfo tempProjInfo = projInfo;
        if (tempProjInfo == null) {
            tempProjInfo = new ProjInfo();
        }
        CameraMonitorDetail2Activity.start(getActivity(), monitorInfo, tempProjInfo);
    }

    /**
     * Clearing both the rows and the hint first leaves a blank list while the new request runs.
     */
    public void reloadCameras() {
        adapter.setNewData(null);
        adapter.clearErrorMsg();
        startAutoRefresh();
    }

    private void startAutoRefresh() {
        // Guarded because refreshLayout is only set once the root view exists.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void requestMonitorList() {
        CameraMonitorEntity.MonitorListParam param = new CameraMonitorEntity.MonitorListParam();
        // A project uses its own deptId; otherwise the org's target id is used, and a project-type
        // org also adds its id as nodeId with nodeType 3.
        if (projInfo != null) {
            param.deptId = projInfo.deptId;
        } else {
            OrgInfo orgInfo = SessionCache.getInstance().getCurrentOrg();
            param.deptId = orgInfo.getTargetId();
            if (orgInfo.isProject()) {
                param.nodeId = orgInfo.getId();
                param.nodeType = 3;
            }
        }
        // ppid is sent only when a project was given, so the organization path passes null.
        startJob(new GetCameraMonitorListJob(Collections.singletonList(param), keyword, projInfo == null ? null : projInfo.ppid));
    }

    public void onEventMainThread(CameraMonitorEntity.MonitorListResult result) {
        // Stops the spinner whether the request succeeded or failed.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }

        if (result.isSucc) {
            // An empty or null list clears old rows and shows the empty-camera hint.
            if (CollectionUtils.isEmpty(result.monitorInfoList)) {
                adapter.setNewData(null);
                adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty_camera, "暂无内容", null);
            } else {
                // The keyword is set before the data so the new rows are bound with it.
                adapter.setKeyword(keyword);
                adapter.setNewData(result.monitorInfoList);
                loadCapturePics(result.monitorInfoList);
            }
        } else {
            // Failures the job already handled show nothing here. Otherwise an empty list shows a
            // full-page error with a retry action, while a list that already has rows keeps them
            // and shows only a toast.
            if (!result.isExceptionHandled) {
                if (adapter.getData().isEmpty()) {
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, result.getErrMsg(), () -> retryRefresh());
                } else {
                    Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void retryRefresh() {
        refreshLayout.autoRefresh();
    }

    /**
     * Splits cameras by type string. Types matching neither branch get no snapshot request.
     */
    private void loadCapturePics(List<CameraMonitorEntity.MonitorInfo> monitorInfoList) {
        if (CollectionUtils.isEmpty(monitorInfoList)) {
            return;
        }

        // Cloud cameras are captured in one batch job; IoT cameras are queried one by one.
        ArrayList<CameraMonitorEntity.CameraUniqParam> ysCameras = new ArrayList<>();
        ArrayList<CameraMonitorEntity.MonitorInfo> iotCameras = new ArrayList<>();
        for (CameraMonitorEntity.MonitorInfo monitorInfo: monitorInfoList) {
            if ("萤石云".equals(monitorInfo.type)) {
                ysCameras.add(new CameraMonitorEntity.CameraUniqParam(monitorInfo.id, monitorInfo.manufacturerId));
            } else if ("智慧工地".equals(monitorInfo.type)) {
                iotCameras.add(monitorInfo);
            }
        }

        if (!CollectionUtils.isEmpty(ysCameras)) {
            CameraMonitorEntity.CapturePicUrlParam param = new CameraMonitorEntity.CapturePicUrlParam();
            param.cameras = ysCameras;
            // Fixed quality and size values sent with the batch request.
            param.picQuality = 0;
            param.picSize = 255;
            startJob(new CapturePicUrlJob(param));
        }

        for (final CameraMonitorEntity.MonitorInfo monitorInfo: iotCameras) {
            // Each IoT camera carries its own baseUrl, so a service is built per camera.
            IotCameraService service = IotCameraService.createService(monitorInfo.baseUrl);
            String id = monitorInfo.assetId;
            // The assetId is passed as both the first and last argument, with the camera's own
            // token and id in between.
            service.capturePic(id, monitorInfo.accessToken, monitorInfo.id, id).enqueue(new Callback<CameraMonitorEntity.IotPicUrlResponse>() {
                @Override
                public void onResponse(Call<CameraMonitorEntity.IotPicUrlResponse> call, Response<CameraMonitorEntity.IotPicUrlResponse> response) {
                    // A null body or null data leaves that camera's current picture unchanged;
                    // onFailure does nothing either.
                    CameraMonitorEntity.IotPicUrlResponse iotResponse = response.body();
                    if (iotResponse != null) {
                        CameraMonitorEntity.IotPicUrl iotPicUrl = iotResponse.data;
                        if (iotPicUrl != null) {
                            // Rows are matched by camera id and manufacturerId rather than by
                            // position, so the whole list is redrawn afterwards.
                            adapter.updatePicUrl(monitorInfo.id, monitorInfo.manufacturerId, iotPicUrl.picUrl);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CameraMonitorEntity.IotPicUrlResponse> call, Throwable t) {
                }
            });
        }
    }

    /**
     * A failed or empty batch result changes nothing. Otherwise every returned URL is applied,
     * matched by cameraKey and configId, before a single redraw.
     */
    public void onEventMainThread(CameraMonitorEntity.CapturePicUrlResult result) {
        if (result.isSucc) {
            if (!CollectionUtils.isEmpty(result.urls)) {
                for (CameraMonitorEntity.CapturePicUrl picUrl : result.urls) {
                    adapter.updatePicUrl(picUrl.cameraKey, picUrl.configId, picUrl.picUrl);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
