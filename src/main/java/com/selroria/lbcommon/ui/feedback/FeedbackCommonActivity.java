/*
 * Base screen for writing a feedback report. The user enters a description and contact details and
 * picks a problem type. A submit is refused until the description is non-empty and a type list has
 * been received. The type list arrives either from GetFeedbackTypeListResult on the main thread or
 * from a local broadcast, and both paths pick the same default: the first entry when the current
 * choice is absent. startCommitFeedbackJob, startGetFeedbackTypeListJob and bindView are empty
 * here, and the view fields are never assigned in this class. They must therefore be set before
 * initView runs. The jobs run only where those hooks are overridden, and constructArg builds the
 * argument those jobs post.
 */
package com.selroria.lbcommon.ui.feedback;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroria.lbcommon.R;
import com.selroria.lbcommon.ui.feedback.FeedbackEvent.CommitFeedbackArg;
import com.selroria.lbcommon.ui.feedback.FeedbackEvent.CommitFeedbackResult;
import com.selroria.lbcommon.ui.feedback.FeedbackEvent.GetFeedbackTypeListResult;
import com.selroria.lbcommon.ui.feedback.FeedbackEvent.ProblemTypeInfo;
import com.selroria.mobileui.activity.LbBaseActivity;

import app.session.UserSession;
import app.util2.DensityUtils;
import app.util2.NetworkUtil2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import core.AppContext;

import java.util.List;
import java.util.Map;

public class FeedbackCommonActivity extends LbBaseActivity {

    public static final int FEEDBACK_TYPE_REQUEST_CODE = 20;
    public static final String PROBLEM_TYPE_INFO_LIST_EXTRA = "FeedbackCommonActivity.ProblemTypeInfoList";
    /**
     * The local broadcast with this action must carry a Serializable List of ProblemTypeInfo under
     * UPDATE_TYPEINFOS_EXTRA.
     */
    public static final String UPDATE_TYPEINFOS_BROADCAST = "FeedbackCommonActivity.updateTypeInfosBroadcast";
    public static final String UPDATE_TYPEINFOS_EXTRA = "FeedbackCommonActivity.updateTypeInfos";
    protected static final int MAX_FILE_COUNT = 8;

    /**
     * A value of 0 means no type has been chosen yet. A nonzero value set before the list loads is
     * kept if the loaded list contains that id.
     */
    protected int typeId;
    protected EditText contentEdt;
    protected TextView contentLimitTv;
    protected EditText contactEdt;
    protected TextView typeTv;
    protected Button commitBtn;
    /**
     * Stays null until a list is loaded or broadcast; while null, submitting shows a prompt to
     * choose a type.
     */
    protected List<ProblemTypeInfo> typeInfos;
    protected LocalBroadcastManager broadcastMgr;
    protected UpdateTypeInfosReceiver receiver;

    /**
     * The onEventMainThread handlers below are how job results reach this screen, so event bus
     * registration must stay on.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired on the same manager and receiver.
        broadcastMgr = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_TYPEINFOS_BROADCAST);
        receiver = new UpdateTypeInfosReceiver();
        broadcastMgr.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void bindView() {

    }

    @Override
    protected void initView() {
        contentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only shows the count against 300; nothing here stops longer input.
                contentLimitTv.setText(s.length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an empty string is rejected; a description of spaces passes this check.
                if (TextUtils.isEmpty(contentEdt.getText().toString())) {
                    new AlertDialog.Builder(FeedbackCommonActivity.this).setTitle("提示")
                            .setMessage("意见反馈的描述内容很重要，请认真填写后再提交哦。").setPositiveButton("确定", null).show()
                            .setCanceledOnTouchOutside(true);
                    return;
                }
                // This checks that a list has arrived, not that typeId is nonzero; an empty
                // received list still lets the submit go ahead.
                if (typeInfos == null) {
                    new AlertDialog.Builder(FeedbackCommonActivity.this).setTitle("提示")
                            .setMessage("请选择反馈类型").setPositiveButton("确定", null).show()
                            .setCanceledOnTouchOutside(true);
                    return;
                }

                startCommitFeedbackJob();
            }
        });

        // The type list is requested once each time initView runs; the label and typeId are set
        // when the result event arrives.
        startGetFeedbackTypeListJob();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        broadcastMgr.unregisterReceiver(receiver);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on the initial press, so a drag that starts inside the field does not hide
        // the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                DensityUtils.hideSoftKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // True when the focused view is an EditText and the touch lies outside its bounds.
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // The bounds test is strict, so a touch exactly on an edge counts as outside; e.g. with
        // left 100 and width 200, x of 100 or 300 hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * pics maps original local paths to display names and becomes attachPathNameMap. The type sent
     * is whatever typeId holds at call time. deviceinfo takes the form
     * "Platform:android;Model:<maker> <model>;SystemVer:<release>;DeviceId:<id>".
     */
    protected CommitFeedbackArg constructArg(int productId, Map<String, String> pics) {
        CommitFeedbackArg arg = new CommitFeedbackArg();
        arg.attachPathNameMap = pics;
        arg.contact = UserSession.getInstance().getUserName();
        arg.contactinfo = contactEdt.getText().toString();
        arg.content = contentEdt.getText().toString();
        arg.deployment = UserSession.getInstance().getDeployType();
        String platform = "android";
        String version = android.os.Build.VERSION.RELEASE;
        String maker = Build.MANUFACTURER;
        String model = Build.MODEL;
        arg.deviceinfo = "Platform:" + platform + ";Model:" + maker + " " + model + ";SystemVer:"
                + version + ";DeviceId:" + NetworkUtil2.getDeviceId(AppContext.getContext());
        arg.enterprise = UserSession.getInstance().getCurrentCompanyInfo().enterpriseName;
        arg.epid = UserSession.getInstance().getEnterpriseId();
        arg.productId = productId;
        arg.type = typeId;
        arg.version = NetworkUtil2.getVersionName(this);
        return arg;
    }

    protected void startCommitFeedbackJob() {

    }

    protected void startGetFeedbackTypeListJob() {

    }

    /**
     * Closes the busy indicator for both outcomes.
     */
    public void onEventMainThread(CommitFeedbackResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            // The dialog theme and its image both come from the product's style; the content view
            // is set after show so the window exists.
            final AlertDialog dialog = new AlertDialog.Builder(this,
                    FeedbackStyleController.getStyleBean().themeRes).create();
            dialog.show();
            dialog.getWindow().setContentView(R.layout.dialog_feedback);
            ImageView iv = (ImageView) dialog.getWindow().findViewById(R.id.iv_feedback_dialog);
            iv.setImageResource(FeedbackStyleController.getStyleBean().dialogBgRes);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(true);

            // Closes the success dialog after 2000 ms if the user has not already closed it.
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 2000);

            // Any way the dialog closes finishes the screen: a tap on the image, a touch outside,
            // or the timer.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    FeedbackCommonActivity.this.finish();
                }
            });
        } else {
            // On failure, the server or job error text is shown; Retry runs the same commit hook
            // again with the current field values.
            new AlertDialog.Builder(this).setTitle("提示").setMessage(result.errMsg)
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startCommitFeedbackJob();
                        }
                    }).setNegativeButton("取消", null).show().setCanceledOnTouchOutside(true);
        }
    }

    public void onEventMainThread(GetFeedbackTypeListResult result) {
        if (result.isSucc) {
            typeInfos = result.typeList;
            boolean isIntentBack = false;
            // Example: with typeId 5 and a list with ids 3 and 5, the label shows type 5. With
            // typeId 7 the loop finds nothing, so entry 3 is shown and typeId becomes 3.
            if (typeId != 0) {
                for (ProblemTypeInfo info : typeInfos) {
                    if (typeId == info.typeId) {
                        isIntentBack = true;
                        typeTv.setText(info.typeName);
                        typeTv.setTextColor(getResources().getColor(R.color.common_main_txt_color));
                        typeId = info.typeId;
                    }
                }
            }

            // An empty list leaves the label and typeId as they were.
            if (!isIntentBack && !typeInfos.isEmpty()) {
                typeTv.setText(typeInfos.get(0).typeName);
                typeTv.setTextColor(getResources().getColor(R.color.common_main_txt_color));
                typeId = typeInfos.get(0).typeId;
            }
        }
    }

    public class UpdateTypeInfosReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra sets typeInfos to null, which blocks submitting again
            // until another list arrives.
            typeInfos = (List<ProblemTypeInfo>) intent.getSerializableExtra(UPDATE_TYPEINFOS_EXTRA);
            if (typeInfos == null) {
                return;
            }
            boolean isTypeTvInTypeInfos = false;
            for (ProblemTypeInfo info : typeInfos) {
                // The current choice survives only if one entry matches both the shown label and
                // typeId; otherwise the first entry replaces it.
                if (info.typeName.equals(typeTv.getText()) && info.typeId == typeId) {
                    isTypeTvInTypeInfos = true;
                }
            }
            if (!isTypeTvInTypeInfos && !typeInfos.isEmpty()) {
                typeTv.setText(typeInfos.get(0).typeName);
                typeTv.setTextColor(getResources().getColor(R.color.common_main_txt_color));
                typeId = typeInfos.get(0).typeId;
            }
        }
    }
}
