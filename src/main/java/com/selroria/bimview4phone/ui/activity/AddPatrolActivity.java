/*
 * Records a patrol inspection. It fills an editable list of mark rows from the passed
 * AddPatrolEvent.Arg or from the enterprise mark cache, takes one AMap location fix and names the
 * spot from a nearby POI search. It then either uploads the record through AddPatrolJob or stores
 * it as an offline point with its tasks. enterType picks most branches: 1, 4 and 5 locate and
 * upload, 2 creates an offline record, and 3 edits an existing offline record without locating.
 * The shared arg object collects coordinates, address, timestamps and rows along the way, and the
 * jobs and the offline save read from it. Job results come back as event-bus callbacks on the main
 * thread.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.AddPatrolEvent;
import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.bimview4phone.events.PatrolLocationEntity;
import com.selroria.bimview4phone.jobs.AddPatrolJob;
import com.selroria.bimview4phone.jobs.GetProjectInfoByPpidJob;
import com.selroria.bimview4phone.ui.view.PatrolInfoListView;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.events.SavePatrolCoEvent;
import com.selroria.mylubancommon.database.PatrolOfflinePoint;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import app.permission.AppConfig;
import app.permission.ChatConstants;
import app.compinfo.BVPhoneTool;
import app.datacache.PatrolMarkCache;
import app.util2.DensityUtils;
import app.session.UserSession;
import app.userlog.PatrolGroup;
import util.CollectionUtils;
import app.util.ProjectHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 添加巡检
 */
public class AddPatrolActivity extends MyLubanBaseActivity {
    /**
     * AddPatrolEvent.Arg实例
     */
    public static final String KEY_ADD_PATROL_ARG = "AddPatrolActivity.addPatrolArg";
    /**
     * 进入的类型
     */
    public static final String KEY_ENTER_TYPE = "AddPatrolActivity.enterType";

    private LinearLayout rootLayout;
    private TopBar topBar;
    private PatrolInfoListView patrolInfoListView;
    private Button addGroupButton;
    private Button submitButton;

    /**
     * Default instance so fields can be written before initData runs; initData replaces it with
     * the one from the intent extras.
     */
    private AddPatrolEvent.Arg arg = new AddPatrolEvent.Arg();
    /**
     * Stays 0 until initData reads it from the extras; 0 matches no branch below, so no list data
     * is set for it.
     */
    private int enterType;

    /**
     * Names of the marks a row may use; edit mode also checks each restored row's mark against it.
     */
    private List<String> markNames;

    /**
     * Last spot picked in PatrolSelectLocationActivity, sent back to that screen so it opens on
     * the previous choice.
     */
    private PatrolLocationEntity.LocationInfo selectedLocation;
    /**
     * Title of the nearest POI; only read while building the list, when it is usually still empty
     * because the POI search is asynchronous.
     */
    private String poiLocationName;

    private AMapLocationClient locationClient;

    private LinearLayout operateLayout;

    private static final int REQUEST_LOCATION = 201;
    private static final int REQUEST_OPEN_GPS = 301;

    /**
     * Makes the GPS settings prompt appear at most once per activity instance, even though
     * onResume runs on every return to the screen.
     */
    private boolean locationSettingsRequested = false;

    /**
     * 跳转到添加巡检页面
     *
     * @param activity 上下文
     * @param arg      相关对象
     */
    public static void start(Activity activity, AddPatrolEvent.Arg arg, int enterType) {
        // The arg is put in the bundle as a Serializable, so AddPatrolEvent.Arg and everything it
        // holds must be serializable.
        Intent intent = new Intent(activity, AddPatrolActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ADD_PATROL_ARG, arg);
        bundle.putInt(KEY_ENTER_TYPE, enterType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colours the status bar itself from API 21 on; initView hides the TopBar's own top strip
        // under the same condition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.common_top_color));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the location-based modes ask for GPS. Because enterType is 0 until initData has
        // run, the prompt can only fire after initView.
        if ((enterType == 1
                || enterType == 4
                || enterType == 5)
                && !ProjectHelper.isGpsEnabled(this)
                && !locationSettingsRequested) {
            // Set before the dialog opens, so coming back from the settings screen does not show
            // the prompt again even if GPS is still off.
            locationSettingsRequested = true;
            ProjectHelper.showGpsSettingsDialog(this, REQUEST_OPEN_GPS);
        }
    }

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_add_patrol);

        rootLayout = (LinearLayout) getViewById(R.id.root);

        topBar = (TopBar) getViewById(R.id.topbar);
        patrolInfoListView = (PatrolInfoListView) getViewById(R.id.patrol_info_lv);
        addGroupButton = (Button) getViewById(R.id.btn_add_group);
        submitButton = (Button) getViewById(R.id.btn_submit);
        operateLayout = (LinearLayout) getViewById(R.id.llyt_operate_patrol);
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                arg = (AddPatrolEvent.Arg) bundle.get(KEY_ADD_PATROL_ARG);
                // Unboxes the stored Integer, so the extra has to be present whenever a bundle
                // exists.
                enterType = (int) bundle.get(KEY_ENTER_TYPE);
            }
        }
    }

    @Override
    protected void initView() {
        // Must run first: every branch below reads enterType and arg.
        initData();

        // Mode 3 gets the edit title ("edit patrol record"); all other modes get the add title.
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1,
                enterType == 3 ? "编辑巡检记录" : "添加巡检记录", R.drawable.topbar_bg2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topBar.hideTopView();
        }
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        List<PatrolEntity.RSMarkVoBase> patrolMarks = PatrolMarkCache.getInstance().markLists.get(UserSession.getInstance().getEnterpriseId());
        // Initial state only: the button starts enabled just for a new offline record when the
        // cache holds more than one mark. After that, onAddableChanged from the list view drives
        // it.
        setAddGroupEnabled(enterType == 2
                && null != patrolMarks && patrolMarks.size() > 1);

        if (enterType == 2 ||
                enterType == 3) {
            // This label ("save offline task") is also how the submit handler later chooses the
            // offline save path, so the text and that comparison must stay in sync.
            submitButton.setText("保存离线任务");
        }

        patrolInfoListView.setPatrolInfoListViewListener(new PatrolInfoListView.OnPatrolListener() {
            @Override
            public void onAddableChanged(boolean addable) {
                setAddGroupEnabled(addable);
            }

            @Override
            public void onLocationClick() {
                // Picking a location by hand is only offered in the modes that use live location;
                // in offline modes the tap does nothing.
                if (enterType == 1
                        || enterType == 4
                        || enterType == 5) {
                    Intent intent = new Intent(AddPatrolActivity.this,
                            PatrolSelectLocationActivity.class);
                    if (null != selectedLocation) {
                        intent.putExtra("intent.locationInfo",
                                selectedLocation);
                    }
                    startActivityForResult(intent, REQUEST_LOCATION);
                    collectAddLog(ChatConstants.ApproveAction.LOCATION_DETAIL_PATROL.getValue());
                }
            }
        });

        // New record: build rows from the marks the caller allows, or fall back to one row from
        // the cache.
        if (enterType != 3) {
            List<PatrolEntity.PatrolInfo> patrolInfoList = new ArrayList<>();
            markNames = new ArrayList<>();

            // One row per allowed mark, each with a fresh random id. For example, three
            // canAddRsMarks give three rows, and markNames holds those same three names.
            if (null != arg.canAddRsMarks) {
                for (PatrolEntity.RsTaskBean canAddRsMark : arg.canAddRsMarks) {
                    markNames.add(canAddRsMark.rsMarkName);
                }
                for (PatrolEntity.RsTaskBean canAddRsMark : arg.canAddRsMarks) {
                    PatrolEntity.PatrolInfo patrolInfo = new PatrolEntity.PatrolInfo();
                    patrolInfo.id = UUID.randomUUID().toString();
                    patrolInfo.markId = canAddRsMark.rsMarkId;
                    patrolInfo.mark = canAddRsMark.rsMarkName;
                    patrolInfoList.add(patrolInfo);
                }
            } else {
                // No allowed list from the caller, so every cached mark name is offered and one
                // row is preset to the first cached mark, if any exist.
                markNames.addAll(buildMarkNames());
                PatrolEntity.PatrolInfo patrolInfo = new PatrolEntity.PatrolInfo();
                patrolInfo.id = UUID.randomUUID().toString();
                List<PatrolEntity.RSMarkVoBase> markLists = PatrolMarkCache.getInstance().markLists.get(UserSession.getInstance().getEnterpriseId());
                if (!CollectionUtils.isEmpty(markLists)) {
                    patrolInfo.markId = markLists.get(0).rsMarkId;
                    patrolInfo.mark = markLists.get(0).rsMarkName;
                }
                patrolInfoList.add(patrolInfo);
            }


            // Modes 1, 4 and 5 show the caller's name and description. Mode 2 starts with blank
            // fields, the location-failure text and a true final flag.
            switch (enterType) {
                case 1:
                case 4:
                case 5:
                    patrolInfoListView.setPatrolData(
                            1,
                            patrolInfoList,
                            markNames,
                            arg.patrolName,
                            arg.patrolDes,
                            TextUtils.isEmpty(poiLocationName) ? "" : poiLocationName,
                            false);
                    break;
                case 2:
                    patrolInfoListView.setPatrolData(
                            2,
                            patrolInfoList,
                            markNames,
                            "",
                            "",
                            "获取地理位置信息失败",
                            true);
                    break;
            }
        } else {
            // Edit mode restores the saved rows from arg.RsLogDataList instead of creating new
            // ones.
            markNames = new ArrayList<>();

            if (null != arg.canAddRsMarks) {
                for (PatrolEntity.RsTaskBean canAddRsMark : arg.canAddRsMarks) {
                    markNames.add(canAddRsMark.rsMarkName);
                }
            } else {
                markNames.addAll(buildMarkNames());
            }

            List<PatrolEntity.PatrolInfo> patrolInfoList = new ArrayList<>();
            for (PatrolEntity.RsLogDataLocal rsLogDataLocal : arg.RsLogDataList) {
                PatrolEntity.PatrolInfo patrolInfo = new PatrolEntity.PatrolInfo();
                patrolInfo.id = UUID.randomUUID().toString();
                patrolInfo.markId = rsLogDataLocal.rsMarkId;
                patrolInfo.mark = rsLogDataLocal.rsMarkName;
                patrolInfo.remark = rsLogDataLocal.remark;
                patrolInfo.result = rsLogDataLocal.result;
                patrolInfo.photoInfos = rsLogDataLocal.photoInfos;
                // A saved row stays usable only if its mark is still offered. For example, a row
                // saved with mark "B" when only "A" is available gets isUsable false.
                patrolInfo.isUsable = patrolInfo.mark != null && markNames.contains(patrolInfo.mark);
                patrolInfoList.add(patrolInfo);
            }
            patrolInfoListView.setPatrolData(
                    2,
                    patrolInfoList,
                    markNames,
                    arg.patrolName,
                    arg.patrolDes,
                    TextUtils.isEmpty(arg.address)?"":arg.address,
                    TextUtils.isEmpty(arg.patrolName));
        }

        addGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patrolInfoListView.addMark();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged on every tap, before validation; -1 stands in for the ppid when there is
                // no project info.
                mylubanCollectLog(arg != null && arg.projInfo != null ? arg.projInfo.ppid : -1, ChatConstants.ApproveAction.BIM_ADD_PATROL.getValue());
                if (!patrolInfoListView.canSubmit()) return;
                // Modes 2 and 3 carry the offline label set above, so they always save locally
                // here.
                if (submitButton.getText().toString().equals("保存离线任务")) {
                    saveOffline();
                } else {
                    if (enterType == 1
                            || enterType == 4
                            || enterType == 5) {
                        // In the live modes, rows with abnormal results first ask whether to start
                        // a cooperation as well.
                        if (patrolInfoListView.hasAbnormalResult()) {
                            showAbnormalDialog();
                        } else {
                            submitPatrol(false);
                        }
                    } else {
                        submitPatrol(false);
                    }
                }
            }
        });

        listenKeyboardHeight();

        // Edit mode keeps the stored address and coordinates, so no new fix is taken.
        if (enterType != 3) {
            startLocation();
        }
    }

    /**
     * 是否允许添加
     *
     * @param isEnable true 可添加
     */
    public void setAddGroupEnabled(boolean isEnable) {
        addGroupButton.setEnabled(isEnable);

        if (isEnable) {
            // mutate() gives this button its own drawable state, so the alpha change does not
            // spread to other views sharing the same background resource. 122 of 255 shows it
            // about half transparent.
            addGroupButton.getBackground().mutate().setAlpha(255);
        } else {
            addGroupButton.getBackground().mutate().setAlpha(122);
        }
    }

    private void showAbnormalDialog() {
        String[] items = getResources().getStringArray(R.array.add_patrol_normal);
        AlertDialog dialog = new AlertDialog.Builder(AddPatrolActivity.this)
                .setTitle("巡检异常，是否发起协作")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Items come from R.array.add_patrol_normal: index 0 submits only, index 1
                        // submits and then starts a cooperation. Dismissing the dialog submits
                        // nothing.
                        switch (which) {
                            case 0:
                                submitPatrol(false);
                                break;
                            case 1:
                                submitPatrol(true);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
        dialog.setCanceledOnTouchOutside(true);
    }

    private void submitPatrol(boolean isLaunchCo) {
        // Time, rows and cooperation choice are written into arg before any job starts, because
        // both paths below send this same object.
        arg.isLaunchCo = isLaunchCo;
        arg.clientCreateTime = currentClientTime();
        arg.RsLogDataList = patrolInfoListView.getRsLogDataLocalList();
        // A plain submit, or one without project info, goes straight to AddPatrolJob. With a
        // cooperation, the project's department has to be fetched first.
        if (!isLaunchCo || arg == null || arg.projInfo == null) {
            startJobWithBusyIndicator(new AddPatrolJob(arg), "正在提交", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            return;
        }
        // The busy indicator opened here stays up across both jobs and is dismissed in one of the
        // event handlers below.
        startJobWithBusyIndicator(new GetProjectInfoByPpidJob(arg.projInfo.ppid), "正在提交", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    public void onEventMainThread(GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult result) {
        // Both deptId and deptName must be non-empty before they are copied into arg.projInfo and
        // the patrol job starts. The indicator stays on until the AddPatrolEvent arrives.
        if (result.isSucc && result.projectCoInfo != null && !TextUtils.isEmpty(result.projectCoInfo.deptId) && !TextUtils.isEmpty(result.projectCoInfo.deptName)) {
            ProjInfo projInfo = arg.projInfo;
            projInfo.deptId = result.projectCoInfo.deptId;
            projInfo.deptName = result.projectCoInfo.deptName;
            startJob(new AddPatrolJob(arg));
            return;
        }
        // On failure the flow stops here, and the patrol is not submitted.
        dismissBusyIndicator();
        if (!result.isExceptionHandled)
            showToast(result.getErrMsg());
    }

    public void onEventMainThread(AddPatrolEvent event) {
        dismissBusyIndicator();
        // Refresh flags are set before the success check, so lists are marked for reload even when
        // the submit failed. Mode 5 also marks the detail screen.
        if (enterType == 1 || enterType == 4) {
            AppConfig.getInstance().needRefreshPatrol = true;
            AppConfig.getInstance().needRefreshPatrolList = true;
        } else if (enterType == 5) {
            AppConfig.getInstance().needRefreshPatrol = true;
            AppConfig.getInstance().needRefreshPatrolList = true;
            AppConfig.getInstance().needRefreshPatrolDetail = true;
        }
        if (event.isSucc) {
            if (event.isLaunchCo && arg.projInfo != null) {
                // The pair carries the abnormal remark first and its photos second; both go into
                // arg so the cooperation screen can show them with the new log ids.
                Pair result = patrolInfoListView.getAbnormalLogData();
                arg.photoInfos = (List) result.second;
                arg.remark = (String) result.first;
                startCooperation(arg.projInfo.ppid, event.result.nRsLogIds);
            } else {
                Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                if (enterType == 3 && !TextUtils.isEmpty(arg.offlineTaskId)){
                    // Once a record from an offline task is uploaded, the stored offline point and
                    // its tasks are removed.
                    BVPhoneTool.deletePatrolPointWithTasks(new PatrolOfflinePoint(arg.offlineTaskId));
                }
            }
            finish();
        } else {
            showToast(event.errMsg);
        }
    }

    private void saveOffline() {
        // The submit handler already checks this, so the second check only matters when
        // saveOffline is reached some other way.
        if (!patrolInfoListView.canSubmit()) return;

        if (enterType == 2) {
            PatrolEntity.RsLogParam rsLogParam = new PatrolEntity.RsLogParam();
            rsLogParam.proxyId = arg.proxyId;
            rsLogParam.origin = 0;
            rsLogParam.clientCreateTime = currentClientTime();
            // Falls back to the "offline patrol" label when no address was resolved.
            rsLogParam.address = TextUtils.isEmpty(arg.address) ? "离线巡检" : arg.address;
            rsLogParam.latitude = arg.latitude;
            rsLogParam.longitude = arg.longitude;

            String proxyId = BVPhoneTool.saveOfflinePatrolPoint(rsLogParam);
            BVPhoneTool.saveOfflinePatrolTasks(proxyId, patrolInfoListView.getRsLogDataLocalList());
            showToast("保存成功");
            finish();
        } else if (enterType == 3) {
            // The old point is deleted first and the edited one saved as a new point, so the
            // record is not duplicated. Its original clientCreateTime is kept, not replaced with
            // the current time.
            BVPhoneTool.deletePatrolPointWithTasks(new PatrolOfflinePoint(arg.offlineTaskId));

            PatrolEntity.RsLogParam rsLogParam = new PatrolEntity.RsLogParam();
            rsLogParam.proxyId = arg.proxyId;
            rsLogParam.origin = 0;
            rsLogParam.clientCreateTime = arg.clientCreateTime;
            rsLogParam.address = TextUtils.isEmpty(arg.address) ? "离线巡检" : arg.address;
            rsLogParam.latitude = arg.latitude;
            rsLogParam.longitude = arg.longitude;

            String proxyId = BVPhoneTool.saveOfflinePatrolPoint(rsLogParam);
            BVPhoneTool.saveOfflinePatrolTasks(proxyId, patrolInfoListView.getRsLogDataLocalList());
            showToast("保存成功");
            // Unlike mode 2, which only closes this screen, an edit returns to the offline records
            // list.
            openOfflineRecords();
        }
    }

    private void openOfflineRecords() {
        // With CLEAR_TOP plus SINGLE_TOP, an existing records screen in the task is brought
        // forward and the screens above it are closed, instead of a second copy being stacked.
        router.Router.getInstance().build("/Mine/OfflineRecordActivity")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation(this);
        finish();
    }

    private void startCooperation(int ppid, List<String> logId) {
        SavePatrolCoEvent.RsLogCoParam rsLogCoParam = new SavePatrolCoEvent.RsLogCoParam();
        rsLogCoParam.ppId = ppid;
        rsLogCoParam.rsLogIds = logId;
        CreateCooperationActivity.enterFromPatrol(this, CreateCooperationActivity.enterTypePatrol, arg, rsLogCoParam);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result is applied even without checking resultCode; only a missing intent
        // or location is ignored.
        if (requestCode == REQUEST_LOCATION) {
            if (null != data) {
                selectedLocation = (PatrolLocationEntity.LocationInfo) data
                        .getSerializableExtra("result.locationInfo");
                if (null != selectedLocation) {
                    patrolInfoListView.setLocationName(selectedLocation.locationName);
                    arg.address = buildAddress(selectedLocation.locationName, selectedLocation.addressName);
                    arg.latitude = selectedLocation.latitude;
                    arg.longitude = selectedLocation.longitude;
                }
            }
        } else if (requestCode == REQUEST_OPEN_GPS) {
            // Returning from the GPS settings retries the fix, but only if startLocation has
            // already created the client.
            if (enterType != 3) {
                if (null != locationClient) {
                    locationClient.startLocation();
                }
            }
        } else {
            // Any other request code is taken to be a photo request from the list view and is
            // passed back to it.
            patrolInfoListView.onPhotoResult(requestCode, resultCode, data);
        }
    }

    /**
     * Joins the two names without repeating them. With address "AB" and location "B" the result is
     * "AB"; with address "A" and location "C" it is "AC"; an empty address returns the location
     * name as it is.
     */
    private String buildAddress(String locationName, String addressName) {
        if (TextUtils.isEmpty(addressName)) {
            return locationName;
        } else if (TextUtils.isEmpty(locationName)) {
            return addressName;
        } else if (addressName.contains(locationName)) {
            return addressName;
        }
        return addressName + locationName;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    private void listenKeyboardHeight() {
        // Threshold is a quarter of the screen height. On a 1920-pixel screen, the root must
        // shrink or grow by more than 480 to count as the keyboard opening or closing.
        final int screenHeight = (Integer) DensityUtils.getScreenSize(AddPatrolActivity.this).second;
        final int reference = screenHeight / 4;
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Zero bottoms are skipped so the first layout pass is not mistaken for the
                // keyboard. The action bar is hidden while the keyboard is up and shown again when
                // it closes.
                if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > reference) {
                    operateLayout.setVisibility(View.GONE);
                    patrolInfoListView.requestLayout();
                } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > reference) {
                    operateLayout.setVisibility(View.VISIBLE);
                    patrolInfoListView.requestLayout();
                }
            }
        });
    }

    private List<String> buildMarkNames() {
        List<String> markNames = new ArrayList<>();
        // Cached marks for the current enterprise; gives an empty list when there are none.
        List<PatrolEntity.RSMarkVoBase> list = PatrolMarkCache.getInstance().markLists.get(UserSession.getInstance().getEnterpriseId());
        if (!CollectionUtils.isEmpty(list)) {
            for (PatrolEntity.RSMarkVoBase markVo : list) {
                markNames.add(markVo.rsMarkName);
            }
        }
        return markNames;
    }

    /**
     * Estimates server time as the server login time plus local time elapsed since login. For
     * example, server 1,000,000, local login 900,000 and now 950,000 give 1,050,000.
     */
    private long currentClientTime() {
        if (UserSession.getInstance().getLoginTimeLocal() == 0L
                || UserSession.getInstance().getLoginTimeServer() == 0L) {
            // If either login time is missing, the device clock is used as it is.
            return Calendar.getInstance().getTimeInMillis();
        }
        long diff = Calendar.getInstance().getTimeInMillis()
                - UserSession.getInstance().getLoginTimeLocal();
        if (diff < 0L) {
            // Clamped so a device clock set back after login never moves the time before the
            // server login time.
            diff = 0L;
        }
        return UserSession.getInstance().getLoginTimeServer() + diff;
    }

    @Override
    protected boolean shouldHideKeyboard() {
        return true;
    }

    // AspectJ join points for the log collection advice
    private static org.aspectj.lang.JoinPoint.StaticPart mylubanCollectLogJoinPoint = null;
    private static org.aspectj.lang.JoinPoint.StaticPart collectAddLogJoinPoint = null;

    static {
        ajc_preClinit();
    }

    private static void ajc_preClinit() {
        // Built once when the class loads, so each log call below only has to wrap its arguments
        // around a ready descriptor.
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("AddPatrolActivity.java", AddPatrolActivity.class);
        mylubanCollectLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "mylubanCollectLog", "com.selroria.bimview4phone.ui.activity.AddPatrolActivity", "long:java.lang.String", "ppid:function", "", "void"), 684);
        collectAddLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectAddLog", "com.selroria.bimview4phone.ui.activity.AddPatrolActivity", "java.lang.String", "function", "", "void"), 687);
    }

    private void mylubanCollectLog(long ppid, String function) {
        // The ppid is boxed to fit the join point's Object arguments; PatrolGroup receives the
        // join point along with the raw values.
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(mylubanCollectLogJoinPoint, this, this, org.aspectj.runtime.internal.Conversions.longObject(ppid), function);
        PatrolGroup.getInstance().onMylubanCollectLog(joinPoint, ppid, function);
    }

    private void collectAddLog(String function) {
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(collectAddLogJoinPoint, this, this, function);
        PatrolGroup.getInstance().onCollectAddLog(joinPoint, function);
    }

    private void startLocation() {
        // Only one client is created per activity; later fixes reuse it through startLocation on
        // the existing instance.
        if (null != locationClient) return;
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (null != aMapLocation) {
                    if (aMapLocation.getErrorCode() == 0) {
                        // Edit mode keeps its stored position, so a late fix must not overwrite
                        // arg.
                        if (enterType != 3) {
                            arg.latitude = aMapLocation.getLatitude();
                            arg.longitude = aMapLocation.getLongitude();
                            searchPoi(aMapLocation);
                        }
                    } else {
                        // On a failed fix the list view shows the location-failure text, the user
                        // is told the signal is weak, and the failure is logged.
                        patrolInfoListView.setLocationName("获取地理位置信息失败");
                        showToast("定位失败，当前网络信号较差，请到空旷场地后重试");
                        collectAddLog(ChatConstants.ApproveAction.LOCATION_FAIL_PATROL.getValue());
                    }
                }
            }
        };
        locationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // A single fix is requested, and setOnceLocationLatest asks for the most recent fix rather
        // than the first one reported.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        locationClient.setLocationOption(mLocationOption);
        locationClient.startLocation();
    }

    private void searchPoi(Location location) {
        if (null == location) return;

        // Empty keyword with a fixed category code, limited to the first five results within 3000
        // around the fix; only the first result is used.
        PoiSearch.Query query = new PoiSearch.Query("", "19", "");
        query.setPageSize(5);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int resultCode) {
                // Only code 1000 is treated as success; anything else shows the location-failure
                // text and leaves arg.address as it was.
                if (resultCode == 1000) {
                    PatrolLocationEntity.LocationInfo locationInfo = buildLocationInfo(poiResult);
                    arg.address = buildAddress(locationInfo.locationName, locationInfo.addressName);
                    poiLocationName = locationInfo.locationName;
                    patrolInfoListView.setLocationName(locationInfo.locationName);
                } else {
                    patrolInfoListView.setLocationName("获取地理位置信息失败");
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

            }
        });
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), 3000));
        poiSearch.searchPOIAsyn();
    }

    private PatrolLocationEntity.LocationInfo buildLocationInfo(PoiResult poiResult) {
        PatrolLocationEntity.LocationInfo locationInfo = new PatrolLocationEntity.LocationInfo("", "");

        // With no POIs, both names stay empty and the coordinates keep their defaults.
        if ((null == poiResult) || (null == poiResult.getPois()) || poiResult.getPois().isEmpty()) {
            return locationInfo;
        }

        PoiItem poiItem = poiResult.getPois().get(0);
        String title = poiItem.getTitle() == null ? "" : poiItem.getTitle();
        String provinceName = poiItem.getProvinceName() == null ? "" : poiItem.getProvinceName();
        String cityName = poiItem.getCityName() == null ? "" : poiItem.getCityName();
        String adName = poiItem.getAdName() == null ? "" : poiItem.getAdName();
        String snippet = poiItem.getSnippet() == null ? "" : poiItem.getSnippet();
        LatLonPoint latLonPoint = poiItem.getLatLonPoint();

        locationInfo.locationName = title;
        // Skips a part that repeats the one before it. For example, province "P", city "P",
        // district "D" and snippet "S" give "PDS"; when district and snippet match, the title is
        // used in place of the snippet.
        locationInfo.addressName = provinceName
                + (TextUtils.equals(provinceName, cityName) ? "" : cityName)
                + (TextUtils.equals(cityName, adName) ? "" : adName)
                + (TextUtils.equals(adName, snippet) ? title : snippet);
        if (null != latLonPoint) {
            locationInfo.latitude = latLonPoint.getLatitude();
            locationInfo.longitude = latLonPoint.getLongitude();
        }

        return locationInfo;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != locationClient) {
            // Stops updates while the screen is hidden; the client is kept so it can be restarted
            // after the GPS settings screen.
            locationClient.stopLocation();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != locationClient) {
            // Releases the client only at the end of the activity, since onStop merely pauses it.
            locationClient.onDestroy();
        }
    }
}
