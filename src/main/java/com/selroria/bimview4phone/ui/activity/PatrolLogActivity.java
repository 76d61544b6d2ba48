/*
 * Shows one patrol log's details and lets the user delete it or open its linked collaboration or
 * model view. startPatrolLog copies a PatrolLogParam into intent extras under the PARAM_EXPORT
 * keys, and initData reads them back at the start of initView, before the first automatic refresh.
 * Each refresh starts GetPatrolLogDetailJob; its result arrives in an onEventMainThread handler
 * that fills the views, wires both locate rows and records that a detail has loaded. Delete,
 * collaboration lookup and project lookup each start a job and finish in their own event handler,
 * which dismisses the busy indicator and then acts on the outcome.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.permission.AppConfig;
import app.permission.ChatConstants;
import app.cache.BimCache;
import app.compinfo.BVPhoneTool;
import app.userlog.PatrolGroup;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.AddPatrolEvent;
import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.bimview4phone.jobs.DeletePatrolLogJob;
import com.selroria.bimview4phone.jobs.GetNotifiCoInfoJob;
import com.selroria.bimview4phone.jobs.GetPatrolLogDetailJob;
import com.selroria.bimview4phone.jobs.GetProjectInfoByPpidJob;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.events.NotifiCoInfoEvent;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBPhotoView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件描述：巡检日志详情页面
 */

public class PatrolLogActivity extends MyLubanBaseActivity {

    /**
     * Built once in the static initializer and reused by collectPatrolLog to create a fresh join
     * point for each call.
     */
    private static JoinPoint.StaticPart collectLogJoinPoint;

    // Woven join point for the user-log aspect applied to collectPatrolLog
    static {
        Factory factory = new Factory("PatrolLogActivity.java", PatrolLogActivity.class);
        // The signature describes collectLog with parameters long ppid and String function and a
        // void return, which matches the argument order collectPatrolLog passes to makeJP.
        collectLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.activity.PatrolLogActivity", "long:java.lang.String", "ppid:function", "", "void"), 372);
    }

    /**
     * Holds everything startPatrolLog needs to open this screen, with one intent extra per field.
     * enterType decides which refresh flags a successful delete raises: 1 raises two, 2 raises
     * three, and any other value raises none.
     */
    public static class PatrolLogParam implements Serializable {
        public int enterType;
        //日志id
        public String logId;
        //位置描述
        public String locationDesc;
        //位置
        public String location;
        //日志内容
        public String content;
        //工程ppid
        public Integer ppid;
        //楼层信息
        public String floor;
        /**
         * Turned into node entries by BVPhoneTool.buildHandleNodes when the model view is opened.
         */
        public String handle;
    }

    public static void startPatrolLog(Activity activity, PatrolLogParam param) {

        // A null param opens nothing and reports nothing to the caller.
        if (param == null) {
            return;
        }

        Intent intent = new Intent(activity, PatrolLogActivity.class);
        intent.putExtra(PARAM_EXPORT_ENTERTYPE, param.enterType);
        intent.putExtra(PARAM_EXPORT_LOGID, param.logId);
        intent.putExtra(PARAM_EXPORT_LOCATIONDESC, param.locationDesc);
        intent.putExtra(PARAM_EXPORT_LOCATION, param.location);
        intent.putExtra(PARAM_EXPORT_CONTENT, param.content);
        // An Integer argument matches the Serializable overload without unboxing, so the boxed
        // value is stored; initData reads it back with getIntExtra and falls back to -1 when the
        // extra is absent.
        intent.putExtra(PARAM_EXPORT_PPID, param.ppid);
        intent.putExtra(PARAM_EXPORT_FLOOR, param.floor);
        intent.putExtra(PARAM_EXPORT_HANDLE, param.handle);
        activity.startActivity(intent);
    }

    /**
     * Returning true opts this screen into event-bus registration, which the onEventMainThread
     * handlers below rely on to receive job results.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * These keys are shared by startPatrolLog and initData, so a key changed on one side must be
     * changed on the other.
     */
    private static final String PARAM_EXPORT_ENTERTYPE = "PatrolLogActivity.enterType";
    private static final String PARAM_EXPORT_LOGID = "PatrolLogActivity.logId";
    private static final String PARAM_EXPORT_LOCATIONDESC = "PatrolLogActivity.locationDesc";
    private static final String PARAM_EXPORT_LOCATION = "PatrolLogActivity.location";
    private static final String PARAM_EXPORT_CONTENT = "PatrolLogActivity.content";
    private static final String PARAM_EXPORT_PPID = "PatrolLogActivity.ppid";
    private static final String PARAM_EXPORT_FLOOR = "PatrolLogActivity.floor";
    private static final String PARAM_EXPORT_HANDLE = "PatrolLogActivity.handle";

    /**
     * Read with a default of -1 when the extra is missing, so it then matches neither delete
     * branch.
     */
    private int enterType;

    private String logId;
    private String locationDesc;
    private String location;
    private String content;
    /**
     * Holds -1 when no ppid was passed, and the locate-graph click checks for that before starting
     * a lookup.
     */
    private Integer ppid;
    private String floor;
    private String handle;

    /**
     * Taken from the latest detail result; null hides the collaboration row, and a non-null value
     * is what the row's click sends to GetNotifiCoInfoJob.
     */
    private String coId = null;

    private TopBar topBar;

    private MaterialRefreshLayout refreshLayout;

    private LinearLayout patrolInfoLayout;
    private LinearLayout logInfoLayout;

    private TextView createTimeText;
    private TextView personText;
    private TextView locationDescText;
    private TextView locationText;
    private TextView contentText;
    private RelativeLayout locateCoLayout;
    private RelativeLayout locateGraphLayout;
    private TextView markText;
    private TextView stateText;
    private TextView detailText;
    private LBPhotoView photoView;

    private LinearLayout errorView;
    /**
     * Set on the first successful load and never cleared, so later refresh failures show a toast
     * instead of covering the loaded content with the error view.
     */
    private boolean detailLoaded;

    @Override
    protected void bindView() {
        super.bindView();

        // Must run before the getViewById calls below, which search the layout inflated here.
        setContentView(R.layout.activity_patrol_log);
        topBar = getViewById(R.id.topbar_patrol_log);

        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.mrl_list);

        patrolInfoLayout = getViewById(R.id.include_patrol_info);
        logInfoLayout = getViewById(R.id.include_log_info);

        createTimeText = getViewById(R.id.tv_patrol_createtime);
        personText = getViewById(R.id.tv_patrol_person);
        locationDescText = getViewById(R.id.tv_patrol_location_desc);
        locationText = getViewById(R.id.tv_patrol_location);
        contentText = getViewById(R.id.tv_patrol_log_content);
        locateCoLayout = getViewById(R.id.rlyt_locate_co);
        locateGraphLayout = getViewById(R.id.rlyt_locate_graph);
        markText = getViewById(R.id.tv_patrol_info_mark);
        stateText = getViewById(R.id.tv_patrol_info_state);
        detailText = getViewById(R.id.et_patrol_info_detail);
        photoView = getViewById(R.id.lbpv_patrol_log_look);

        errorView = getViewById(R.id.error_view);
    }

    /**
     * If there is no intent, every field keeps its Java default, for example enterType 0 and ppid
     * null.
     */
    private void initData() {


        Intent intent = getIntent();
        if (intent != null) {
            enterType = intent.getIntExtra(PARAM_EXPORT_ENTERTYPE, -1);
            logId = intent.getStringExtra(PARAM_EXPORT_LOGID);
            locationDesc = intent.getStringExtra(PARAM_EXPORT_LOCATIONDESC);
            location = intent.getStringExtra(PARAM_EXPORT_LOCATION);
            content = intent.getStringExtra(PARAM_EXPORT_CONTENT);
            ppid = intent.getIntExtra(PARAM_EXPORT_PPID, -1);
            floor = intent.getStringExtra(PARAM_EXPORT_FLOOR);
            handle = intent.getStringExtra(PARAM_EXPORT_HANDLE);
        }

    }

    @Override
    protected void initView() {

        // Runs first so that logId is set before startAutoRefresh leads to the first
        // GetPatrolLogDetailJob.
        initData();

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1,
                -1, "巡检日志", R.drawable.topbar_bg2);

        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        // The listener is set up front, but the delete icon is only given to this button once a
        // detail result has loaded.
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                showDeleteConfirm();
            }
        });

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh, the initial auto refresh and the error-view retry all end here.
                loadPatrolLogDetail();
            }
        });

        // The first load goes through the same refresh listener and spinner as a manual pull.
        startAutoRefresh();

    }

    /**
     * The null check covers calls made before bindView has assigned the layout.
     */
    private void startAutoRefresh() {
        if (this.refreshLayout != null) {
            this.refreshLayout.autoRefresh();
        }
    }

    //提示删除确认
    private void showDeleteConfirm() {
        // Only the positive button deletes; the negative button has no listener and just closes
        // the dialog.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("巡检日志删除后不可恢复，请谨慎操作").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deletePatrolLog();
                    }
                }).setNegativeButton("取消", null).show();
    }

    //删除巡检日志
    private void deletePatrolLog() {
        DeletePatrolLogJob deletePatrolLogJob = new DeletePatrolLogJob(logId);
        // The busy indicator stays up until the DeletePatrolLogEvent handler dismisses it.
        startJobWithBusyIndicator(deletePatrolLogJob, "请求中...");
    }

    //删除巡检记录返回
    public void onEventMainThread(PatrolEntity.DeletePatrolLogEvent result) {
        // Dismissed before any branch so that a failure does not leave the indicator on screen.
        dismissBusyIndicator();

        if (result.isSucc) {
            showToast("该巡检日志已删除");
            // The raised AppConfig flags tell the screens this one came from to reload; enterType
            // 2 also raises refreshPatrolTasks.
            if (enterType == 1) {
                AppConfig.getInstance().refreshPatrolRecords = true;
                AppConfig.getInstance().refreshPatrolStatistics = true;
            } else if (enterType == 2) {
                AppConfig.getInstance().refreshPatrolTasks = true;
                AppConfig.getInstance().refreshPatrolRecords = true;
                AppConfig.getInstance().refreshPatrolStatistics = true;
            }

            // The screen closes only on success; on failure it stays open so the user can try
            // again.
            finish();
        } else if (!result.isExceptionHandled) {
            showToast(result.getErrMsg());
        }
    }

    /**
     * Rebinds the retry button each time it is called; retry goes back through startAutoRefresh so
     * the spinner shows again.
     */
    private void showErrorView(String text) {
        ((ImageView) errorView.findViewById(R.id.error_view_image)).setImageResource(R.drawable.hint_net_error);
        ((TextView) errorView.findViewById(R.id.error_view_text)).setText(text);
        errorView.findViewById(R.id.error_view_retry_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAutoRefresh();
            }
        });
        errorView.setVisibility(View.VISIBLE);
    }

    /**********************************刷新数据*************************************/

    private void loadPatrolLogDetail() {
        GetPatrolLogDetailJob getPatrolLogDetailJob = new GetPatrolLogDetailJob(logId);
        // Runs without a busy indicator because the refresh spinner already shows progress, and
        // the result handler stops that spinner.
        startJob(getPatrolLogDetailJob);
    }

    public void onEventMainThread(PatrolEntity.GetPatrolLogDetailResult result) {

        // Stops the spinner on every outcome, including errors and an empty result.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }

        if (result.isSucc) {
            if (result.rsLogVO != null) {

                // Showing the delete icon only after a successful load means delete is offered
                // only once the log has been found.
                detailLoaded = true;
                topBar.setThirdBtnUI(R.drawable.topbar_delete_selector);
                errorView.setVisibility(View.GONE);

                // Stored in a field so the collaboration click reads the value from the most
                // recent refresh.
                coId = result.rsLogVO.coId;

                patrolInfoLayout.setVisibility(View.VISIBLE);
                logInfoLayout.setVisibility(View.VISIBLE);

                PatrolEntity.RsLogVO rsLogVO = result.rsLogVO;

                // The pattern uses a 24-hour clock, and the device's default time zone applies
                // because only the locale is given.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

                // clientCreateTimeMills is a string of epoch milliseconds; for example, "1500"
                // parses to 1.5 seconds past the epoch and is shown with whole seconds only.
                String time = sdf.format(new Date(Long.parseLong(rsLogVO.clientCreateTimeMills)));

                createTimeText.setText(time);
                // Falls back to userName when realName is null or empty.
                personText.setText((rsLogVO.realName == null || rsLogVO.realName.isEmpty()) ? rsLogVO.userName : rsLogVO.realName);
                // These three texts come from the launching intent, not from the detail result.
                locationDescText.setText(locationDesc);
                locationText.setText(location);
                contentText.setText(content);
                markText.setText(rsLogVO.rsMarkName);
                // Only 0 and 1 are mapped; any other result leaves the text as it was.
                if (rsLogVO.result == 0) {
                    stateText.setText(AddPatrolEvent.PatrolState.PASS.nameOf());
                } else if (rsLogVO.result == 1) {
                    stateText.setText(AddPatrolEvent.PatrolState.ERROR.nameOf());
                }

                detailText.setText(rsLogVO.rsLogRemark);

                // A refresh that returns no coId hides a row that an earlier refresh showed.
                if (coId == null) {
                    locateCoLayout.setVisibility(View.GONE);
                } else {
                    locateCoLayout.setVisibility(View.VISIBLE);
                    locateCoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checked again at click time because a later refresh can change coId.
                            if (coId != null) {
                                startJobWithBusyIndicator(new GetNotifiCoInfoJob(coId), "正在查询...");
                            }
                        }
                    });
                }

                locateGraphLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // -1 means no ppid was passed; the click then does nothing.
                        if (ppid != -1) {

                            // Logs the location action through the aspect before the lookup
                            // starts, whatever the lookup's outcome.
                            collectPatrolLog(ppid, ChatConstants.ApproveAction.PATROL_LOCATION.getValue());

                            GetProjectInfoByPpidJob getProjectInfoByPpidJob = new GetProjectInfoByPpidJob(ppid);
                            startJobWithBusyIndicator(getProjectInfoByPpidJob, "正在查询...");
                        }
                    }
                });

                // An empty list is still passed on, so a refresh with no attachments clears the
                // photos shown before.
                List<AttachmentItem> attachmentInfoList = new ArrayList<>();
                if (rsLogVO.rsLogAttachmentList != null && !rsLogVO.rsLogAttachmentList.isEmpty()) {
                    for (PatrolEntity.RsLogAttachmentParam temp : rsLogVO.rsLogAttachmentList) {
                        AttachmentItem attachmentItem = new AttachmentItem();
                        attachmentItem.name = temp.name;
                        // Each item gets type 1 and uses the attachment uuid as its source; size
                        // is narrowed to an int with intValue.
                        attachmentItem.size = temp.size.intValue();
                        attachmentItem.type = 1;
                        attachmentItem.source = temp.uuid;

                        attachmentInfoList.add(attachmentItem);
                    }
                }

                photoView.replaceAttachments(attachmentInfoList);

            } else {
                // A successful call with no log body is shown as the full-screen error, not as a
                // toast.
                showErrorView("没有查询到巡检日志信息");
            }

        } else if (!result.isExceptionHandled) {
            String msg = result.getErrMsg();
            // Before the first successful load the error view stands in for the content;
            // afterwards a toast keeps the loaded data visible.
            if (detailLoaded) {
                showToast(msg);
            } else {
                showErrorView(msg);
            }
        }

    }

    /**
     * Finishes the locate-graph flow: the project info looked up by ppid becomes the intent that
     * opens SGDGraphActivity.
     */
    public void onEventMainThread(GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult res) {
        dismissBusyIndicator();
        // Navigation needs both the project info and its model info; without either there is no
        // model file to open.
        if (!res.isSucc
                || res.projectCoInfo == null
                || res.projectCoInfo.modelInfo == null) {
            if (!res.isExceptionHandled) {
                showToast("反查模型失败");
            }
            return;
        }

        Intent intent = new Intent(this, SGDGraphActivity.class);
        intent.putExtra("com.luban.ProjNavigationActivity.projname", res.projectCoInfo.projName);
        intent.putExtra("com.luban.ProjNavigationActivity.id", ppid);
        intent.putExtra("com.luban.ProjNavigationActivity.type", res.projectCoInfo.projType);
        intent.putExtra("com.luban.ProjNavigationActivity.subtype", res.projectCoInfo.subType);
        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", res.projectCoInfo.modelInfo.fileUUID);
        // The tree file extra is added only when its uuid is non-empty.
        if (res.projectCoInfo.treeFileInfo != null && !TextUtils.isEmpty(res.projectCoInfo.treeFileInfo.fileUUID)) {
            intent.putExtra("com.luban.ProjNavigationActivity.buweiTreeFileuuid", res.projectCoInfo.treeFileInfo.fileUUID);
        }
        intent.putExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", res.projectCoInfo.isExtractLocationTree);
        // floor comes from the launching intent and is passed through unchanged.
        intent.putExtra("model_floor", floor);

        intent.putExtra("proj_ducid", res.projectCoInfo.productId);
        intent.putExtra("is_patrol_enter", true);

        // The shared node list is cleared first, so the graph screen sees only the nodes built
        // from this log's handle.
        BimCache.INSTANCE.nValues.clear();
        BimCache.INSTANCE.nValues.addAll(
                BVPhoneTool.buildHandleNodes(handle));

        // Opens the graph through launchGraphActivity with this.ppid and the extras built above.
        SGDGraphActivity.launchGraphActivity(this, this.ppid, intent);

    }

    /**
     * Finishes the collaboration click by opening CollaborationDetailActivity with the returned
     * info.
     */
    public void onEventMainThread(NotifiCoInfoEvent.NotifiCoInfoRes result) {
        dismissBusyIndicator();
        if (result.isSucc) {

            CollaborationEntity.BVCollaborationInfo info = new CollaborationEntity.BVCollaborationInfo();
            info.coid = result.coid;
            // Reads coInfo without a null check, so a successful result is expected to carry it.
            info.isCollaborator = result.coInfo.isCollaborator;
            info.url = result.coInfo.url;
            info.isSign = result.coInfo.isSign;
            info.status = result.coInfo.status;
            info.name = result.coInfo.name;


            Intent intent = new Intent(this, CollaborationDetailActivity.class);
            intent.putExtra("CollaborationDetailActivity.BVCollaborationInfo", info);

            startActivity(intent);
        } else {
            // Any failure shows this toast, whether or not the job layer already handled the
            // error.
            showToast("反查协作失败");
        }
    }

    /**
     * ppid is widened to long and boxed for the join point, and the same values are passed to
     * PatrolGroup's logPatrolDetail together with that join point.
     */
    private void collectPatrolLog(long ppid, String action) {
        JoinPoint joinPoint = Factory.makeJP(collectLogJoinPoint, this, this, Conversions.longObject(ppid), action);
        PatrolGroup.aspectOf().logPatrolDetail(joinPoint, ppid, action);
    }

}
