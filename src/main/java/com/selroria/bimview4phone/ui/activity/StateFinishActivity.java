/*
 * Lets the user pick a finish date, optionally with hour and minute, for one component state and
 * submit it as a state edit. initView reads the intent extras and wires the date dialog, the time
 * toggle and the submit button. submitByEnterType picks a target shape from the "entertype" extra.
 * buildStateUpdates writes the chosen end date into the intent's CompStateLife object. submitJob
 * queues the job behind a cancellable busy dialog, and onEventMainThread handles the
 * EditCompStateEvent result. Every close logs open and close times through collectLog.
 */
package com.selroria.bimview4phone.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.EditCompStateEvent;
import com.selroria.bimview4phone.events.GetCompStateEvent;
import com.selroria.bimview4phone.jobs.EditCompStateJob;
import com.selroria.bimview4phone.ui.fragment.CompStateFragment;
import com.selroria.datepicker.DateSelectDialog;
import com.selroria.datepicker.WheelMainFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.path.android.jobqueue.CancelResult;
import com.path.android.jobqueue.TagConstraint;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import core.AppContext;
import app.qrcode.QrCodeInfo;
import app.userlog.StateGroup;
import app.util.DateUtils;
import app.util2.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StateFinishActivity extends MyLubanBaseActivity {
    private Common.CompnameResultParam compnameParam;
    private ImageButton submitButton;
    private ToggleButton toggleButton;
    /**
     * Defaults to -1 when the "ppid_extra" extra is absent, so the error path below would then key
     * the cache removal as "-1".
     */
    private Integer ppid;
    private String stateKey;
    private List<Common.FloorHandle> handles = new ArrayList<>();
    private QrCodeInfo qrCodeParam;
    private int enterType;
    private long endDateMillis ;
    /**
     * Keeps the toggle state the screen opened with, while showTime follows the toggle; the two
     * are compared when building the job's mode argument.
     */
    private boolean timeEnabled;
    private boolean showTime;
    private TopBar topBar;
    private TextView dateText;
    private GetCompStateEvent.CompStateLife compStateLife;
    private long startDate;
    /**
     * Set only by a valid dialog pick, and it makes buildStateUpdates use endDateMillis even when
     * the toggle is off.
     */
    private boolean dateChanged;
    private long defaultEndMillis;
    private long openStartTime;
    private long openFinishTime;
    /**
     * Passed to collectLog on destroy; only a failed EditCompStateEvent sets it false.
     */
    private boolean succeeded = true ;
    @Override
    protected void bindView() {
        isEdit = true ;
        topBar = getViewById(R.id.topbar_finish_state);
        dateText = getViewById(R.id.tv_finish_date);
        View button = getViewById(R.id.cbtn_submit);
        submitButton = button.findViewById(R.id.ibtn_self);
        toggleButton = getViewById(R.id.finish_toggle_btn);
    }

    @Override
    protected void initView() {
        setupTopBar();
        // Both flags start from the "time" extra; timeEnabled keeps this value while showTime
        // follows later toggle changes.
        showTime = timeEnabled = getIntent().getBooleanExtra("time", false);
        openStartTime = Utils.currentTimeMillis() ;
        // The end date starts at the current moment, which is also the dialog's initial position.
        endDateMillis = DateUtils.parseDateTime(Utils.nowDateTime());
        // The fallback end date is the last second of today, used when the toggle is off and no
        // date was picked.
        defaultEndMillis = DateUtils.parseDateTime(Utils.today() + " 23:59:59");
        dateText.setText(DateUtils.formatDateOrTime(Utils.currentTimeMillis(), timeEnabled));
        // The toggle listener is attached only after this call, so the setChecked inside
        // loadIntentExtras doesn't fire it.
        loadIntentExtras();
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DateSelectDialog.Builder(getSupportFragmentManager())
                        .setShowType(DateSelectDialog.ShowType.DAY)
                        .setStartStamp(endDateMillis)
                        .setInit(true)
                        .setShowHm(toggleButton.isChecked())
                        .setListener( new DateSelectDialog.SelectListener() {
                            @Override
                            public void onDateSelectComplete(WheelMainFragment.DateType type, String showStr, long startDateMillis, long endDateMillis) {
                                // Turns the dialog's display string into the parseable form by
                                // swapping the Chinese year, month, day, hour and minute markers;
                                // with the toggle on, "Y年M月D日 H时m分" becomes "Y-M-D H:m" and then
                                // gets ":00".
                                String now = showStr.replace("年", "-")
                                        .replace("月", "-")
                                        .replace("日", " ")
                                        .replace("时", ":")
                                        .replace("分",  "");
                                if (toggleButton.isChecked()) {
                                    now += ":00" ;
                                } else {
                                    // Without the time part the string already ends in a space
                                    // after the day, so this gives the last second of that day.
                                    now += "23:59:59" ;
                                }
                                long stamp = DateUtils.parseDateTime(now);
                                if (!isValidEndDate(stamp)) {
                                    return;
                                }
                                // Qualified because the callback's parameter shadows the field
                                // name.
                                StateFinishActivity.this.endDateMillis = stamp;
                                dateText.setText(DateUtils.formatDateOrTime(StateFinishActivity.this.endDateMillis, toggleButton.isChecked()));
                                dateChanged = true ;
                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).build();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitByEnterType();
            }
        });
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the shown precision changes; the stored millis stay as they are.
                showTime = isChecked ;
                dateText.setText(DateUtils.formatDateOrTime(endDateMillis, isChecked));
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_state_finish);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        openFinishTime = Utils.currentTimeMillis() ;
        // Logs on every close whatever the outcome, with the toggle state passed as the minutes
        // flag.
        collectLog(succeeded, ppid, openFinishTime, openStartTime, toggleButton.isChecked());
    }

    private void loadIntentExtras() {
        ppid = getIntent().getIntExtra("ppid_extra", -1);
        stateKey = getIntent().getStringExtra("statekey");
        compnameParam = (Common.CompnameResultParam) getIntent().getSerializableExtra("compname");
        handles = (List<Common.FloorHandle>) getIntent().getSerializableExtra("handle");
        qrCodeParam = (QrCodeInfo) getIntent().getSerializableExtra("qrcode");
        enterType = getIntent().getIntExtra("entertype", -1);
        compStateLife = (GetCompStateEvent.CompStateLife) getIntent().getSerializableExtra("statelife");
        // The "statelife" extra must be present; a missing one makes this dereference throw
        // NullPointerException.
        startDate = compStateLife.startDate;
        toggleButton.setChecked(timeEnabled);
    }

    private void submitByEnterType() {
        // 0 targets components found by name search, 1 the handle list from the intent, and 2 a
        // single handle from the QR code; any other value submits nothing. In each job the third
        // argument is 2 when the toggle differs from its opening state and 1 otherwise.
        switch (enterType) {
            case 0:
                EditCompStateEvent.CompStateByCompnameUpdateParam compnameUpdate =
                        new EditCompStateEvent.CompStateByCompnameUpdateParam();
                compnameUpdate.floorCompnames = compnameParam.floorCompnames;
                compnameUpdate.projType = compnameParam.projType;
                compnameUpdate.ppid = compnameParam.ppid;
                compnameUpdate.searchKey = compnameParam.searchKey;
                compnameUpdate.groups = compnameParam.groups;
                compnameUpdate.stateUpdate = buildStateUpdates();
                compnameUpdate.delStateKeys = null ;
                EditCompStateJob compnameJob = new EditCompStateJob(compnameUpdate, showTime, timeEnabled != showTime ? 2: 1, false);
                submitJob(compnameJob);
                break;
            case 1:
                EditCompStateEvent.CompStateByHandleUpdateParam up = new EditCompStateEvent.CompStateByHandleUpdateParam();
                up.handles = handles;
                up.stateUpdate = buildStateUpdates();
                up.ppid = ppid;
                EditCompStateJob job2 = new EditCompStateJob(up, showTime, timeEnabled != showTime ? 2: 1,  false);
                submitJob(job2);
                break;
            case 2: {
                String floorCompname = qrCodeParam.floor;
                String handle = qrCodeParam.handle;
                // Throws NumberFormatException if the QR code's ppid isn't a decimal integer.
                Integer _ppid = Integer.parseInt(qrCodeParam.ppid);
                Common.FloorHandle floorHandle = new Common.FloorHandle(floorCompname, handle);
                // Replaces the handles field with a one-element list, so any list read from the
                // intent is dropped.
                handles = new ArrayList<>();
                handles.add(floorHandle);
                EditCompStateEvent.CompStateByHandleUpdateParam handleUpdate = new EditCompStateEvent.CompStateByHandleUpdateParam();
                handleUpdate.handles = handles;
                handleUpdate.stateUpdate = buildStateUpdates();
                handleUpdate.ppid = _ppid;
                EditCompStateJob job = new EditCompStateJob(handleUpdate, showTime, timeEnabled != showTime ? 2: 1, false);
                submitJob(job);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Always returns exactly one finish entry (type 2). It mutates the shared compStateLife object
     * in place, so the intent's object and the one sent carry the same end date. It is called
     * again when building the success intent, which recomputes it from the current UI state.
     */
    private List<EditCompStateEvent.CompStateParam> buildStateUpdates() {
        EditCompStateEvent.CompStateParam stateParam = new EditCompStateEvent.CompStateParam();
        stateParam.stateKey = stateKey ;
        stateParam.type = 2;
        GetCompStateEvent.CompStateLife lifestate = compStateLife;
        // Example: if the toggle is off and nothing was picked, the end date is today 23:59:59; if
        // the toggle is on, the stored moment is used even if the dialog was never opened.
        lifestate.endDate = (toggleButton.isChecked() || dateChanged) ? endDateMillis : defaultEndMillis;
        stateParam.stateDate = lifestate ;
        List<EditCompStateEvent.CompStateParam> stateParams = new ArrayList<>();
        stateParams.add(stateParam);
        return stateParams;
    }

    private void submitJob(final EditCompStateJob job) {
        // Blocks submission only when the date label is empty.
        if (!isDateSelected()) {
            return;
        }

        startJob(job);
        // Cancelling the dialog asks the job manager to cancel all jobs with this job's tag in the
        // background; the cancel result is ignored.
        showBusyIndicator("正在完成...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                succeeded = true ;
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
     * Invoked on the main thread for each EditCompStateEvent while registered, because
     * shouldRegisterEventBus returns true.
     */
    public void onEventMainThread(EditCompStateEvent event) {
        dismissBusyIndicator();
        if (event.isSucc) {
            succeeded = true ;
            showToast("完成该状态!");
            Intent intent = new Intent(StateFinishActivity.this, CompInformationActivity.class);
            // CLEAR_TOP returns to an existing CompInformationActivity in the back stack instead
            // of stacking a new one, and the extras tell it which state was finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("update", true);
            intent.putExtra("key_extra", "finish_state_succ");
            intent.putExtra("editstate", (Serializable)buildStateUpdates().get(0));
            intent.putExtra("isFinishState", true);
            intent.putExtra("is_show_time", showTime);
            startActivity(intent);
            finish();
        } else {
            succeeded = false ;
            Intent intent = new Intent(StateFinishActivity.this, CompInformationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // When the event says the error was already handled, nothing is shown and the screen
            // stays open.
            if (!event.isExceptionHandled) {
                String errMsg = event.errMsg;
                // Code 1000 means the project has no state setup: the cached state nodes for this
                // ppid are dropped and the info screen is reopened with "state_error". A supplied
                // message is still preferred over the built-in fallback.
                if (event.errCode == 1000) {
                    errMsg = event.errMsg != null && !event.errMsg.isEmpty()
                            ? event.errMsg: "当前工程没有状态信息！\n请先在客户端中进行相关设置";

                    CompStateFragment.projStateNodes.remove(""+ppid);
                    intent.putExtra("state_error", true);
                    startActivity(intent);
                    finish();
                }

                // For other error codes the screen stays open and only the message, if any, is
                // shown.
                if (errMsg != null) {
                    showToast(errMsg);
                }
            }
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    private boolean isDateSelected() {
        String content = dateText.getText().toString();
        if (!content.equals("")) {
            return true;
        }
        showToast("请选择完成时间!");
        return false;
    }

    /**
     * The upper bound depends on the toggle: with minutes on, it is the current moment; otherwise
     * it is 23:59:59 today, so any time earlier today passes. The start-date check is skipped when
     * either value is -1.
     */
    private boolean isValidEndDate(long endDays) {
        long nowDays = DateUtils.parseDateTime(!toggleButton.isChecked() ?
                Utils.today() + " 23:59:59" : Utils.nowDateTime() );
        long nullDay = Utils.daysBetween("1971-01-01");
        if (endDays < nullDay) {
            showToast("选择的时间不能早于1970年！");
            return false;
        }
        if (endDays > nowDays) {
            showToast("选择的时间不能大于今天！");
            return false;
        }
        // Example: a state started tomorrow morning can't be finished tonight; a start of -1
        // counts as having no start and is never checked.
        if (endDays != -1 && startDate != -1 && startDate > endDays) {
            showToast("结束时间不能小于开始时间！");
            return false ;
        }
        return true;
    }

    private void setupTopBar() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "完成状态", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
    }

    // 页面打开关闭日志，交由切面记录
    private void collectLog(boolean isSucc, int ppid, long finishOpenTime, long startOpenTime, boolean toMinutes) {
        // Boxes the arguments into a JoinPoint built from the static part, then passes both it and
        // the raw values to the StateGroup aspect's logging advice.
        JoinPoint joinPoint = Factory.makeJP(collectLogJoinPoint, this, this,
                new Object[]{Conversions.booleanObject(isSucc), Conversions.intObject(ppid), Conversions.longObject(finishOpenTime),
                        Conversions.longObject(startOpenTime), Conversions.booleanObject(toMinutes)});
        StateGroup.aspectOf().logFinishCompState(joinPoint, isSucc, ppid, finishOpenTime, startOpenTime, toMinutes);
    }

    static {
        initJoinPoints();
    }

    /**
     * Declared without an initializer, so the value assigned by the static block above isn't reset
     * when this declaration is reached.
     */
    private static JoinPoint.StaticPart collectLogJoinPoint;

    private static void initJoinPoints() {
        Factory factory = new Factory("StateFinishActivity.java", StateFinishActivity.class);
        // The modifier, parameter types and parameter names given here must stay in step with
        // collectLog's signature, since the aspect reads them from the join point; "2" is the
        // reflection modifier bit for private.
        collectLogJoinPoint = factory.makeSJP(
                "method-execution", factory.makeMethodSig("2", "collectLog",
                        "com.selroria.bimview4phone.ui.activity.StateFinishActivity",
                        "boolean:int:long:long:boolean",
                        "isSucc:ppid:finishOpenTime:startOpenTime:toMinutes",
                        "",
                        "void"),
                339);
    }
}
