/*
 * Drives the login screen: it fills the account, password and server fields from the last saved
 * user or from intent extras, checks and normalizes the input, and starts a LoginTask whose
 * LoginEvent.LoginRes result is handled in onEventMainThread. initView sets up all listeners, then
 * calls restoreLastLogin and may call applyLoginParam or autoFillLastUser, both of which end in
 * doLogin. The savedPassword field is shared across these steps: it holds an MD5 hash, and an
 * empty value makes doLogin hash whatever is typed. A successful login stores the user in the
 * database and preferences, then opens HomeActivity with the push and web extras and closes this
 * screen.
 */
package com.selroria.myluban.login;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.AppUtils;
import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.lbcommon.business.update.CheckAppUpdateParam;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.register.ForgetPasswordActivity;
import com.selroria.myluban.register.RegisterActivity;
import com.selroria.mylubancommon.commondata.UserInfoExt;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.UserInfo;
import com.selroria.mylubancommon.database.UserInfoDao;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import app.login.SessionBootstrap;
import app.session.UserSession;
import app.storage.StorageHelper;
import app.util.AppConfig;
import app.util.AppPrefs;
import app.util.ProjectHelper;
import app.util.SoftKeyboardHelper;
import app.util.ToastUtils2;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.Md5Utils;

import router.Router;
import web.WebLaunchParams;
import core.AppContext;
import loginsupport.LoginTask;
import loginsupport.ServerListAdapter;
import skiplogin.SkipLoginParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends MyLubanBaseActivity {

    /**
     * Set just before each startTargetActivity call, which opens whatever class it holds.
     */
    public Class targetClass;
    private EditText accountEdit;
    private EditText pwdEdit;
    private EditText serverEdit;
    private ImageView settingIv;
    private ImageView clearAccountIv;
    private ImageView clearPwdIv;
    private ImageView clearServerIv;
    private ImageView logoIv;
    private TextView copyrightTv;
    private LinearLayout serverLayout;
    private ListView serverListView;
    private Button loginBtn;
    private TextView forgetPwdTv;
    private TextView gotoRegisterTv;

    /**
     * Filled in initView from the saved address list plus, in SaaS mode, the cloud address;
     * saveLoginUserInfo appends new addresses and saves the list back.
     */
    private List<String> serverList; // 服务器地址列表
    private ServerListAdapter serverAdapter; // 服务器选择推荐列表适配器
    /**
     * Holds the MD5 hash sent as the password. Any edit of the password field resets it to an
     * empty string, so the next doLogin hashes the typed text again.
     */
    private String savedPassword; // 缓存用户登录密码

    private WebLaunchParams webParam;
    /**
     * Read from the "isForceRelogin" extra; a non-zero value makes restoreLastLogin drop the
     * remembered password and then reset this field to 0.
     */
    private int forceRelogin = 0;   // 是否强制重新登录
    private boolean pushStartup;//消息推送点启动的标识
    public LoginEvent.LoginStateEvent loginStateEvent;//版本升级的强制升级
    private String intentErrMsg = "";//重启登录页面时传进的错误信息
    /**
     * Bundle from the "msg_info" extra. Its keys "receiver_name", "enterprise_id", "NO_target_id"
     * and "en_name" steer auto-fill, the target enterprise and the membership dialog.
     */
    private Bundle msgInfo;
    /**
     * Copied from msgInfo in doLogin so the result handler can still read it after msgInfo is
     * cleared.
     */
    private boolean noTargetId = false;
    /**
     * Set once the user cancels the membership dialog; later logins then ignore the enterprise id
     * in msgInfo.
     */
    private boolean cropSkipped = false;

    /* ---------------- 基础重写方法 ---------------- */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the translucent flag so the white status bar color takes effect, and the
        // light-status-bar flag turns the status bar icons dark.
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 白色状态栏，深色状态栏文字
        getWindow().setStatusBarColor(android.graphics.Color.WHITE);
        getWindow().getDecorView()
                .setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Refreshes only the web and message extras. A login started later through doLogin uses
        // these new values, but nothing here starts a login.
        super.onNewIntent(intent);
        webParam = (WebLaunchParams) intent.getSerializableExtra("key_web_param");
        msgInfo = intent.getBundleExtra("msg_info");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener that initView registers with this activity.
        SoftKeyboardHelper.getInstance().unregisterListener(this);
    }

    @Override
    protected boolean shouldHideKeyboard() {
        return false;
    }

    /* ---------------- 视图绑定与初始化 ---------------- */

    @Override
    protected void bindView() {
        loginBtn = getViewById(R.id.login_btn);
        forgetPwdTv = getViewById(R.id.tv_forget_pwd);
        gotoRegisterTv = getViewById(R.id.tv_goto_register);
        accountEdit = getViewById(R.id.account_edit_txt);
        pwdEdit = getViewById(R.id.pwd_edit_txt);
        serverEdit = getViewById(R.id.server_edit_txt);
        settingIv = getViewById(R.id.setting_iv);
        clearAccountIv = getViewById(R.id.clear_account_iv);
        clearPwdIv = getViewById(R.id.clear_pwd_iv);
        clearServerIv = getViewById(R.id.clear_serveraddr_iv);
        logoIv = getViewById(R.id.logo_iv);
        serverListView = getViewById(R.id.server_lv);
        copyrightTv = getViewById(R.id.tv_app_copyright);
        serverLayout = getViewById(R.id.lnly_server);

        // All intent extras are read here, before initView runs, because restoreLastLogin and
        // checkLoginStateEvent depend on them.
        forceRelogin = getIntent().getIntExtra("isForceRelogin", 0);
        // 重启登录页面时传进的错误信息
        intentErrMsg = getIntent().getStringExtra("errmsg");
        // 版本升级强制升级
        loginStateEvent = (LoginEvent.LoginStateEvent) getIntent().getSerializableExtra("loginStateEvent");
        // initView clears and refills this same list object rather than replacing it, so the
        // adapter built next keeps working on the list it was given.
        serverList = new ArrayList<>();
        serverAdapter = new ServerListAdapter(this, serverList);
    }

    @Override
    protected void initView() {
        // 初始化用户登录服务器数据列表
        serverList.clear();
        serverList.addAll(AppPrefs.getStatusList());
        // In SaaS mode the cloud address is always offered, but it is added only once even if it
        // is already in the saved list.
        if (AppConfig.isSaas() && !serverList.contains("http://service.cloud.example")) {
            serverList.add("http://service.cloud.example");
        }

        // 服务器列表
        serverListView.setAdapter(serverAdapter);
        serverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the short server name. doLogin turns it back into a URL with
                // serverNameToUrl.
                serverEdit.setText(AppConfig.urlToServerName(serverList.get(position)));
            }
        });
        // With two or more saved servers the list is made twice its layout height. For example, a
        // fixed height of 120 px becomes 240 px. With more than two entries the scroll bar fade
        // duration is also set to zero.
        if (serverList.size() >= 2) {
            ViewGroup.LayoutParams layoutParams = serverListView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = layoutParams.height * 2;
                serverListView.setLayoutParams(layoutParams);
            }
            if (serverList.size() > 2) {
                serverListView.setScrollBarFadeDuration(0);
            }
        }

        // 尝试读取背景图
        String[] appPictures = SessionBootstrap.getAppPictures();
        // The first app picture entry names the background image. An empty value or the literal
        // text "null" falls back to the bundled drawable. Otherwise the image is loaded from
        // <current dir>/<uuid>.png, and the bundled drawable is used again if that file does not
        // exist.
        String bgUuid = appPictures[0];
        if (TextUtils.isEmpty(bgUuid) || "null".equals(bgUuid)) {
            logoIv.setImageResource(R.drawable._ic_iworks_login_bg);
        } else {
            String bgPath = StorageHelper.getCurrentDirPath() + File.separator + bgUuid + ".png";
            if (FileUtils.fileExists(bgPath)) {
                logoIv.setImageBitmap(BitmapFactory.decodeFile(bgPath));
            } else {
                logoIv.setImageResource(R.drawable._ic_iworks_login_bg);
            }
        }
        logoIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // button
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login runs first, then the keyboard is hidden. Any validation dialog from
                // doLogin appears over the login screen.
                doLogin();
                DensityUtils.hideKeyboard(LoginActivity.this);
            }
        });
        forgetPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetClass = ForgetPasswordActivity.class;
                startTargetActivity();
            }
        });
        gotoRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetClass = RegisterActivity.class;
                startTargetActivity();
            }
        });
        settingIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DensityUtils.hideKeyboard(LoginActivity.this);
                // Acts as a toggle between GONE and VISIBLE. An empty server list is never shown.
                // A list left INVISIBLE is not changed by this handler.
                if (serverListView.getVisibility() == View.GONE) {
                    if (serverList.size() > 0) {
                        serverListView.setVisibility(View.VISIBLE);
                    }
                } else if (serverListView.getVisibility() == View.VISIBLE) {
                    serverListView.setVisibility(View.GONE);
                }
            }
        });

        // edit text
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearAccountIv.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearPwdIv.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
                // Any change, including the programmatic setText calls during restore and
                // auto-fill, discards the remembered hash. That is why callers set savedPassword
                // only after they set the field text.
                savedPassword = "";
            }
        });
        serverEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearServerIv.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A clear icon shows only while its field has focus and is not empty. The text
                // watchers show it on any non-empty text, whatever the focus.
                if (hasFocus && !accountEdit.getText().toString().isEmpty()) {
                    clearAccountIv.setVisibility(View.VISIBLE);
                } else {
                    clearAccountIv.setVisibility(View.INVISIBLE);
                }
            }
        });
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !pwdEdit.getText().toString().isEmpty()) {
                    clearPwdIv.setVisibility(View.VISIBLE);
                } else {
                    clearPwdIv.setVisibility(View.INVISIBLE);
                }
            }
        });
        serverEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !serverEdit.getText().toString().isEmpty()) {
                    clearServerIv.setVisibility(View.VISIBLE);
                } else {
                    clearServerIv.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 按钮清除输入
        clearAccountIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountEdit != null) {
                    accountEdit.setText("");
                    // The field is emptied, and the keyboard is then requested for it after a
                    // short delay.
                    showKeyboardFor(accountEdit);
                }
            }
        });
        clearPwdIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pwdEdit != null) {
                    pwdEdit.setText("");
                    showKeyboardFor(pwdEdit);
                }
            }
        });
        clearServerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serverEdit != null) {
                    serverEdit.setText("");
                    showKeyboardFor(serverEdit);
                }
            }
        });

        // 软键盘显示/隐藏时，隐藏/显示logo_iv及copyright_tv
        SoftKeyboardHelper instance = SoftKeyboardHelper.getInstance();
        instance.registerListener(this, new SoftKeyboardHelper.KeyboardChangeListener() {
            @Override
            public void onKeyboardShow(int realHeight) {
                logoIv.setVisibility(View.GONE);
                copyrightTv.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHide(int realHeight) {
                logoIv.setVisibility(View.VISIBLE);
                copyrightTv.setVisibility(View.VISIBLE);
            }
        });

        // 显示上次保存的登录数据
        restoreLastLogin();

        // These extras must be read before autoFillLastUser and doLogin run below, because both
        // consult msgInfo and webParam.
        msgInfo = this.getIntent().getBundleExtra("msg_info");
        webParam = (WebLaunchParams) this.getIntent().getSerializableExtra("key_web_param");

        copyrightTv.setText(AppConfig.getAboutText());

        accountEdit.setHint(AppConfig.getAccountLabel());

        // SaaS builds hide the server entry. Other builds show it but hide the register and
        // forgot-password links.
        if (AppConfig.isSaas()) {
            serverLayout.setVisibility(View.GONE);
        } else {
            serverLayout.setVisibility(View.VISIBLE);
            gotoRegisterTv.setVisibility(View.GONE);
            forgetPwdTv.setVisibility(View.GONE);
        }

        SkipLoginParam param = (SkipLoginParam) this.getIntent().getSerializableExtra("skiplogin_param");
        // An external login request takes priority over auto-login. restoreLastLogin has already
        // run by this point and resets forceRelogin to 0 whenever a last user exists, so the
        // auto-login branch sees that updated value.
        if (param != null) {
            // 从外部跳转过来的登录请求
            applyLoginParam(param);
        } else if (forceRelogin == 0) {
            // 自动登录上次登录的用户
            autoFillLastUser();
        }

        // These calls run after all the setText calls above, which turned the clear icons on
        // through the text watchers, so the screen always opens with the icons hidden.
        clearAccountIv.setVisibility(View.INVISIBLE);
        clearPwdIv.setVisibility(View.INVISIBLE);
        clearServerIv.setVisibility(View.INVISIBLE);
        createNotificationChannel();
        //检查版本升级的强制升级
        checkLoginStateEvent();
    }

    /**
     * Each setText goes through the password watcher and clears savedPassword, so doLogin hashes
     * the password passed in the parameter.
     */
    private void applyLoginParam(SkipLoginParam param) {
        accountEdit.setText(param.username);
        pwdEdit.setText(param.password);
        serverEdit.setText(param.serverAddr);
        doLogin();
    }

    /**
     * Prefills the form from the last saved user. With no saved user, the configured server URL
     * goes into the server field and nothing else is filled.
     */
    private void restoreLastLogin() {
        UserInfoExt lastUser = AppPrefs.getLastUserInfo();
        if (lastUser != null) {
            // 已登录的服务器地址
            String lastServerAddr = (lastUser.getServerAddr() == null || lastUser.getServerAddr().isEmpty())
                    ? "http://service.cloud.example" : lastUser.getServerAddr();
            serverEdit.setText(AppConfig.urlToServerName(lastServerAddr));
            // 恢复用户输入数据
            if (!TextUtils.isEmpty(lastUser.loginKey)) {
                accountEdit.setText(lastUser.loginKey);
            }
            if (forceRelogin == 0) {
                String savedPwd = lastUser.getPassword();
                if (savedPwd != null && !savedPwd.isEmpty()) {
                    // The mask text is set before savedPassword is assigned, because the watcher
                    // clears savedPassword. The stored hash is what gets sent, and the mask text
                    // itself is never hashed.
                    pwdEdit.setText("******");
                    savedPassword = lastUser.getPassword();
                }
                //开机自动登录失败,显示错误信息
                if (!TextUtils.isEmpty(intentErrMsg)) {
                    // Posting the error dialog to the main handler, even with no delay, makes it
                    // appear after initView has finished. The message is then cleared so it is
                    // shown only once.
                    AppContext.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("dev", "auto login in startup activity failed!errmsg:" + intentErrMsg);
                            showErrorDialog(intentErrMsg);
                            intentErrMsg = "";
                        }
                    }, 0);
                }
            } else {
                // On a forced re-login the remembered password is dropped from preferences and
                // from the session login parameter. The flag is then reset so the check in
                // initView does not see it again.
                AppPrefs.clearSavedPassword();
                UserSession.getInstance().setLoginParam(null);
                savedPassword = "";
                pwdEdit.setText("");
                forceRelogin = 0;
            }
        } else {
            serverEdit.setText(AppConfig.getServerUrl());
        }
    }

    // 自动登录上次登录的用户
    private void autoFillLastUser() {
        UserInfoExt lastUser = AppPrefs.getLastUserInfo();
        // Auto-login needs every field of the last user to be present. If any is empty, the form
        // stays filled in for manual entry.
        if (lastUser != null
                && !TextUtils.isEmpty(lastUser.loginKey)
                && !TextUtils.isEmpty(lastUser.getUserName())
                && !TextUtils.isEmpty(lastUser.getPassword())
                && !TextUtils.isEmpty(lastUser.getServerAddr())) {

            String lastUserName = AppPrefs.getLastUserInfo().getUserName();
            // When a push message names a receiver other than the last user (compared without
            // case), the password field is emptied. savedPassword is assigned afterwards, so the
            // login still uses the stored hash.
            if (msgInfo != null && msgInfo.getString("receiver_name") != null) {
                if (!lastUserName.equalsIgnoreCase(msgInfo.getString("receiver_name"))) {
                    accountEdit.setText(lastUser.loginKey);
                    pwdEdit.setText("");
                }
            }
            serverEdit.setText(AppConfig.urlToServerName(lastUser.getServerAddr()));
            savedPassword = lastUser.getPassword();
            doLogin();
        }
    }

    /* ---------------- 核心登录逻辑 ---------------- */

    private void doLogin() {
        // The account is trimmed and lower-cased, so " Alice " logs in as "alice". The same form
        // is used as the database key after success.
        String inputAcc = accountEdit.getText().toString().trim().toLowerCase();
        String inputPwd = pwdEdit.getText().toString().trim();
        // When launched from a message, an empty password stops the login silently, with no
        // prompt.
        if (msgInfo != null && TextUtils.isEmpty(inputPwd)) {
            return;
        }
        String inputSrv = AppConfig.serverNameToUrl(serverEdit.getText().toString().trim().toLowerCase());

        // checkServerAllowed shows its own dialog when it refuses, so this method just stops.
        if (!checkServerAllowed(inputSrv)) {
            return;
        }

        if (TextUtils.isEmpty(inputAcc) || TextUtils.isEmpty(inputPwd)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.prompt_title)) // 提示
                    .setMessage(R.string.login_empty_hint)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return;
        }

        if (inputSrv.isEmpty()) {
            Toast.makeText(this, R.string.server_empty_tip, Toast.LENGTH_SHORT).show();
            return;
        }

        // 规范化服务器地址
        if (inputSrv.contains(".") && !inputSrv.contains("http")) {
            inputSrv = AppConfig.urlToServerName("http://" + inputSrv);
        }
        inputSrv = inputSrv.replace("pds", "gateway");
        serverEdit.setText(inputSrv);
        // Only one trailing slash is removed for the session, so "host/" is stored as "host".
        if (inputSrv.endsWith("/")) {
            UserSession.getInstance().setServerAddr(inputSrv.substring(0, inputSrv.length() - 1));
        } else {
            UserSession.getInstance().setServerAddr(inputSrv);
        }

        // 缓存密码
        if (savedPassword == null || savedPassword.isEmpty()) {
            savedPassword = Md5Utils.stringMd5(inputPwd);
        }

        LoginEvent.LoginArg arg = SessionBootstrap.buildLoginArg(UserSession.getInstance().getServerAddr(), inputAcc, savedPassword);
        // The web link sets the target enterprise first. An enterprise id in msgInfo, checked
        // below, overrides it unless the message says there is no target or the user has already
        // cancelled that enterprise.
        if (webParam != null && webParam.enterpriseId != null) {
            arg.targetCropId = webParam.enterpriseId;
            arg.isLinkStartup = true;
        }
        // 消息推送点启动
        pushStartup = this.getIntent().getBooleanExtra("push_startup_flag", false);
        if (msgInfo != null) {
            noTargetId = msgInfo.getBoolean("NO_target_id");
        }
        if (msgInfo != null && msgInfo.getString("enterprise_id") != null && !msgInfo.getBoolean("NO_target_id") && !cropSkipped) {
            arg.targetCropId = Integer.parseInt(msgInfo.getString("enterprise_id"));
            arg.isLinkStartup = true;
        }
        // The result is expected back as a LoginEvent.LoginRes in onEventMainThread. This activity
        // registers for the event bus through shouldRegisterEventBus.
        startJobWithBusyIndicator(new LoginTask(arg), R.string.logining);
    }

    /** 登录回调处理 */
    @SuppressWarnings("unused")
    public void onEventMainThread(LoginEvent.LoginRes loginRes) {
        // Handles the login result on the main thread: first a membership failure for a target
        // enterprise, then a forced upgrade, then success or error.
        dismissBusyIndicator();

        // The enterprise name shown comes from the web parameters, and the message bundle's
        // "en_name" takes precedence over it.
        String enName = "";
        if (webParam != null) {
            enName = webParam.enterpriseName;
        }
        if (msgInfo != null && msgInfo.getString("en_name") != null) {
            enName = msgInfo.getString("en_name");
        }

        // 判断用户是否是目标企业的成员
        if (!loginRes.isTargetCropExist && !loginRes.isSucc && !noTargetId) {
            AlertDialog noPermAlertDlg = new AlertDialog.Builder(LoginActivity.this).create();
            noPermAlertDlg.setCancelable(false);
            noPermAlertDlg.setTitle(getResources().getString(R.string.prompt_title));
            noPermAlertDlg.setMessage(String.format("当前账号不是\"%s\"的成员，请切换账号或重新设置服务器地址？", enName));
            noPermAlertDlg.setButton(AlertDialog.BUTTON_POSITIVE, "切换账号", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    noPermAlertDlg.dismiss();
                }
            });
            noPermAlertDlg.setButton(AlertDialog.BUTTON_NEGATIVE, "取消查看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dropping the link and message targets and setting cropSkipped lets the next
                    // login proceed without an enterprise target. The value -100 is saved as the
                    // last enterprise id for this server and account.
                    noPermAlertDlg.dismiss();
                    webParam = null;
                    msgInfo = null;
                    cropSkipped = true;
                    UserSession.getInstance().setEnterpriseId(-100);
                    String servAddr = UserSession.getInstance().getServerAddr();
                    String userAcc = accountEdit.getText().toString().trim();
                    AppPrefs.saveLastLoginEntId(servAddr, userAcc, -100);
                }
            });
            noPermAlertDlg.show();
            return;
        }

        // A forced upgrade stops here, before any user data is saved or the home screen opens.
        if (loginRes.isSucc && loginRes.checkAppUpdateRes != null) {
            if (loginRes.checkAppUpdateRes.forced) {
                ProjectHelper.doAppUpgrade(loginRes.checkAppUpdateRes);
                return;
            }
        }

        if (loginRes.isSucc && loginRes.result != null) {
            // The flag is true whenever update info came back. Forced updates have already
            // returned above, so here it marks an optional update.
            UserSession.getInstance().setUpgradeFlag(loginRes.checkAppUpdateRes != null);

            if (pushStartup) { // 日志收集
                collectLog();
            }

            String inputAcc = accountEdit.getText().toString().trim().toLowerCase();
            String inputPwd = pwdEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(loginRes.errMsg)) {
                showToast(loginRes.errMsg);
            }

            try {
                // 保存用户信息到数据库
                UserInfoDao userInfoDao = BVPhoneDBHelper.getInstance().getUserInfoDao();
                // The lower-cased account is the lookup key. A database failure is logged and does
                // not stop the login.
                UserInfo userInfo = userInfoDao.queryBuilder().where(UserInfoDao.Properties.UserName.eq(inputAcc)).unique();
                if (userInfo == null) {
                    userInfo = new UserInfo();
                    userInfo.setUserName(inputAcc);
                    userInfo.setPassword(inputPwd);
                    userInfo.setServerAddr(UserSession.getInstance().getServerAddr());
                    // A first-time user is stored with the password text exactly as typed.
                    userInfoDao.insert(userInfo);
                } else {
                    // The mask shown for a remembered password is not stored over the plain one.
                    if (Md5Utils.stringMd5(inputPwd).equals(savedPassword)) {
                        userInfo.setPassword(inputPwd);
                    }
                    userInfo.setServerAddr(UserSession.getInstance().getServerAddr());
                    userInfoDao.update(userInfo);
                }
            } catch (Exception ex) {
                Logger.error("LoginActivity", Logger.stackTraceToString(ex));
            }

            // 校验密码强度
            if (!AppConfig.isSaas()) {
                String pwdRegex = UserSession.getInstance().getPasswordRegular() == null ? "" : UserSession.getInstance().getPasswordRegular().regularExpression;
                if (!TextUtils.isEmpty(pwdRegex)) {
                    // The strength rule is checked only when the typed text hashes to
                    // savedPassword, that is, when it is the real password and not the mask. For
                    // example, a remembered login showing "******" skips the check, while a typed
                    // password that fails the regex opens the dialog and the user stays on this
                    // screen.
                    boolean isMatch = !Md5Utils.stringMd5(inputPwd).equals(savedPassword) || RegexUtils.isMatch(pwdRegex, inputPwd);
                    if (!isMatch) {
                        new AlertDialog.Builder(this)
                                .setMessage("密码强度弱，请修改密码")
                                .setPositiveButton("去修改", (dialog, which) -> gotoModifyPassword(dialog, which))
                                .show()
                                .setCanceledOnTouchOutside(true);
                        return;
                    }
                }
            }

            // The previous user name is read before saveLoginUserInfo overwrites the last user,
            // and it is passed to HomeActivity as "last_user".
            String oldUserName = "";
            if (AppPrefs.getLastUserInfo() != null) {
                oldUserName = AppPrefs.getLastUserInfo().getUserName();
            }

            saveLoginUserInfo(loginRes);
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            intent.putExtra("last_user", oldUserName);
            intent.putExtra("msg_info", msgInfo);
            intent.putExtra("key_web_param", webParam);
            startActivity(intent);
            // The login screen closes once the home screen has started.
            finish();
        } else if (!loginRes.isSucc) {
            // This specific server message opens a dialog whose confirm button goes to the
            // forgot-password screen, and no generic error dialog is shown.
            if (loginRes.errMsg.equals("您的通行证账号状态异常，请及时修改账号密码")) {
                new AlertDialog.Builder(LoginActivity.this)
                        .setTitle(getResources().getString(R.string.prompt_title)) // 提示
                        .setMessage(loginRes.errMsg)
                        .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                targetClass = ForgetPasswordActivity.class;
                                startTargetActivity();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show()
                        .setCanceledOnTouchOutside(true);
                return;
            }
            String errMsg = loginRes.errMsg;
            // For a web link login, a missing target enterprise replaces the server message with a
            // membership message that names the enterprise.
            if (webParam != null && !loginRes.isTargetCropExist) {
                errMsg = String.format("当前账号不是“%s”的成员，请输入其它账号重试！", webParam.enterpriseName);
            }
            showErrorDialog(errMsg);
        }
    }

    private void gotoModifyPassword(DialogInterface dialog, int which) {
        // The password field is cleared after navigating, and the watcher then also clears
        // savedPassword, so the next login must hash a newly typed password.
        Router.getInstance().build("/Main/ModifyPasswordActivity").navigate(this);
        pwdEdit.setText("");
        AppPrefs.clearSavedPassword();
    }

    /**
     * Stores what restoreLastLogin and autoFillLastUser read on the next launch. The user name
     * comes from the server result, while loginKey keeps the lower-cased account as typed.
     */
    private void saveLoginUserInfo(LoginEvent.LoginRes loginRes) {
        String inputAcc = accountEdit.getText().toString().trim().toLowerCase();
        // The session address is passed through serverNameToUrl and has one trailing slash
        // removed, so the saved list and the last user hold the same URL form.
        String serverAddr = AppConfig.serverNameToUrl(UserSession.getInstance().getServerAddr());
        // 去掉服务器地址末尾的 /
        if (serverAddr.endsWith("/")) {
            serverAddr = serverAddr.substring(0, serverAddr.length() - 1);
        }

        UserInfoExt userInfo = new UserInfoExt();
        userInfo.setUserName(loginRes.result.userName);
        userInfo.setPassword(savedPassword);
        userInfo.setServerAddr(serverAddr);
        userInfo.loginKey = inputAcc;
        userInfo.lastLoginTimestamp = System.currentTimeMillis();
        userInfo.roleName = loginRes.result.rolename;

        if (!serverList.contains(serverAddr)) {
            serverList.add(serverAddr);
        }
        // The server list is saved every time, even when the address was already in it.
        AppPrefs.saveStatusList(serverList);

        AppPrefs.saveLastUserInfo(userInfo);
    }

    private void showErrorDialog(String msg) {
        AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this)
                .setTitle(getResources().getString(R.string.prompt_title)) // 提示
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showKeyboardFor(final EditText view) {
        // The delay of 100 ms lets the text clearing finish before focus is requested and the soft
        // keyboard is asked to open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }, 100);
    }

    /**
     * Returns false and shows a dialog when a non-SaaS build targets the cloud service, either by
     * its address or by its display name. All other input, and any input in SaaS mode, is allowed.
     */
    private boolean checkServerAllowed(String inputSrv) {
        if (AppConfig.isSaas()) {
            return true;
        }
        if (inputSrv.contains("http://service.cloud.example") || "鲁班云服务".equals(inputSrv)) {
            // If the separate cloud app is installed, the dialog offers to launch it. Otherwise it
            // offers to open its store page.
            if (AppUtils.isAppInstalled("com.selroria.iworks")) {
                AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this)
                        .setTitle("提示")
                        .setMessage("企业版不支持登录示例平台，是否启用本地云部署版本应用？")
                        .setPositiveButton("启用", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A missing launch intent produces a toast instead of an
                                // exception.
                                Intent intent = getPackageManager().getLaunchIntentForPackage("com.selroria.iworks");
                                if (intent != null) {
                                    startActivity(intent);
                                } else {
                                    ToastUtils2.showToast(LoginActivity.this, "未找到相关应用");
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else {
                AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this)
                        .setTitle("提示")
                        .setMessage("企业版不支持登录示例平台，请前往应用市场下载云部署版本")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse("https://android.myapp.com/myapp/detail.htm?apkName=com.selroria.iworks");
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login_m);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    private void startTargetActivity() {
        Intent intent = new Intent(this, targetClass);
        startActivity(intent);
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26. The app name is used as both the channel
        // id and its name. Creating a channel with an existing id again does not make a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getApplication().getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            String id = AppConfig.getAppName();
            String name = AppConfig.getAppName();
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Called only from the success branch of onEventMainThread, and only when the screen was
     * launched with the push startup flag.
     */
    @LogAudit
    private void collectLog() {
        // 推送启动时的日志收集，由切面处理
    }

    /**
     * 检查版本升级的强制升级
     */
    private void checkLoginStateEvent() {
        // Runs at the end of initView and handles a failed login state passed in by whatever
        // restarted this screen. A forced upgrade goes to the upgrade flow. The account-status
        // message offers the forgot-password screen, and any other message is shown in the error
        // dialog.
        if (loginStateEvent != null && !loginStateEvent.loginSuccess) {
            // 强制升级 //
            if (loginStateEvent.checkAppUpdateRes != null && loginStateEvent.checkAppUpdateRes.forced) {
                ProjectHelper.doAppUpgrade(loginStateEvent.checkAppUpdateRes);
            } else {
                if (TextUtils.equals(loginStateEvent.errMsg, "您的通行证账号状态异常，请及时修改账号密码")) {
                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle(getResources().getString(R.string.prompt_title)) // 提示
                            .setMessage(loginStateEvent.errMsg)
                            .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    targetClass = ForgetPasswordActivity.class;
                                    startTargetActivity();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show()
                            .setCanceledOnTouchOutside(true);
                    return;
                }
                showErrorDialog(loginStateEvent.errMsg);
            }
        }
    }

}
