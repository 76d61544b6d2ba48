/*
 * Routes an app launch by its startup_type extra: push (1) and scheme (2) launches reuse a
 * logged-in UserSession or else forward their payload to WelcomeActivity, skip-login launches (3)
 * compare the supplied credentials with the session, and other values open WelcomeActivity.
 * Logged-in launches check whether the target account or enterprise differs from the current one;
 * dialogs then lead to EnterpriseSwitcher (ChangeEnterpriseJob, then HomeActivity) or
 * AccountSwitcher (logout job, then LoginActivity carrying the launch data). When the top screen
 * is editing or BIM is enabled, the dialogs add a discard-edits step that calls prepareBimSwitch
 * then resetBimState. Dialogs attach to AppContext's top activity, since this activity finishes at
 * the end of onCreate.
 */
package com.selroria.myluban.login;

import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.enterprise.ChangeEnterpriseEvent;
import com.selroria.lbcommon.business.enterprise.ChangeEnterpriseJob;
import com.selroria.lbcommon.business.login.AccountSetEvent;
import com.selroria.lbcommon.business.login.AccountSetLogoutJob;
import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.libmodulebridge.events.NotifiCoInfoEvent;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.ui.activity.LubanActivity;
import com.path.android.jobqueue.TagConstraint;

import core.AppContext;

import de.greenrobot.event.EventBus;

import app.util2.Md5Utils;

import java.util.List;

import org.aspectj.lang.JoinPoint;

import app.util.AppPrefs;

import org.ServiceLocator;

import app.session.UserSession;

import skiplogin.SkipLoginParam;

import app.userlog.CollaborationLogger;

import web.WebLaunchParams;

public class StartupActivity extends Activity {

    /**
     * 推送/scheme启动参数
     */

    int startupType;//1为推送消息启动类型；2为scheme启动类型，3为skiplogin启动
    /**
     * Scheme launch data from the key_web_param extra; handleStartupType, showSwitchAccountDialog
     * and AccountSwitcher read it later, so it must stay set after onCreate returns.
     */
    private WebLaunchParams webParam;
    /**
     * Set only on the push, scheme and skip-login paths; on the launcher path it keeps its default
     * false, which finishOrMoveToBack then sees.
     */
    private boolean loggedIn;//用户是否已经登陆

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra reads as 0 and lands in the final else branch, the launcher path.
        startupType = intent.getIntExtra("startup_type", 0);
        webParam = (WebLaunchParams) intent.getSerializableExtra("key_web_param");

        if (startupType == 1) {
            loggedIn = UserSession.getInstance().getLoginParam() != null;
            Bundle bundle = intent.getBundleExtra("msg_info");
            String pushFk = bundle.getString("push_fk");
            if (loggedIn) {
                //以"C-"开头的推送需要记录日志
                if (pushFk.startsWith("C-")) {
                    collectLog();
                }
                //bring myLuban task into front state
                bringTaskToFront();
                //根据推送消息中的企业信息判断是否进行企业切换
                handleStartupType(1, intent);
            } else {//未登录，跳转欢迎界面并结束掉StartupActivity
                // Not logged in: CLEAR_TASK with NEW_TASK replaces the task's contents with
                // WelcomeActivity, which receives the original msg_info plus push_startup_flag.
                Intent i = new Intent(getApplicationContext(), WelcomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("msg_info", intent.getBundleExtra("msg_info"));
                i.putExtra("push_startup_flag", true);
                startActivity(i);
            }
            finish();
        } else if (startupType == 2) {//scheme启动方式
            loggedIn = UserSession.getInstance().getLoginParam() != null;
            if (loggedIn) {
                bringTaskToFront();
                handleStartupType(2, intent);
            } else {//未登录，跳转欢迎界面并结束当前界面
                Intent i = new Intent(getApplicationContext(), WelcomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The scheme type and web params are forwarded unchanged to WelcomeActivity.
                i.putExtra("startup_type", startupType);
                i.putExtra("key_web_param", webParam);
                startActivity(i);
            }
            finish();
        }
        else if (startupType == 3) {
            // handleSkipLogin starts its own screens; the finish() after this if chain still
            // closes this activity.
            handleSkipLogin();
        } else {//通过app图标启动的方式
            // When other activities sit below this one in its task and the intent is a plain
            // MAIN/LAUNCHER start, this activity just closes and returns without opening
            // WelcomeActivity.
            if (!isTaskRoot()) {
                Intent mainIntent = getIntent();
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
            // Task root, or a start that is not a launcher intent: show WelcomeActivity.
            Intent i = new Intent(this, WelcomeActivity.class);
            startActivity(i);
        }
        finish();
    }

    /**
     * Logged-out users go to WelcomeActivity with skiplogin_param and type 3; logged-in users
     * either keep the current session or go through an account switch.
     */
    private void handleSkipLogin() {
        LoginEvent.LoginParam oldParam = UserSession.getInstance().getLoginParam();
        loggedIn = (oldParam != null);
        Intent intent = getIntent();
        SkipLoginParam param = (SkipLoginParam) intent.getSerializableExtra("skiplogin_param");
        if (!loggedIn) {
            Intent i = new Intent(this, WelcomeActivity.class);
            i.putExtra("skiplogin_param", param);
            i.putExtra("startup_type", 3);
            startActivity(i);
            finish();
        } else {
            //bring myLuban task into front state
            bringTaskToFront();
            // A missing param or any difference in server address, username or password forces an
            // account switch with isAutoLogin true, which LoginActivity receives as isForceRelogin
            // 0. The session keeps the password as an MD5 string, so the incoming password is
            // hashed before comparing.
            if (param == null
                    || !TextUtils.equals(param.serverAddr, UserSession.getInstance().getServerAddr())
                    || !TextUtils.equals(param.username, oldParam.username)
                    || !TextUtils.equals(Md5Utils.stringMd5(param.password), oldParam.password)) {
                AccountSwitcher changeUser = new AccountSwitcher(null, true, startupType);
                changeUser.switchAccount();
            } else {
                // Same server and credentials: the session is reused and HomeActivity starts in a
                // new cleared task from the top activity, followed by closeAllActivities.
                Intent i = new Intent(AppContext.getInstance().getTopActivity(), HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().getTopActivity().startActivity(i);
                AppContext.getInstance().closeAllActivities();
            }
        }
    }

    /**
     * bring task to front if it is myLuban task
     */
    private void bringTaskToFront() {
        Context context = this.getApplicationContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        //get up to 100 tasks
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        // Only the first listed task whose top activity belongs to this package is moved to the
        // front; if none match, nothing moves.
        for (ActivityManager.RunningTaskInfo rti : taskList) {
            if (rti.topActivity.getPackageName().equals(this.getPackageName())) {
                am.moveTaskToFront(rti.id, 0);
                return;
            }
        }
    }

    /**
     * get associated enterprise info and prompt to switch enterprise.
     */
    private void handleStartupType(int startUpType, Intent intent) {
        if (startUpType == 1) {//推送消息启动
            Bundle bundle = intent.getBundleExtra("msg_info");
            int epId = 0;
            // A receiver_name that differs, ignoring case, from the last logged-in user means the
            // message is for another account; the dialog offers an account switch with
            // isChangeUser true, and the method stops here.
            if (bundle != null && bundle.getString("receiver_name") != null && !bundle.getString("receiver_name").equalsIgnoreCase(AppPrefs.getLastUserInfo().getUserName())) {

                showWrongEnterpriseDialog(bundle, true);
                return;
            }
            //从推送消息里面取出企业Id并与正在使用的进行对比
            if (bundle.get("enterprise_id") != null) {
                // epId stays 0 when the push has no enterprise_id; a non-numeric value makes
                // Integer.parseInt throw NumberFormatException.
                epId = Integer.parseInt(bundle.getString("enterprise_id"));
            }
            // Example: current enterprise 5 and push enterprise_id "7". If the account's company
            // list holds 7, the user is asked to switch; if not, the wrong-enterprise dialog
            // appears. With no enterprise_id or the same id, handleEnterpriseSwitch opens
            // HomeActivity, or first asks to discard edits.
            if (bundle.get("enterprise_id") != null
                    && UserSession.getInstance().getEnterpriseId() != Integer.parseInt(bundle.getString("enterprise_id"))) {
                boolean isContain = false;
                List<LoginEvent.CompanyInfo> compInfoList = UserSession.getInstance().getCompanyInfoList();

                //判断当前账号所属企业列表中是否包含消息所属企业
                if (compInfoList != null) {
                    for (LoginEvent.CompanyInfo comInfo : compInfoList) {
                        if (comInfo.enterpriseId == Integer.parseInt(bundle.getString("enterprise_id"))) {
                            // A matching company counts only if the push has no receiver_name or
                            // it equals the last user, ignoring case.
                            if (bundle.getString("receiver_name") == null || bundle.getString("receiver_name").equalsIgnoreCase(AppPrefs.getLastUserInfo().getUserName()))
                                isContain = true;
                        }
                    }
                }

                // Enterprise missing from the account's list: the not-a-member dialog is shown
                // with isChangeUser false, so a chosen account switch sends isForceRelogin 1.
                if (isContain == false) {
                    showWrongEnterpriseDialog(bundle, false);
                    return;
                }

                // promptEnterpriseSwitch asks before running ChangeEnterpriseJob; the else branch
                // needs no enterprise change, so it only returns to HomeActivity.
                EnterpriseSwitcher switcher = new EnterpriseSwitcher(epId, startUpType, bundle, null, false);
                switcher.promptEnterpriseSwitch();
            } else {
                EnterpriseSwitcher switcher = new EnterpriseSwitcher(epId, startUpType, bundle, null, false);
                switcher.handleEnterpriseSwitch();
            }
        } else if (startUpType == 2) {//scheme启动
            // A null CompanyInfo for the linked enterprise id means the current account is not a
            // member, so the dialogs offer an account switch.
            LoginEvent.CompanyInfo companyInfo = UserSession.getInstance().getCompanyInfo(webParam.enterpriseId);
            if (companyInfo == null) {
                //判断完是否当前账号
                boolean isEdit = ((LubanActivity) AppContext.getInstance().getTopActivity()).isEdit || isBimEditing();
                // isEdit combines the top screen's edit flag with BIM being enabled; when it is
                // true, the switch button first goes through DiscardEditsListener's discard-edits
                // confirmation.
                if (!isEdit) {
                    showSwitchAccountDialog();
                } else {
                    AlertDialog dlg = new AlertDialog.Builder(AppContext.getInstance().getTopActivity())
                            .setTitle(getResources().getString(R.string.prompt_title))
                            .setMessage(String.format("当前账号不是“%s”的成员！", webParam.enterpriseName))
                            .setPositiveButton("切换账号", new DiscardEditsListener(StartupActivity.this, startUpType))
                            .setNegativeButton("取消查看", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //当前账号已登录过，关闭跳转界面
                                    finishOrMoveToBack(StartupActivity.this);
                                }
                            })
                            .create();
                    // Neither an outside tap nor back closes it, so the user must pick a button.
                    dlg.setCanceledOnTouchOutside(false);
                    dlg.setCancelable(false);
                    dlg.show();
                }
            } else {
                //判断是否当前企业
                int curCorpId = UserSession.getInstance().getEnterpriseId();
                // Member, but another enterprise is active: ask to switch. Same enterprise: go
                // straight to HomeActivity, or first ask to discard edits.
                if (curCorpId != webParam.enterpriseId.intValue()) {
                    EnterpriseSwitcher switcher = new EnterpriseSwitcher(webParam.enterpriseId.intValue(), startUpType, null, webParam);
                    switcher.promptEnterpriseSwitch();
                } else {
                    EnterpriseSwitcher switcher = new EnterpriseSwitcher(webParam.enterpriseId.intValue(), startUpType, null, webParam);
                    switcher.handleEnterpriseSwitch();
                }
            }
        }
    }

    /**
     * Calls finishBimActivity on the top activity; does nothing when ServiceLocator returns no BIM
     * service.
     */
    final void prepareBimSwitch() {
        final Activity topActivity = AppContext.getInstance().getTopActivity();
        IBimService bimService = ServiceLocator.getBimService();
        if (bimService != null) {
            bimService.finishBimActivity(topActivity);
        }
    }

    /**
     * Calls closeBimActivity on the top activity when a BIM service exists; every discard-edits
     * confirmation calls it right after prepareBimSwitch.
     */
    final void resetBimState() {
        IBimService bimService = ServiceLocator.getBimService();
        if (bimService != null) {
            final Activity topActivity = AppContext.getInstance().getTopActivity();
            bimService.closeBimActivity(topActivity);
        }
    }

    /**
     * BIM counts as editing whenever the service reports BIM enabled; false without a service.
     * Used with LubanActivity.isEdit to choose the discard-edits dialogs.
     */
    private boolean isBimEditing() {
        IBimService bimService = ServiceLocator.getBimService();
        if (null == bimService) {
            return false;
        }
        return bimService.isBimEnabled();
    }

    /**
     * Logs out the current account and opens LoginActivity with the data of the launch that needed
     * the switch. As an inner class it reads StartupActivity's webParam and intent, even after
     * that activity has called finish().
     */
    public class AccountSwitcher {

        /**
         * Push msg_info forwarded for type 1; it must be non-null there because the result handler
         * writes into it.
         */
        private Bundle bundle;
        /**
         * true becomes isForceRelogin 0, false becomes 1.
         */
        private boolean isAutoLogin;
        private int startUpType;

        public AccountSwitcher(Bundle bundle, boolean isAutoLogin, int startUpType) {
            this.bundle = bundle;
            this.isAutoLogin = isAutoLogin;
            this.startUpType = startUpType;
        }

        public void switchAccount() {
            // The subscription starts before the job is queued, so the LogoutRes result cannot
            // arrive before there is a listener.
            EventBus.getDefault().register(this);
            AccountSetEvent.LogoutArg arg = new AccountSetEvent.LogoutArg();
            final AccountSetLogoutJob job = new AccountSetLogoutJob(arg);
            //添加并启动异步任务
            AppContext.getJobManager().addJobInBackground(job);
            ((LbBaseActivity) AppContext.getInstance().getTopActivity()).showBusyIndicator("正在切换", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the busy indicator drops the subscription and cancels jobs
                    // carrying this job's tag, unless the job is already cancelled.
                    if (!job.isCancelled()) {
                        EventBus.getDefault().unregister(AccountSwitcher.this);
                        TagConstraint t = TagConstraint.ALL;
                        AppContext.getJobManager().cancelJobsInBackground(null, t, job.getTag());
                    }
                }
            });
        }

        /**
         * Runs on the main thread when the logout finishes: clears the busy indicator, stops
         * listening, and starts LoginActivity carrying the launch payload for its type.
         */
        public void onEventMainThread(final AccountSetEvent.LogoutRes result) {
            ((LbBaseActivity) AppContext.getInstance().getTopActivity()).dismissBusyIndicator();
            EventBus.getDefault().unregister(this);

            Intent intent = new Intent(AppContext.getInstance().getTopActivity(), LoginActivity.class);
            if (startUpType == 1) {
                bundle.putBoolean("NO_target_id", false);
                intent.putExtra("msg_info", bundle);
            } else if (startUpType == 2) {
                intent.putExtra("key_web_param", webParam);//此处把参数传回到登陆界面
            } else if (startUpType == 3) {
                // Skip-login data is read back from StartupActivity's own intent rather than
                // stored in this switcher.
                intent.putExtra("skiplogin_param", getIntent().getSerializableExtra("skiplogin_param"));
            }

            // Example: handleSkipLogin passes isAutoLogin true, giving 0; showSwitchAccountDialog
            // and DiscardEditsConfirmListener pass false, giving 1.
            intent.putExtra("isForceRelogin", isAutoLogin ? 0 : 1);

            AppContext.getInstance().getTopActivity().startActivity(intent);
            AppContext.getInstance().closeAllActivities();
        }
    }

    /**
     * Moves the logged-in account to another enterprise, or just returns to HomeActivity, for push
     * and scheme launches. Each instance builds its own EventBus and gives it to its
     * ChangeEnterpriseJob, so only that job can reach the handler through this bus.
     */
    public class EnterpriseSwitcher {
        private int enterpriseId;
        private int startUpType;
        /**
         * Push bundle for type 1, the source of en_name; params holds the scheme data for type 2.
         * Callers pass only one of the two.
         */
        private Bundle pushBundle;
        private WebLaunchParams params;
        private EventBus eventBus;
        private boolean isSingle;

        public EnterpriseSwitcher(int enterpriseId, int startUpType, Bundle pushBundle, WebLaunchParams params) {
            this.enterpriseId = enterpriseId;
            this.startUpType = startUpType;
            this.pushBundle = pushBundle;
            this.params = params;
            eventBus = EventBus.builder().build();
        }

        public EnterpriseSwitcher(int enterpriseId, int startUpType, Bundle pushBundle, WebLaunchParams params, boolean isSingle) {
            this.enterpriseId = enterpriseId;
            this.startUpType = startUpType;
            this.pushBundle = pushBundle;
            this.params = params;
            this.isSingle = isSingle;
            eventBus = EventBus.builder().build();
        }

        public void promptEnterpriseSwitch() {
            // Registration happens here, before the dialog, so the subscriber is already in place
            // when switchEnterprise queues the job.
            eventBus.register(this);
            String eName = "";
            // eName stays empty for any other type.
            if (startUpType == 1) {
                eName = pushBundle.getString("en_name");
            } else if (startUpType == 2) {
                eName = params.enterpriseName;
            }
            // Not editing: one confirm dialog runs switchEnterprise. Editing: a second
            // discard-edits dialog first tears down BIM via prepareBimSwitch and resetBimState.
            if (!((LubanActivity) AppContext.getInstance().getTopActivity()).isEdit && !isBimEditing()) {
                new AlertDialog.Builder(AppContext.getInstance().getTopActivity())
                        .setCancelable(false)
                        .setTitle(getResources().getString(R.string.prompt_title))
                        .setMessage(String.format("当前登录的企业不是\"%s\"，是否切换？", eName))
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel finishes StartupActivity, not the top screen the dialog
                                // sits on.
                                finish();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switchEnterprise();
                            }
                        })
                        .show();
            } else {
                String name = eName;
                new AlertDialog.Builder(AppContext.getInstance().getTopActivity())
                        .setCancelable(false)
                        .setTitle(getResources().getString(R.string.prompt_title))
                        .setMessage(String.format("当前登录的企业不是\"%s\"，是否切换？", name))
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AlertDialog alert = new AlertDialog.Builder(AppContext.getInstance().getTopActivity())
                                        .setTitle(getResources().getString(R.string.prompt_title))
                                        .setMessage("当前正在进行编辑，是否放弃已编辑的数据？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                prepareBimSwitch();
                                                resetBimState();
                                                switchEnterprise();
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .show();
                                // Only this discard dialog closes on an outside tap; the switch
                                // prompt under it is not cancelable.
                                alert.setCanceledOnTouchOutside(true);//点对话框外部取消对话框
                            }
                        }).show();
            }
        }

        /**
         * Builds a CompanyInfo with just the target id and name, queues ChangeEnterpriseJob on
         * this switcher's bus, and shows a cancelable busy indicator.
         */
        private void switchEnterprise() {
            LoginEvent.CompanyInfo companyInfo = new LoginEvent.CompanyInfo();
            companyInfo.enterpriseId = enterpriseId;
            if (startUpType == 1) {
                companyInfo.enterpriseName = pushBundle.getString("en_name");
            } else if (startUpType == 2) {
                companyInfo.enterpriseName = params.enterpriseName;
            }
            final ChangeEnterpriseJob job = new ChangeEnterpriseJob(companyInfo);
            job.setEventBus(eventBus);
            AppContext.getJobManager().addJobInBackground(job);
            ((LbBaseActivity) AppContext.getInstance().getTopActivity()).showBusyIndicator("正在切换", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling stops listening and cancels jobs with this job's tag, unless the
                    // job is already cancelled.
                    if (!job.isCancelled()) {
                        eventBus.unregister(EnterpriseSwitcher.this);
                        AppContext.getJobManager().cancelJobsInBackground(null, TagConstraint.ALL, job.getTag());
                    }
                }
            });
        }

        /**
         * Success unregisters and opens HomeActivity with isAuto true, as a new cleared task;
         * failure shows errMsg and keeps both the subscription and the current screen.
         */
        public void onEventMainThread(ChangeEnterpriseEvent event) {
            ((LbBaseActivity) AppContext.getInstance().getTopActivity()).dismissBusyIndicator();
            if (event.isSucc) {

                eventBus.unregister(EnterpriseSwitcher.this);
                goToHome(true);
            } else {
                Toast.makeText(AppContext.getInstance().getTopActivity(), event.errMsg, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Used when no enterprise change is needed; the instanceof check lets a top screen that is
         * not a LubanActivity fall back to the BIM check alone.
         */
        private void handleEnterpriseSwitch() {
            Activity topActivity = AppContext.getInstance().getTopActivity();
            boolean isEdit = false;
            if (topActivity instanceof LubanActivity) {
                isEdit = ((LubanActivity) topActivity).isEdit || isBimEditing();
            } else {
                isEdit = isBimEditing();
            }

            if (!isEdit) {
                goToHome(false);
            } else {
                showEditDiscardDialog();
            }
        }

        /**
         * isAuto true, after a real enterprise change, starts HomeActivity as a new cleared task
         * and then calls closeAllActivities. false uses CLEAR_TOP, so screens above an existing
         * HomeActivity in the stack are removed.
         */
        private void goToHome(boolean isAuto) {
            Intent intent = new Intent(AppContext.getInstance().getTopActivity(), HomeActivity.class);
            // Both extras are always added: for a push launch params is null, for a scheme launch
            // pushBundle is null.
            intent.putExtra("startup_type", startUpType);

            if (isAuto) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);//添加此标志后，将销毁之上的登陆，欢迎以及StartupActivity
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//另起任务栈
                intent.putExtra("msg_info", pushBundle);
                intent.putExtra("key_web_param", params);
                AppContext.getInstance().getTopActivity().startActivity(intent);
                AppContext.getInstance().closeAllActivities();
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("msg_info", pushBundle);
                intent.putExtra("key_web_param", params);
                AppContext.getInstance().getTopActivity().startActivity(intent);
            }
        }

        /**
         * Discard-edits confirmation for the path with no enterprise change: confirming tears down
         * BIM and returns to HomeActivity without a new task.
         */
        private void showEditDiscardDialog() {
            AlertDialog alert = new AlertDialog.Builder(AppContext.getInstance().getTopActivity())
                    .setTitle(getResources().getString(R.string.prompt_title))
                    .setMessage("当前正在进行编辑，是否放弃已编辑的数据？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            prepareBimSwitch();
                            resetBimState();
                            goToHome(false);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            alert.setCanceledOnTouchOutside(true);//点对话框外部取消对话框
        }
    }

    /**
     * isChangeUser true means the push targets another user (fixed message); false means the
     * account is not a member of the push's enterprise (message with en_name). The flag becomes
     * AccountSwitcher's isAutoLogin, so a user mismatch sends isForceRelogin 0 and a membership
     * miss sends 1. While editing, the switch button goes through SwitchAccountPromptListener's
     * discard-edits confirmation.
     */
    private void showWrongEnterpriseDialog(final Bundle bundle, final boolean isChangeUser) {
        final String s = "当前消息不属于当前用户，请切换账号查看";
        boolean isEdit = ((LubanActivity) AppContext.getInstance().getTopActivity()).isEdit || isBimEditing();
        if (!isEdit) {
            AlertDialog dlg = new AlertDialog.Builder(AppContext.getInstance().getTopActivity()).create();
            dlg.setCancelable(false);
            dlg.setTitle(getResources().getString(R.string.prompt_title));
            dlg.setMessage(!isChangeUser ? String.format("当前账号不是“%s”的成员！请切换账号或重新设置服务器地址", bundle.getString("en_name")) : s);
            dlg.setButton(AlertDialog.BUTTON_POSITIVE, "切换账号", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AccountSwitcher changeUser = new AccountSwitcher(bundle, isChangeUser, startupType);
                    changeUser.switchAccount();
                }
            });
            // Empty handler: the button only dismisses the dialog and leaves the current screen as
            // it is.
            dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "取消查看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dlg.show();
        } else {
            AlertDialog dlg = new AlertDialog.Builder(AppContext.getInstance().getTopActivity()).create();
            dlg.setCancelable(false);
            dlg.setTitle(getResources().getString(R.string.prompt_title));
            dlg.setMessage(!isChangeUser ? String.format("当前账号不是“%s”的成员！请切换账号或重新设置服务器地址", bundle.getString("en_name")) : s);
            dlg.setButton(AlertDialog.BUTTON_POSITIVE, "切换账号", new SwitchAccountPromptListener(StartupActivity.this, bundle, isChangeUser));
            dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "取消查看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dlg.show();
        }
    }

    /**
     * Reads webParam.enterpriseName, so it belongs to the scheme path. Switching uses
     * AccountSwitcher with isAutoLogin false (isForceRelogin 1); cancelling calls
     * finishOrMoveToBack.
     */
    protected void showSwitchAccountDialog() {
        //判断完是否当前账号
        AlertDialog dlg = new AlertDialog.Builder(AppContext.getInstance().getTopActivity())
                .setTitle(getResources().getString(R.string.prompt_title))
                .setMessage(String.format("当前账号不是“%s”的成员！", webParam.enterpriseName))
                .setPositiveButton("切换账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //切换账号
                        AccountSwitcher changeUser = new AccountSwitcher(null, false, startupType);
                        changeUser.switchAccount();
                    }
                })
                .setNegativeButton("取消查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //当前账号已登录过，关闭跳转界面
                        finishOrMoveToBack(StartupActivity.this);
                    }
                })
                .create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * When logged in, the whole task is first moved behind other tasks and then the given activity
     * finishes; when logged out, it only finishes.
     */
    private void finishOrMoveToBack(Activity activity) {
        if (loggedIn) {
            activity.moveTaskToBack(true);
        }
        activity.finish();
    }

    /**
     * Success copies the event's collaboration fields into a BVCollaborationInfo and passes it to
     * the BIM service's removeCollaboration, if a service exists; failure shows a toast. The
     * default-bus subscription ends in both cases.
     */
    public void onEventMainThread(NotifiCoInfoEvent.NotifiCoInfoRes event) {
        if (event.isSucc) {
            CollaborationEntity.BVCollaborationInfo info = new CollaborationEntity.BVCollaborationInfo();
            info.coid = event.coid;
            info.isCollaborator = event.coInfo.isCollaborator;
            info.url = event.coInfo.url;
            info.isSign = event.coInfo.isSign;
            info.status = event.coInfo.status;
            info.name = event.coInfo.name;

            IBimService bimService = ServiceLocator.getBimService();
            if (bimService != null) {
                bimService.removeCollaboration(info);
            }
        } else {
            Toast.makeText(AppContext.getInstance().getTopActivity(), "获取推送消息失败", Toast.LENGTH_LONG).show();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static join point for collectLog's execution, built once in the static initializer and
     * reused by every collectLog call.
     */
    private static JoinPoint.StaticPart methodJoinPoint = null;

    static {

        initJoinPoints();
    }

    /**
     * Creates the AspectJ Factory for this class and a method-execution static join point whose
     * signature names collectLog with a void return.
     */
    private static void initJoinPoints() {
        Factory joinPointFactory;

        joinPointFactory = new Factory("StartupActivity.java", StartupActivity.class);
        methodJoinPoint = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("2", "collectLog", "com.selroria.myluban.login.StartupActivity", "",
                "", "", "void"), 604);
    }

    /**
     * Builds a runtime join point with this activity as both this and target and hands it to
     * CollaborationLogger; onCreate calls it only for logged-in push launches whose push_fk starts
     * with C-.
     */
    private void collectLog() {
        JoinPoint joinPoint = Factory.makeJP(methodJoinPoint, this, this);
        CollaborationLogger.getInstance().record(joinPoint);
    }
}
