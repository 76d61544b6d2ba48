/*
 * Lets the user add a new component state or edit an existing one by choosing a state and a start
 * and end time, then submits the change as a background job and waits for the result event.
 * readIntentExtras loads the context, and initStateMode then sets up either add or edit mode. Date
 * picks are checked by checkDateRange through pickedStartMillis and pickedEndMillis, and only
 * accepted picks are copied into startDate and endDate. The edit button builds an update for the
 * entry path in enterType, and submitJob validates it and queues it. onEventMainThread handles the
 * EditCompStateEvent reply and returns to CompInformationActivity or shows an error. collectLog
 * records the time-toggle changes and, in onDestroy, the session times.
 */
package com.selroria.bimview4phone.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.EditCompStateEvent;
import com.selroria.bimview4phone.events.GetCompStateEvent;
import com.selroria.bimview4phone.events.GetProjStateEvent;
import com.selroria.bimview4phone.jobs.EditCompStateJob;
import com.selroria.bimview4phone.ui.fragment.CompStateFragment;
import com.selroria.datepicker.DateSelectDialog;
import com.selroria.datepicker.WheelMainFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.path.android.jobqueue.CancelResult;
import com.path.android.jobqueue.TagConstraint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import core.AppContext;
import app.util.DateUtils;
import app.permission.ChatConstants;
import app.qrcode.QrCodeInfo;
import app.userlog.StateGroup;
import app.util2.Utils;

/**
 * 编辑状态
 */
public class EditStateActivity extends MyLubanBaseActivity {

    // collectLog 方法的切点信息，供日志切面使用
    private static final JoinPoint.StaticPart COLLECT_LOG_STATIC_PART;

    static {
        // Built once when the class loads; every collectLog call reuses it so the log receives the
        // method's name, parameter types and parameter names.
        Factory factory = new Factory("EditStateActivity.java", EditStateActivity.class);
        COLLECT_LOG_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.activity.EditStateActivity",
                        "java.lang.String:boolean:int:long:long:boolean",
                        "function:isSucc:ppid:finishOpenTime:startOpenTime:toMinutes", "", "void"), 653);
    }

    /**
     * Views are bound in bindView, and initView reads them, so binding has to happen first.
     */
    private TopBar topBar;
    private TextView stateNameView;
    private ImageView stateColorView;
    private TextView startDateView;
    private TextView endDateView;
    private RelativeLayout selectStateLayout;
    private LinearLayout currentStateLayout;
    private ImageButton editButton;
    private TextView titleView;
    private ToggleButton timeToggle;
    private ToggleButton endDateToggle;

    /**
     * Read from "ppid_extra" with -1 as the fallback; it is unboxed whenever it is passed to
     * collectLog's int parameter.
     */
    private Integer ppid;
    /**
     * Either ADD_TYPE or EDIT_TYPE; stays -1 when the extra is absent, and then initStateMode sets
     * up neither mode and onDestroy logs nothing.
     */
    private int stateType = -1;
    private String stateKey;
    /**
     * Only read in edit mode, where it supplies the stored start and end times.
     */
    private GetCompStateEvent.CompStateLife stateLife;
    private Common.CompnameResultParam compnameParam;
    private List<Common.FloorHandle> floorHandles = new ArrayList<>();
    private QrCodeInfo qrcodeParam;
    /**
     * Chooses how the edited components are identified: 0 by compname search result, 1 by a
     * floor/handle list, 2 by a scanned QR code; any other value makes the edit button do nothing.
     */
    private int enterType;
    /**
     * Times that are shown and submitted; an endDate of -1 means the state has not ended.
     */
    private long startDate;
    private long endDate;
    /**
     * Fallbacks that buildStateUpdate submits when the minute toggle is off and the matching date
     * was not picked.
     */
    private long defaultStartDate;
    private long defaultEndDate;
    /**
     * Candidate values that checkDateRange validates; a rejected pick restores the previous value.
     */
    private long pickedStartMillis = -1; //选择开始的时间，单位毫秒
    private long pickedEndMillis = -1; //选择结束的时间，单位毫秒
    /**
     * Compared against stateType to pick the mode, the messages and the log action.
     */
    public static int ADD_TYPE = 1;
    public static int EDIT_TYPE = 2;
    /**
     * Set once a start or end date is accepted; buildStateUpdate uses them to decide between the
     * picked and the default values.
     */
    private boolean startDateChanged;
    private boolean endDateChanged;
    private boolean timeChanged;
    private boolean isShowTime;
    private boolean initialShowTime;
    /**
     * Snapshot taken in edit mode only; in add mode originalStateKey stays null, so the "nothing
     * changed" checks can never hold.
     */
    private long originalStartDate;
    private long originalEndDate;
    private String originalStateKey;
    /**
     * Set when the server reports error code 1000; leaving by back key or top bar then opens
     * CompInformationActivity with "state_error".
     */
    private boolean errorFlag;
    private long openFinishTime;
    private long openStartTime;
    /**
     * Reported by onDestroy as the outcome of the session; cancelling the busy dialog resets it to
     * true.
     */
    private boolean lastSubmitSucc = true;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_edit_state);
    }

    @Override
    protected void bindView() {
        topBar = (TopBar) getViewById(R.id.topbar_edit_state);
        stateNameView = (TextView) getViewById(R.id.tv_current_state);
        stateColorView = (ImageView) getViewById(R.id.iv_state_color);
        startDateView = (TextView) getViewById(R.id.tv_start_date);
        endDateView = (TextView) getViewById(R.id.tv_end_date);
        selectStateLayout = (RelativeLayout) getViewById(R.id.rlly_select_state);
        currentStateLayout = (LinearLayout) getViewById(R.id.lnly_current_state);
        // The edit button is the inner ibtn_self view of the cbtn_edit container.
        editButton = (ImageButton) getViewById(R.id.cbtn_edit).findViewById(R.id.ibtn_self);
        titleView = (TextView) getViewById(R.id.tv_current_or_select_state);
        timeToggle = (ToggleButton) getViewById(R.id.toggle_btn);
        endDateToggle = (ToggleButton) getViewById(R.id.tb_end_date);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        // Start of the screen session; onDestroy pairs it with openFinishTime in the log.
        openStartTime = Utils.currentTimeMillis();
        errorFlag = false;
        // Must come before initStateMode, which needs stateType, stateKey and stateLife, and which
        // formats dates using the toggle state set here.
        readIntentExtras();
        initStateMode(stateType); //根据类型加载不同的状态

        //开始时间点击事件
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStartDatePicker();
            }
        });

        //结束时间 checkBox点击事件
        endDateToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Unchecking clears the end in every field and marks it changed, so
                // buildStateUpdate submits -1 whatever the minute toggle is. Making the toggle
                // unclickable means it can only become checked again through the end picker.
                if (!isChecked) {
                    endDateView.setText("未结束");
                    endDateToggle.setClickable(false);
                    endDate = -1;
                    pickedEndMillis = -1;
                    defaultEndDate = -1;
                    endDateChanged = true;
                } else {
                    endDateToggle.setClickable(true);
                }
            }
        });
        endDateToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On ACTION_DOWN an unchecked toggle consumes the touch and opens the picker
                // instead of toggling, so it only turns checked after a valid end is picked. A
                // checked toggle returns false, so the normal click unchecks it.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (endDateToggle.isChecked()) {
                        return false;
                    } else {
                        showEndDatePicker();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end date text only reopens the picker while an end time exists.
                if (!endDateToggle.isChecked()) {
                    return;
                }
                showEndDatePicker();
            }
        });

        //编辑按钮点击事件
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditCompStateEvent.CompStateByCompnameUpdateParam compnameUpdate;
                EditCompStateEvent.CompStateByHandleUpdateParam handleUpdate;
                boolean isNotSubmitTime;
                EditCompStateJob job;
                // All three branches call buildStateUpdate before isNotSubmitTime is computed,
                // because buildStateUpdate writes the submitted values back into startDate and
                // endDate.
                switch (enterType) {
                    case 0:
                        compnameUpdate = new EditCompStateEvent.CompStateByCompnameUpdateParam();
                        compnameUpdate.floorCompnames = compnameParam.floorCompnames;
                        compnameUpdate.projType = compnameParam.projType;
                        compnameUpdate.ppid = compnameParam.ppid;
                        compnameUpdate.searchKey = compnameParam.searchKey;
                        compnameUpdate.groups = compnameParam.groups;
                        compnameUpdate.stateUpdate = buildStateUpdate();
                        compnameUpdate.delStateKeys = null;
                        // True when both dates and the state key equal the edit-mode originals; in
                        // add mode originalStateKey is null, so it is always false.
                        isNotSubmitTime = startDate == originalStartDate && endDate == originalEndDate && stateKey != null && stateKey.equals(originalStateKey) ? true : false;
                        // The third argument is 1 when the minute toggle matches its state on
                        // entry and 2 when the user flipped it.
                        job = new EditCompStateJob(compnameUpdate, isShowTime, initialShowTime == isShowTime ? 1 : 2, isNotSubmitTime);
                        submitJob(job, stateType);
                        break;
                    case 1:
                        handleUpdate = new EditCompStateEvent.CompStateByHandleUpdateParam();
                        handleUpdate.ppid = ppid;
                        handleUpdate.handles = floorHandles;
                        handleUpdate.stateUpdate = buildStateUpdate();
                        isNotSubmitTime = startDate == originalStartDate && endDate == originalEndDate && stateKey != null && stateKey.equals(originalStateKey) ? true : false;
                        job = new EditCompStateJob(handleUpdate, isShowTime, initialShowTime == isShowTime ? 1 : 2, isNotSubmitTime);
                        submitJob(job, stateType);
                        break;
                    case 2:
                        // The QR code gives one floor/handle pair, which replaces any list
                        // received through the intent.
                        String floor = qrcodeParam.floor;
                        String handle = qrcodeParam.handle;
                        Common.FloorHandle floorHandle = new Common.FloorHandle(floor, handle);
                        floorHandles = new ArrayList<>();
                        floorHandles.add(floorHandle);
                        handleUpdate = new EditCompStateEvent.CompStateByHandleUpdateParam();
                        handleUpdate.ppid = ppid;
                        handleUpdate.handles = floorHandles;
                        handleUpdate.stateUpdate = buildStateUpdate();
                        isNotSubmitTime = startDate == originalStartDate && endDate == originalEndDate && stateKey != null && stateKey.equals(originalStateKey) ? true : false;
                        job = new EditCompStateJob(handleUpdate, isShowTime, initialShowTime == isShowTime ? 1 : 2, isNotSubmitTime);
                        submitJob(job, stateType);
                        break;
                    default:
                        break;
                }
            }
        });
        //年月日/年月日时分，显示/隐藏时分秒
        timeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Logged with -1 times because this records the toggle action, not a session.
                collectLog(ChatConstants.ApproveAction.MINITE_ON_OFF.getValue(), false, ppid, -1, -1, false);
                isShowTime = isChecked;
                // Both dates are reformatted for the new precision; an end of -1 keeps its "未结束"
                // text.
                startDateView.setText(DateUtils.formatDateOrTime(startDate, isChecked));
                if (endDate != -1) {
                    endDateView.setText(DateUtils.formatDateOrTime(endDate, isChecked));
                }
            }
        });
    }

    private void showStartDatePicker() {
        // Opens at the current startDate with hour and minute wheels only when the minute toggle
        // is on.
        new DateSelectDialog.Builder(getSupportFragmentManager())
                .setShowType(DateSelectDialog.ShowType.DAY)
                .setStartStamp(startDate) // 可选默认选择起始日期
                .setInit(true)
                .setShowHm(timeToggle.isChecked())
                .setListener(new DateSelectDialog.SelectListener() {
                    @Override
                    public void onDateSelectComplete(WheelMainFragment.DateType type, String timeStr, long startTime, long endTime) {
                        // Turns the picker's year, month, day, hour and minute markers into "Y-M-D
                        // H:m" form. A date-only pick "Y年M月D日" becomes "Y-M-D " and then gets
                        // "00:00:00", which is the start of that day.
                        timeStr = timeStr.replace("年", "-").replace("月", "-").replace("日", " ")
                                .replace("时", ":").replace("分", "");
                        if (timeToggle.isChecked()) {
                            timeStr = timeStr + ":00";
                        } else {
                            timeStr = timeStr + "00:00:00";
                        }
                        // The new value is stored before checking because checkDateRange reads the
                        // fields directly; it is restored if the check fails.
                        long previousStartMillis = pickedStartMillis;
                        pickedStartMillis = DateUtils.parseDateTime(timeStr);
                        boolean result = checkDateRange(1);
                        if (result) {
                            startDate = pickedStartMillis;
                            startDateView.setText(DateUtils.formatDateOrTime(startDate, timeToggle.isChecked()));
                            startDateChanged = true;
                        } else {
                            pickedStartMillis = previousStartMillis;
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .build();
    }

    private void showEndDatePicker() {
        // With no end set, the picker opens at the current time.
        new DateSelectDialog.Builder(getSupportFragmentManager())
                .setShowType(DateSelectDialog.ShowType.DAY)
                .setEndStamp(endDate == -1 ? System.currentTimeMillis() : endDate) // 可选默认选择结束日期
                .setInit(true)
                .setShowHm(timeToggle.isChecked())
                .setListener(new DateSelectDialog.SelectListener() {
                    @Override
                    public void onDateSelectComplete(WheelMainFragment.DateType type, String timeStr, long startTime, long endTime) {
                        timeStr = timeStr.replace("年", "-").replace("月", "-").replace("日", " ")
                                .replace("时", ":").replace("分", "");
                        if (timeToggle.isChecked()) {
                            // Ends are filled to the last second of the minute or day, so the
                            // chosen period includes it.
                            timeStr = timeStr + ":59";
                        } else {
                            timeStr = timeStr + "23:59:59";
                        }
                        long previousEndMillis = pickedEndMillis;
                        pickedEndMillis = DateUtils.parseDateTime(timeStr);
                        boolean result = checkDateRange(2);
                        if (result) {
                            endDate = pickedEndMillis;
                            endDateView.setText(DateUtils.formatDateOrTime(endDate, timeToggle.isChecked()));
                            endDateChanged = true;
                            // setChecked(true) fires the toggle listener's checked branch, which
                            // only makes the toggle clickable again.
                            endDateToggle.setClickable(true);
                            endDateToggle.setChecked(true);
                        } else {
                            pickedEndMillis = previousEndMillis;
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the SelectStateActivity launched in add mode, and result code 1 carries the
        // chosen ProjState; the screen then switches from the select row to the current-state row.
        if (requestCode == 0 && resultCode == 1) {
            GetProjStateEvent.ProjState projState = (GetProjStateEvent.ProjState) data.getSerializableExtra("state_select");
            currentStateLayout.setVisibility(View.VISIBLE);
            selectStateLayout.setVisibility(View.GONE);
            stateNameView.setText(projState.stateName);
            stateColorView.setBackgroundColor(Utils.parseRgbColor(projState.stateColor));
            stateKey = projState.stateKey;
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only add and edit sessions are logged, with the last submit outcome and the open and
        // close times.
        openFinishTime = Utils.currentTimeMillis();
        if (stateType == ADD_TYPE) {
            collectLog(ChatConstants.ApproveAction.ADD_COMPSTATE.getValue(), lastSubmitSucc, ppid, openFinishTime, openStartTime, timeToggle.isChecked());
        } else if (stateType == EDIT_TYPE) {
            collectLog(ChatConstants.ApproveAction.EDIT_COMPSTATE.getValue(), lastSubmitSucc, ppid, openFinishTime, openStartTime, timeToggle.isChecked());
        }

    }

    private void readIntentExtras() {
        // Reads the extras that the caller supplies; getSerializableExtra returns null for any
        // extra that is absent.
        ppid = getIntent().getIntExtra("ppid_extra", -1);
        stateType = getIntent().getIntExtra("typestate", -1);
        stateKey = getIntent().getStringExtra("statekey");
        stateLife = (GetCompStateEvent.CompStateLife) getIntent().getSerializableExtra("statelife");
        compnameParam = (Common.CompnameResultParam) getIntent().getSerializableExtra("compname");
        // Replaces the empty list set at declaration, so floorHandles is null when "handle" is
        // missing.
        floorHandles = (List<Common.FloorHandle>) getIntent().getSerializableExtra("handle");
        qrcodeParam = (QrCodeInfo) getIntent().getSerializableExtra("qrcode");
        enterType = getIntent().getIntExtra("entertype", -1);
        initialShowTime = getIntent().getBooleanExtra("time", false);
        isShowTime = initialShowTime;
        // The toggle's listener is attached later in initView, so setting it here neither logs nor
        // reformats.
        timeToggle.setChecked(initialShowTime);
    }

    private void initStateMode(int typeState) {
        GetProjStateEvent.ProjState state;
        if (typeState == EDIT_TYPE) {
            setupTopBar("编辑状态");
            titleView.setText(getResources().getString(R.string.current_state_txt));
            currentStateLayout.setVisibility(View.VISIBLE);
            selectStateLayout.setVisibility(View.GONE);
            // When the key is not found in the cached project states, nothing is filled in and the
            // dates stay at 0.
            state = CompStateFragment.findProjState(stateKey);
            if (state != null) {
                originalStateKey = stateKey;
                originalStartDate = stateLife.startDate;
                originalEndDate = stateLife.endDate;
                // Seeded with the stored values so the first pick is checked against the existing
                // other end.
                pickedStartMillis = stateLife.startDate;
                pickedEndMillis = stateLife.endDate;
                String stateName = state.stateName;
                String color = state.stateColor;
                stateNameView.setText(stateName);
                stateColorView.setBackgroundColor(Utils.parseRgbColor(color));
                //默认值 开始时间正常显示 结束时间如果为-1-未结束 若不为-1-显示为精确时间 初始为上一页精确到的时分
                startDate = stateLife.startDate;
                defaultStartDate = stateLife.startDate;
                defaultEndDate = stateLife.endDate;
                endDate = stateLife.endDate;
                startDateView.setText(DateUtils.formatDateOrTime(startDate, timeToggle.isChecked()));

                // An end of -1 means not ended, and the toggle stays unchecked and unclickable.
                if (endDate == -1) {
                    endDateView.setText("未结束");
                    endDateToggle.setClickable(false);
                } else {
                    endDateView.setText(DateUtils.formatDateOrTime(endDate, timeToggle.isChecked()));
                    endDateToggle.setChecked(true);
                }
                stateNameView.setClickable(false);
            }
        } else if (typeState == ADD_TYPE) {
            setupTopBar("新增状态");
            titleView.setText(getResources().getString(R.string.select_state_txt));
            // pickedEndMillis is seeded with the opening time although endDate is -1. With minutes
            // on, a start later than that moment fails the start/end order check until an end is
            // picked.
            pickedStartMillis = DateUtils.parseDateTime(Utils.nowDateTime());
            startDate = DateUtils.parseDateTime(Utils.nowDateTime());
            // Used as the submitted start when minutes are off and no start was picked. For
            // example, opening at 10:30 with minutes off and submitting unchanged sends today
            // 00:00:00.
            defaultStartDate = DateUtils.parseDateTime(Utils.today() + " 00:00:00");
            startDateView.setText(DateUtils.formatDateOrTime(startDate, timeToggle.isChecked()));
            pickedEndMillis = DateUtils.parseDateTime(Utils.nowDateTime());
            endDate = -1;
            defaultEndDate = -1;
            endDateView.setText("未结束");
            endDateToggle.setClickable(false);
            currentStateLayout.setVisibility(View.GONE);
            selectStateLayout.setVisibility(View.VISIBLE);

            // Both the select row and the name text open SelectStateActivity with request code 0,
            // and the choice comes back in onActivityResult.
            selectStateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EditStateActivity.this, SelectStateActivity.class);
                    intent.putExtra("ppid", ppid);
                    startActivityForResult(intent, 0);
                }
            });
            stateNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EditStateActivity.this, SelectStateActivity.class);
                    intent.putExtra("ppid", ppid);
                    startActivityForResult(intent, 0);
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled here only when double-back-to-exit is off; after a missing-state error,
        // CompInformationActivity is told through "state_error" before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isEnableDbClickBack2Exit()) {
            if (errorFlag) {
                Intent intent = new Intent(this, CompInformationActivity.class);
                intent.putExtra("state_error", true);
                startActivity(intent);
            }
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean checkDateRange(int tag) {

        // The upper limit is now when minutes are shown, and the end of today when only dates are
        // shown.
        String testBigDate = Utils.nowDateTime();
        if (!timeToggle.isChecked()) {
            testBigDate = Utils.today() + " 23:59:59";
        }
        // Tolerance for end picks only: an end in the current minute gets ":59" seconds and can be
        // up to 59 seconds past now.
        long afterOneMinuteInMillis = 59000;
        long bigDate = DateUtils.parseDateTime(testBigDate);// 选择的时间不能大于此时间
        long smallDate = DateUtils.parseDateTime("1971-01-01 00:00:00");// 选择的时间不能早于此日期
        // -1 stands for unset and is excluded from the lower-limit check.
        if ((pickedStartMillis != -1 && pickedStartMillis < smallDate) || (pickedEndMillis != -1 && pickedEndMillis < smallDate)) {
            showToast("选择的时间不能早于1970年！");
            return false;
        }
        // Checked for both tags; an unset -1 start always passes.
        if (pickedStartMillis > bigDate) {
            showToast("选择的时间不能大于当前时间！");
            return false;
        }
        // Tag 1 means a start pick and tag 2 an end pick; only end picks are held to the upper
        // limit plus tolerance.
        if ((tag != 1) && (pickedEndMillis > (bigDate + afterOneMinuteInMillis))) {//精确到时分，时间加一分钟容错
            showToast("选择的时间不能大于当前时间！");
            return false;
        }
        // Only checked when both ends are set; the message depends on which end was just picked.
        if ((pickedStartMillis != -1 && pickedEndMillis != -1) && (pickedStartMillis > pickedEndMillis)) {
            if (tag == 1) {
                showToast("开始时间不能大于结束时间！");
            } else if (tag == 2) {
                showToast("结束时间不能小于开始时间！");
            }
            return false;
        }
        return true;
    }

    private void submitJob(EditCompStateJob job, int paramType) {
        // validateInput may already have finished the activity when nothing changed; either way no
        // job is started.
        if (!validateInput()) return;
        String message = "";
        if (paramType == ADD_TYPE) {
            message = "正在新增状态...";
        } else if (paramType == EDIT_TYPE) {
            message = "正在编辑状态...";
        }
        // The job is queued before the busy dialog appears. Cancelling the dialog cancels every
        // job carrying this job's tag unless it is already cancelled, and it counts as success for
        // the log.
        startJob(job);

        showBusyIndicator(message, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                lastSubmitSucc = true;
                if (!job.isCancelled()) {
                    AppContext.getJobManager().cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
                        @Override
                        public void onCancelled(CancelResult cancelResult) {

                        }
                    }, TagConstraint.ALL, job.getTag());
                }

            }
        });
    }

    /**
     * Delivered on the main thread because shouldRegisterEventBus returns true; it closes the busy
     * dialog for both outcomes.
     */
    public void onEventMainThread(EditCompStateEvent event) {
        errorFlag = false;
        dismissBusyIndicator();
        if (event.isSucc) {
            lastSubmitSucc = true;
            String message = "";
            Intent intent = new Intent(this, CompInformationActivity.class);
            if (stateType == ADD_TYPE) {
                intent.putExtra("key_extra", "add_state_succ"); //新增状态成功
                message = "新增状态成功!";
            } else if (stateType == EDIT_TYPE) {
                intent.putExtra("key_extra", "edit_state_succ"); //编辑状态成功
                message = "编辑状态成功!";
            }
            showToast(message);
            intent.putExtra("update", true);
            intent.putExtra("is_show_time", isShowTime);
            // buildStateUpdate runs again here and returns the same values, since the submitted
            // dates were already written back into startDate and endDate.
            intent.putExtra("editstate", (Serializable) buildStateUpdate().get(0));
            intent.putExtra("timeIsChange", timeChanged);
            // CLEAR_TOP brings back an existing CompInformationActivity and removes the screens
            // above it instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            lastSubmitSucc = false;
            if (!event.isExceptionHandled) {
                String errorMessage = event.errMsg;
                // Code 1000 means the state is gone: it falls back to a default message when
                // errMsg is empty, drops the cached project states for this ppid, and sets
                // errorFlag.
                if (event.errCode == 1000) {
                    errorMessage = event.errMsg != null && !event.errMsg.isEmpty() ? event.errMsg : "当前状态不存在或已删除！";
                    CompStateFragment.projStateNodes.remove(ppid + "");
                    errorFlag = true;
                }
                if (errorMessage != null) {
                    showToast(errorMessage);
                }
            }
        }

    }

    //构建CompStateParam
    private List<EditCompStateEvent.CompStateParam> buildStateUpdate() {
        List<EditCompStateEvent.CompStateParam> stateList = new ArrayList<>();
        EditCompStateEvent.CompStateParam param = new EditCompStateEvent.CompStateParam();
        param.stateKey = stateKey;
        param.type = stateType;
        // With minutes on, the current dates are always sent. With minutes off, a picked date is
        // sent, and an untouched one falls back to its default; in edit mode the defaults equal
        // the stored values.
        GetCompStateEvent.CompStateLife newStateLife = new GetCompStateEvent.CompStateLife(Long.valueOf(timeToggle.isChecked() ? startDate : (startDateChanged ? startDate : defaultStartDate)),
                Long.valueOf(timeToggle.isChecked() ? endDate : (endDateChanged ? endDate : defaultEndDate)));
        // Writing back means later comparisons and the result intent use exactly what was
        // submitted.
        startDate = newStateLife.startDate;
        endDate = newStateLife.endDate;
        param.stateDate = newStateLife;
        stateList.add(param);
        return stateList;
    }

    /**
     * 验证数据合法性
     */
    private boolean validateInput() {
        // The state name only counts when its view is visible.
        String state = "";
        if (stateNameView.getVisibility() == View.VISIBLE) {
            state = stateNameView.getText().toString();
        }
        String startTime = startDateView.getText().toString();
        String endTime = endDateView.getText().toString();

        boolean isLegal = true;
        // Only a missing state gets a toast; empty date texts fail without a message.
        if (state.equals("") || startTime.equals("") || endTime.equals("")) {
            if (state.equals("")) {
                showToast("请选择状态!");
            }
            isLegal = false;
        }
        // Reported to CompInformationActivity as "timeIsChange".
        if (startDate == originalStartDate && endDate == originalEndDate && stateKey != null && stateKey.equals(originalStateKey)) {
            timeChanged = false;
        } else {
            timeChanged = true;
        }

        // When the dates, the key and the minute toggle all match their values on entry, the
        // screen closes without submitting.
        if (startDate == originalStartDate && endDate == originalEndDate && stateKey != null && stateKey.equals(originalStateKey) && initialShowTime == isShowTime) {
            isLegal = false;
            finish();
        }
        return isLegal;
    }

    private void setupTopBar(String title) {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, title, R
                .drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {

                // Same exit rule as the back key: a missing-state error is passed on to
                // CompInformationActivity first.
                if (errorFlag) {
                    Intent intent = new Intent(EditStateActivity.this, CompInformationActivity.class);
                    intent.putExtra("state_error", true);
                    EditStateActivity.this.startActivity(intent);
                }
                finish();
            }
        });
    }

    private void collectLog(String function, boolean isSucc, int ppid, long finishOpenTime, long startOpenTime, boolean
            toMinutes) {
        // The arguments are boxed into a join point built from the static part, and StateGroup
        // receives it together with the raw values.
        JoinPoint joinPoint = Factory.makeJP(COLLECT_LOG_STATIC_PART, this, this, new Object[]{function,
                Conversions.booleanObject(isSucc), Conversions.intObject(ppid), Conversions.longObject(finishOpenTime),
                Conversions.longObject(startOpenTime), Conversions.booleanObject(toMinutes)});
        StateGroup.getInstance().logStateWithTime(joinPoint, function, isSucc, ppid, finishOpenTime, startOpenTime, toMinutes);
    }
}
