/*
 * Lists patrol points recorded offline, uploads them as background jobs and reacts to the upload
 * results. initData loads the points from ProjectHelper into the adapter and, when the autoUpload
 * argument is set, queues every one of them, while the buttons and the row menu queue, cancel or
 * delete points. uploadPoint checks each task's pictures on disk, builds an AddPatrolEvent.Arg,
 * queues an AddPatrolJob and stores the job tag in StringMapCache.textMap under the point id,
 * which is where later cancellation looks it up. Result broadcasts reach UpdateUiReceiver, which
 * removes the row or re-marks it. Tapping a row resolves a proxy id, cached in altTextMap, through
 * two jobs whose EventBus results open AddPatrolActivity.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter3.PatrolOfflinePointAdapter;
import app.common.JobQueueHolder;
import app.compinfo.BVPhoneTool;
import app.compinfo.PatrolRsHelper;
import app.datacache.StringMapCache;
import listener.OnItemClickListener;
import listener.OnItemLongClickListener;
import app.permission.ChatConstants;
import app.permission.UploadStatus;
import app.userlog.PatrolGroup;
import app.util.ProjectHelper;
import app.util2.FileUtils;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.AddPatrolEvent;
import com.selroria.bimview4phone.events.GetQRCodeInfoByUrlEvent;
import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.bimview4phone.jobs.AddPatrolJob;
import com.selroria.bimview4phone.jobs.GetCompInfoByUrlJob;
import com.selroria.bimview4phone.jobs.GetPatrolDetailJob;
import com.selroria.bimview4phone.ui.activity.AddPatrolActivity;
import com.selroria.libmodulebridge.events.UpdateOfflineRecordEvent;
import com.selroria.mylubancommon.database.PatrolOfflinePoint;
import com.selroria.mylubancommon.database.PatrolOfflinePointTask;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.path.android.jobqueue.CancelResult;
import com.path.android.jobqueue.TagConstraint;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OfflinePatrolFragment extends BVLazyLoadingFragment {
    private LinearLayout operateLayout;
    private Button uploadButton;
    private Button clearButton;
    private RecyclerView recyclerView;
    private PatrolOfflinePointAdapter adapter;
    /**
     * Rows the adapter shows after initData; indexOfPoint searches this list by id, so every
     * adapter position used for a point comes from it.
     */
    private List<PatrolOfflinePoint> offlinePoints = new ArrayList<>();
    private UpdateUiReceiver receiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Read from the arguments in initView and used once in initData, where it queues every loaded
     * point.
     */
    private boolean autoUpload;
    /**
     * Last tapped row; both EventBus result handlers build the AddPatrolActivity argument from it,
     * so it must be set before the lookup jobs report back.
     */
    private PatrolOfflinePoint selectedPoint;

    /**
     * Stores the flag under the same key initView reads back; a fragment given no arguments reads
     * false.
     */
    public static OfflinePatrolFragment newInstance(boolean autoUpload) {
        OfflinePatrolFragment fragment = new OfflinePatrolFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("OfflinePatrolFragment.offlineInspection.autoUpload", autoUpload);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // broadcastManager is only assigned in bindView, which runs when the root view is created,
        // so a fragment destroyed before that has no receiver to unregister.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_offline_patrol, null);

        // bindView must run first because initView attaches listeners to the buttons and the
        // adapter that bindView creates.
        bindView(view);
        initView();
        return view;
    }

    @Override
    public void initData() {
        // Replaces the list reference, so from here on indexOfPoint and the button handlers work
        // on this freshly loaded list.
        offlinePoints = ProjectHelper.listOfflinePoints();
        adapter.setNewData(offlinePoints);
        operateLayout.setVisibility(offlinePoints.isEmpty() ? View.GONE : View.VISIBLE);
        // Unlike the upload button, this loop does not skip points whose status is already
        // uploading.
        if (autoUpload) {
            for (PatrolOfflinePoint point : offlinePoints) {
                uploadPoint(point);
            }
        }
    }


    private void bindView(View view) {
        operateLayout = view.findViewById(R.id.llyt_offline_task_operate);
        uploadButton = view.findViewById(R.id.btn_offline_task_upload);
        clearButton = view.findViewById(R.id.btn_offline_task_clear);
        recyclerView = view.findViewById(R.id.rv_offline_task);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with an empty list; the stored points are only set in initData.
        adapter = new PatrolOfflinePointAdapter(R.layout.listitem_offline_task, new ArrayList<>());
        adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.offline_empty_view, null));
        recyclerView.setAdapter(adapter);

        // The receiver listens only for the update action that upload results are broadcast with,
        // and onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OfflinePatrolFragment.UPDATE_UI_BROADCAST");
        receiver = new UpdateUiReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(receiver, intentFilter);
    }

    private void initView() {
        if (getArguments() != null) {
            // Must be read before initData runs, since initData decides from it whether to queue
            // every point.
            autoUpload = getArguments().getBoolean("OfflinePatrolFragment.offlineInspection.autoUpload", false);
        }
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectLog(ChatConstants.ApproveAction.ONEKEY_UPLOAD.getValue());
                for (PatrolOfflinePoint point : offlinePoints) {
                    // Points already marked as uploading are skipped, so a second tap does not
                    // queue duplicate jobs for them.
                    if (point.getStatus() != UploadStatus.UPLOADING.getValue()) {
                        uploadPoint(point);
                    }
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new android.app.AlertDialog.Builder(getActivity()).setTitle("\u63d0\u793a").setMessage("\u786e\u8ba4\u6e05\u7a7a\u79bb\u7ebf\u4efb\u52a1\uff1f").setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Before storage is cleared, each uploading point's queued job is
                        // cancelled by the tag uploadPoint stored in textMap, and that entry is
                        // removed so no stale tag stays behind.
                        for (PatrolOfflinePoint point : offlinePoints) {
                            if (point.getStatus() == UploadStatus.UPLOADING.getValue()) {
                                JobQueueHolder.getInstance().getJobManager().cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
                                    @Override
                                    public void onCancelled(CancelResult cancelResult) {

                                    }
                                }, TagConstraint.ALL, StringMapCache.getInstance().textMap.get(point.getId()));
                                StringMapCache.getInstance().textMap.remove(point.getId());
                            }
                        }

                        collectLog(ChatConstants.ApproveAction.ONEKEY_CLEAR.getValue());

                        // Storage is cleared before the in-memory list, then the rows and the
                        // operate bar are refreshed, and UpdateOfflineRecordEvent tells other
                        // subscribers that the offline records changed.
                        BVPhoneTool.clearAllPatrolPoints();
                        offlinePoints.clear();
                        adapter.notifyDataSetChanged();
                        updateEmptyView();

                        EventBus.getDefault().post(new UpdateOfflineRecordEvent());
                    }
                }).setNegativeButton("\u53d6\u6d88", null).show().setCanceledOnTouchOutside(true);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library2.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // If altTextMap has no proxy id cached for the point's rsPointId, a
                // GetCompInfoByUrlJob of type 2 resolves it first and the GetQRCodeInfoByUrlResult
                // handler continues; otherwise GetPatrolDetailJob starts at once with the cached
                // id.
                PatrolOfflinePoint point = (PatrolOfflinePoint) adapter.getData().get(position);
                selectedPoint = point;
                if (StringMapCache.getInstance().altTextMap.get(point.getRsPointId()) == null) {
                    GetQRCodeInfoByUrlEvent.GetQRCodeInfoByUrlArg arg = new GetQRCodeInfoByUrlEvent.GetQRCodeInfoByUrlArg(String.valueOf(point.getRsPointId()), 2);
                    startJobWithBusyIndicator(new GetCompInfoByUrlJob(arg), "\u8bf7\u7a0d\u5019...");
                } else {
                    PatrolEntity.RsPointParam param = new PatrolEntity.RsPointParam();
                    param.proxyId = StringMapCache.getInstance().altTextMap.get(point.getRsPointId());
                    startJobWithBusyIndicator(new GetPatrolDetailJob(param), "\u8bf7\u7a0d\u5019...");
                }
            }
        });

        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(com.chad.library2.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                PatrolOfflinePoint point = (PatrolOfflinePoint) adapter.getData().get(position);
                // The menu's string array depends on whether the point is uploading; the click
                // handler loads the array again with the same test, so that which indexes the
                // labels actually shown.
                new android.app.AlertDialog.Builder(getActivity()).setItems(point.getStatus() == UploadStatus.UPLOADING.getValue() ? R.array.offline_inspection_operation2
                                : R.array.offline_inspection_operation,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String[] items = getResources().getStringArray(point.getStatus() == UploadStatus.UPLOADING.getValue() ? R.array.offline_inspection_operation2 : R.array.offline_inspection_operation);
                                // Menu entries are matched by their label text, so the case
                                // strings must equal entries of these arrays.
                                switch (items[which]) {
                                    // Removes the point: cancels its upload job if one is queued,
                                    // deletes it and its tasks from storage, then drops its row at
                                    // the point's current position.
                                    case "\u5220\u9664\u4efb\u52a1":

                                        collectLog(ChatConstants.ApproveAction.DELETE_OFFLINE.getValue());
                                        if (point.getStatus() == UploadStatus.UPLOADING.getValue()) {
                                            JobQueueHolder.getInstance().getJobManager().cancelJobsInBackground(
                                                    new CancelResult.AsyncCancelCallback() {
                                                        @Override
                                                        public void onCancelled(CancelResult cancelResult) {

                                                        }
                                                    }, TagConstraint.ALL, StringMapCache.getInstance().textMap.get(point.getId()));
                                            StringMapCache.getInstance().textMap.remove(point.getId());
                                        }

                                        BVPhoneTool.deletePatrolPointWithTasks(point);

                                        // The position is found again by id rather than taken from
                                        // the click, because the list may have changed while the
                                        // menu was open.
                                        int index = indexOfPoint(point.getId());
                                        if (index != -1) {
                                            OfflinePatrolFragment.this.adapter.remove(index);
                                        }
                                        updateEmptyView();
                                        break;
                                    case "\u7acb\u5373\u4e0a\u4f20":
                                        collectLog(ChatConstants.ApproveAction.UPLOAD_OFFLINE.getValue());
                                        uploadPoint(point);
                                        break;
                                }
                            }
                        }).show().setCanceledOnTouchOutside(true);

            }
        });
    }

    /**
     * The operate bar holding the upload and clear buttons is visible only while offlinePoints has
     * entries.
     */
    private void updateEmptyView() {
        operateLayout.setVisibility(offlinePoints.isEmpty() ? View.GONE : View.VISIBLE);

    }

    private void uploadPoint(PatrolOfflinePoint point) {

        // picsList holds one picture array per task, in task order; null or empty means some task
        // lacks pictures or a file is gone, so the point is marked FILE_MISSING in storage and in
        // memory and no job is queued.
        ArrayList<String[]> picsList = getValidPicsList(point.getPatrolOfflinePointTaskList());
        if (picsList == null || picsList.isEmpty()) {
            BVPhoneTool.updatePatrolPointStatus(point, UploadStatus.FILE_MISSING.getValue());
            point.setStatus(UploadStatus.FILE_MISSING.getValue());
            adapter.notifyItemChanged(indexOfPoint(point.getId()));
            return;
        }

        AddPatrolEvent.Arg arg = new AddPatrolEvent.Arg();
        // Unlike buildAddPatrolArg, this argument is flagged offline and sets no mark names.
        arg.isOffline = true;
        arg.proxyId = String.valueOf(point.getRsPointId());
        arg.origin = 0;
        arg.clientCreateTime = point.getLocalCreateTime();
        arg.isLaunchCo = false;
        arg.offlineTaskId = point.getId();
        arg.address = point.getAddress();
        arg.longitude = point.getLongitude();
        arg.latitude = point.getLatitude();
        List<PatrolEntity.RsLogDataLocal> rsLogDataList = new ArrayList<>();
        List<PatrolOfflinePointTask> tasks = point.getPatrolOfflinePointTaskList();
        AttachmentItem info;
        for (PatrolOfflinePointTask task : tasks) {
            PatrolEntity.RsLogDataLocal rsLogData = new PatrolEntity.RsLogDataLocal();
            rsLogData.rsMarkId = String.valueOf(task.getRsMarkId());
            rsLogData.result = task.getResult();
            rsLogData.remark = task.getRemark();
            rsLogData.photoInfos = new ArrayList<>();
            // Each task is paired with its pictures by its index in the task list; for example,
            // the second task takes picsList entry 1.
            String[] pics = picsList.get(tasks.indexOf(task));
            for (String pic : pics) {
                info = new AttachmentItem();
                info.path = pic;
                info.thumbPath = pic;
                info.type = 1;
                info.name = FileUtils.getFileName(pic);
                info.size = FileUtils.getFileSize(pic);
                rsLogData.photoInfos.add(info);
            }
            rsLogDataList.add(rsLogData);
        }
        arg.RsLogDataList = rsLogDataList;

        AddPatrolJob job = new AddPatrolJob(arg);
        JobQueueHolder.getInstance().getJobManager().addJobInBackground(job);

        // The tag is stored under the point id so that the clear and delete actions can cancel
        // this job later.
        StringMapCache.getInstance().textMap.put(point.getId(), job.getTag());

        // The status becomes UPLOADING only after the job is queued, both in storage and on the
        // in-memory point, and the row is redrawn at the position found by id.
        BVPhoneTool.updatePatrolPointStatus(point, UploadStatus.UPLOADING.getValue());
        point.setStatus(UploadStatus.UPLOADING.getValue());
        adapter.notifyItemChanged(indexOfPoint(point.getId()));
    }

    /**
     * Linear search over offlinePoints comparing ids; returns -1 when the list is null or empty or
     * when no id matches.
     */
    private int indexOfPoint(String pointId) {
        if (offlinePoints == null || offlinePoints.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < offlinePoints.size(); i++) {
            if (offlinePoints.get(i).getId().equals(pointId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when tasks is null or empty, or when any task has an empty picture string or
     * names a file that does not exist, so one bad task rejects the whole point; for example,
     * "a.jpg,b.jpg" becomes {"a.jpg","b.jpg"} only if both files exist.
     */
    private ArrayList<String[]> getValidPicsList(List<PatrolOfflinePointTask> tasks) {
        ArrayList<String[]> picsList = new ArrayList<>();
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        for (PatrolOfflinePointTask task : tasks) {
            String picArrays = task.getPicsArray();
            if (TextUtils.isEmpty(picArrays)) {
                return null;
            }
            // A string with no comma is taken as a single path.
            if (!picArrays.contains(",")) {
                if (FileUtils.isFileExist(picArrays)) {
                    picsList.add(new String[]{picArrays});
                } else {
                    return null;
                }
            } else {
                String[] pics = picArrays.split(",");
                for (String pic : pics) {
                    if (!FileUtils.isFileExist(pic)) {
                        return null;
                    }
                }
                picsList.add(pics);
            }
        }
        return picsList;
    }

    /**
     * Splits the picture strings the same way as getValidPicsList but does not check that the
     * files exist, so an argument for the editing page can still be built when pictures are
     * missing.
     */
    private ArrayList<String[]> splitPicsList(List<PatrolOfflinePointTask> tasks) {
        ArrayList<String[]> picsList = new ArrayList<>();
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        for (PatrolOfflinePointTask task : tasks) {
            String picArrays = task.getPicsArray();
            if (TextUtils.isEmpty(picArrays)) {
                return null;
            }
            if (!picArrays.contains(",")) {
                picsList.add(new String[]{picArrays});
            } else {
                String[] pics = picArrays.split(",");
                picsList.add(pics);
            }
        }
        return picsList;
    }

    class UpdateUiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("OfflinePatrolFragment.UPDATE_UI_BROADCAST")) {
                boolean isSuccess = intent.getBooleanExtra("OfflinePatrolFragment.offlineInspectionSuccess", false);
                String offlineInspectionId = intent.getStringExtra("OfflinePatrolFragment.offlineInspectionId");
                String errMsg = intent.getStringExtra("key_err_msg");
                int errCode = intent.getIntExtra("key_err_code", -1);

                // Broadcasts without an id are ignored, and ids no longer in the list, such as
                // points already removed or cleared, change nothing.
                if (TextUtils.isEmpty(offlineInspectionId)) {
                    return;
                }

                int changePos = indexOfPoint(offlineInspectionId);
                if (changePos != -1) {

                    // Success drops the row; failure shows errMsg, and error code 1005 marks the
                    // point MARK_UNMATCH both in memory and in storage, while any other code sets
                    // FAILED on the in-memory point only.
                    if (isSuccess) {
                        adapter.remove(changePos);
                        updateEmptyView();
                    } else {
                        showToast(errMsg);
                        PatrolOfflinePoint point = (PatrolOfflinePoint) adapter.getItem(changePos);
                        if (errCode == 1005) {
                            point.setStatus(UploadStatus.MARK_UNMATCH.getValue());
                            BVPhoneTool.updatePatrolPointStatus(point, UploadStatus.MARK_UNMATCH.getValue());
                        } else {
                            point.setStatus(UploadStatus.FAILED.getValue());
                        }
                        adapter.notifyItemChanged(changePos);
                    }
                }
            }
        }
    }


    /**
     * Builds the argument that opens AddPatrolActivity for a stored point, including mark names;
     * returns null when a task has no picture string, and it does not check that the files exist.
     */
    private AddPatrolEvent.Arg buildAddPatrolArg(PatrolOfflinePoint point) {
        ArrayList<String[]> picsList = splitPicsList(point.getPatrolOfflinePointTaskList());
        if (picsList == null || picsList.isEmpty()) {
            return null;
        }

        AddPatrolEvent.Arg arg = new AddPatrolEvent.Arg();
        arg.proxyId = String.valueOf(point.getRsPointId());
        arg.origin = 0;
        arg.clientCreateTime = point.getLocalCreateTime();
        arg.isLaunchCo = false;
        arg.offlineTaskId = point.getId();
        arg.address = point.getAddress();
        arg.longitude = point.getLongitude();
        arg.latitude = point.getLatitude();
        List<PatrolEntity.RsLogDataLocal> rsLogDataList = new ArrayList<>();
        List<PatrolOfflinePointTask> tasks = point.getPatrolOfflinePointTaskList();
        AttachmentItem info;
        for (PatrolOfflinePointTask task : tasks) {
            PatrolEntity.RsLogDataLocal rsLogData = new PatrolEntity.RsLogDataLocal();
            rsLogData.rsMarkId = String.valueOf(task.getRsMarkId());
            rsLogData.rsMarkName = task.getRsMarkName();
            rsLogData.result = task.getResult();
            rsLogData.remark = task.getRemark();
            rsLogData.photoInfos = new ArrayList<>();
            String[] pics = picsList.get(tasks.indexOf(task));
            for (String pic : pics) {
                info = new AttachmentItem();
                info.path = pic;
                info.thumbPath = pic;
                info.type = 1;
                info.name = FileUtils.getFileName(pic);
                info.size = FileUtils.getFileSize(pic);
                rsLogData.photoInfos.add(info);
            }
            rsLogDataList.add(rsLogData);
        }
        arg.RsLogDataList = rsLogDataList;

        return arg;
    }

    public void reloadPoints() {
        offlinePoints = ProjectHelper.listOfflinePoints();
        adapter.setNewData(offlinePoints);
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(GetQRCodeInfoByUrlEvent.GetQRCodeInfoByUrlResult event) {
        // Entered when the lookup failed or the result is not of type 2; results of another type
        // only dismiss the indicator, an HTTP 500 shows the server message, and any other failure
        // still opens the editor with the locally stored data.
        if (!(event.isSucc && event.type == 2)) {
            // lookup failed
            dismissBusyIndicator();

            if (event.type == 2) {
                if (event.httpStatusCode != 500) {
                    AddPatrolEvent.Arg arg = buildAddPatrolArg(selectedPoint);
                    if (arg != null) {

                        // open the add patrol page
                        AddPatrolActivity.start(getActivity(), arg, 3);

                    } else {
                        showToast("\u521d\u59cb\u5316\u53c2\u6570\u5931\u8d25");
                    }
                } else {
                    showToast(event.getErrMsg());
                }
            }
            return;
        }

        PatrolEntity.RsPointParam param = new PatrolEntity.RsPointParam();
        param.proxyId = event.qrCodeMaps.get("proxyid");
        // Caches the proxy id under event.id so later taps can skip the lookup; the busy indicator
        // shown at the tap stays up until the detail result dismisses it.
        StringMapCache.getInstance().altTextMap.put(event.id, event.qrCodeMaps.get("proxyid"));
        startJob(new GetPatrolDetailJob(param));
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(PatrolEntity.GetPatrolDetailResult event) {
        dismissBusyIndicator();
        // A successful detail opens the editor with the server's point name and remark plus the
        // marks PatrolRsHelper judges addable; other results follow the same 500 and non-500 rule
        // as the lookup handler.
        if (event.isSucc && event.rsPointVO != null) {

            // marks that can still be added
            List<PatrolEntity.RsTaskBean> canAddRs = PatrolRsHelper.filterAddableRsMarks(event.rsPointVO.rsTasks);

            AddPatrolEvent.Arg arg = buildAddPatrolArg(selectedPoint);
            if (arg != null) {
                arg.canAddRsMarks = canAddRs;
                arg.patrolName = event.rsPointVO.pointName;
                arg.patrolDes = event.rsPointVO.remark;

                // Request code 3 is shared by every path that opens the editor from this fragment.
                AddPatrolActivity.start(getActivity(), arg, 3);
            } else {
                showToast("\u521d\u59cb\u5316\u53c2\u6570\u5931\u8d25");
            }

        } else {

            // no usable patrol detail
            if (event.httpStatusCode != 500) {
                AddPatrolEvent.Arg arg = buildAddPatrolArg(selectedPoint);
                if (arg != null) {

                    // open the add patrol page
                    AddPatrolActivity.start(getActivity(), arg, 3);

                } else {
                    showToast("\u521d\u59cb\u5316\u53c2\u6570\u5931\u8d25");
                }
            } else {
                showToast(event.getErrMsg());
            }
        }
    }


    /**
     * Registration is needed for the two onEventMainThread handlers to receive job results.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    // AspectJ join point describing collectLog, passed on to the usage logger
    private static JoinPoint.StaticPart collectLogJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static join-point description for collectLog once, when the class is loaded.
     */
    private static  void initJoinPoints() {
        Factory factory = new Factory("OfflinePatrolFragment.java", OfflinePatrolFragment.class);
        collectLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.fragment.OfflinePatrolFragment", "java.lang.String", "function", "", "void"), 495);
    }

    /**
     * Wraps each call in a JoinPoint carrying this fragment and the action name, then hands it to
     * PatrolGroup.logAccountFunction.
     */
    private void collectLog(String function) {
        JoinPoint logAccountFunctionByAspectJ = Factory.makeJP(collectLogJoinPoint, this, this, function);
        PatrolGroup.getInstance().logAccountFunction(logAccountFunctionByAspectJ, function);
    }
}
