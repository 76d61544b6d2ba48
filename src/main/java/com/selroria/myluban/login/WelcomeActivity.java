/*
 * Splash screen that picks where the app goes next. bindView reads startup_type and prefills the
 * session from the last user unless the type is 3. It also shows the app name and description
 * images from storage, or the defaults. initView either shows the privacy dialog or starts a
 * 3-second fade-in. After the fade, all four storage and location permissions must be granted for
 * navigateNext to run; otherwise the activity finishes. navigateNext picks the guide on first
 * install, login for skip-login, home for a usable stored account with nothing pending, and login
 * otherwise.
 */
package com.selroria.myluban.login;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.lbcommon.business.login.SilentLoginMgr;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.ui.fragment.PrivacyPolicyDialogFragment;
import com.selroria.mylubancommon.commondata.UserInfoExt;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.login.SessionBootstrap;
import app.permission2.PermissionRequest;
import app.session.UserSession;
import app.storage.StorageHelper;
import app.util.AppConfig;
import app.util.AppPrefs;
import app.util2.FileUtils;

import web.WebLaunchParams;

public class WelcomeActivity extends MyLubanBaseActivity {


    /**
     * 0 when the extra is absent; 3 marks a skip-login launch.
     */
    private int startupType = 0;
    /**
     * False only for type 3. It gates both the session prefill here and the silent login in
     * checkAccountValid.
     */
    private boolean silentLoginEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Translucent status is cleared so the white colour takes effect. The light-status-bar
        // flag then draws dark icons on it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.WHITE);

        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_startup);

        //获取最近用户信息，不处理登陆事务
        Intent intent = getIntent();
        startupType = intent.getIntExtra("startup_type", 0);
        silentLoginEnabled = (startupType != 3);
        if(silentLoginEnabled) {
            autoFillLoginInfo();
        }
        // Index 1 names the app-name image and index 2 the description image. Each resolves to
        // "<current dir>/<name>.png", so "logo" becomes "<dir>/logo.png".
        String[] appPictures = SessionBootstrap.getAppPictures();
        ImageView appNameIv = getViewById(R.id.iv_app_name);
        String appName = appPictures[1];
        // The literal string "null" is treated like a missing name. A missing file also falls back
        // to the bundled drawable.
        if (null == appName || TextUtils.isEmpty(appName) || "null".equals(appName)) {
            appNameIv.setImageResource(R.drawable._app_name);
        } else {
            String fileDirPath = StorageHelper.getCurrentDirPath();
            String appNameFilePath = fileDirPath + File.separator + appName + ".png";
            if (FileUtils.exists(appNameFilePath)) {
                Bitmap appNameBitmap = BitmapFactory.decodeFile(appNameFilePath);
                appNameIv.setImageBitmap(appNameBitmap);
            } else {
                appNameIv.setImageResource(R.drawable._app_name);
            }
        }
        appNameIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        ImageView appDescIv = getViewById(R.id.iv_app_desc);
        String appDesc = appPictures[2];
        if (null == appDesc || TextUtils.isEmpty(appDesc) || "null".equals(appDesc)) {
            appDescIv.setImageResource(R.drawable._app_desc_myluban);
        } else {
            String fileDirPath = StorageHelper.getCurrentDirPath();
            String appDescFilePath = fileDirPath + File.separator + appDesc + ".png";
            if (FileUtils.exists(appDescFilePath)) {
                Bitmap appNameBitmap = BitmapFactory.decodeFile(appDescFilePath);
                appDescIv.setImageBitmap(appNameBitmap);
            } else {
                appDescIv.setImageResource(R.drawable._app_desc_myluban);
            }
        }
        appDescIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }


    @Override
    protected void initView() {
        // 展示用户条约
        if(AppConfig.isSaas() && !AppPrefs.isUserAgreementAccepted()) {
            PrivacyPolicyDialogFragment privacyPolicyDialogFragment = PrivacyPolicyDialogFragment.newInstance();
            privacyPolicyDialogFragment.show(getSupportFragmentManager(), "");
            privacyPolicyDialogFragment.setListener(() -> onPrivacyAgreed(privacyPolicyDialogFragment));
            return;
        }

        startSplashAnimation();
    }

    private void onPrivacyAgreed(PrivacyPolicyDialogFragment privacyPolicyDialogFragment) {
        // Acceptance is persisted so the dialog is skipped on later launches.
        AppPrefs.setUserAgreementAccepted(true);
        privacyPolicyDialogFragment.dismiss();
        startSplashAnimation();
    }

    private void startSplashAnimation() {
        // Computed before the animation starts, so any silent login begins during the 3-second
        // fade-in.
        final boolean accountValid = checkAccountValid();

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(3000);
        LinearLayout relativeLayout = getViewById(R.id.startup_iv);
        relativeLayout.setAlpha(1.0f);
        relativeLayout.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Permissions are requested only after the fade ends. A single denial finishes the
                // activity without navigating.
                PermissionRequest.with(WelcomeActivity.this).permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ).callback((allGranted, grantedList, deniedList) -> {
                    if(allGranted) {
                        navigateNext(accountValid);
                    }
                    else {
                        finish();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void navigateNext(boolean isAccountValid) {

        //首次安装启动器
        if (AppPrefs.isFirstInstallApp()) {
            AppPrefs.setFirstInstallApp(false);

            NewFunctionNavigationActivity.setLaunchTarget(LoginActivity.class);
            Intent intent = new Intent(WelcomeActivity.this, NewFunctionNavigationActivity.class);
            intent.putExtra("skiplogin_param", getIntent().getSerializableExtra("skiplogin_param"));
            startActivity(intent);
            WelcomeActivity.this.finish();
        }
        //免登录
        else if (startupType == 3) {
            // Skip-login launches always go to login with their parameter, whatever account is
            // stored.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("skiplogin_param", getIntent().getSerializableExtra("skiplogin_param"));
            startActivity(intent);
            finish();
        }
        // 登录成功,且没有处理的消息才显示主活动
        else if (isAccountValid
                && !getIntent().hasExtra("key_web_param")
                && !getIntent().hasExtra("msg_info")
                && !SilentLoginMgr.Instance().isLoginServerFailed()) {
            // Reached only with a stored password, no pending web link or push message, and no
            // server login failure reported by SilentLoginMgr.
            Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
            WebLaunchParams webStartupParams = (WebLaunchParams) getIntent().getSerializableExtra("key_web_param");
            if (null != webStartupParams) {
                intent.putExtra("key_web_param", webStartupParams);
            }
            intent.putExtra("msg_info", getIntent().getBundleExtra("msg_info"));
            intent.putExtra("last_user", AppPrefs.getLastUserInfo().getUserName());
            startActivity(intent);
            finish();
            // 登录信息不全或登录失败或有处理的消息
        } else {
            // Covers a missing password, a pending link or message, or a failed silent login. Any
            // pending web params and message are forwarded to login.
            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
            WebLaunchParams webStartupParams = (WebLaunchParams) getIntent().getSerializableExtra("key_web_param");
            if (null != webStartupParams) {
                intent.putExtra("key_web_param", webStartupParams);
            }
            intent.putExtra("msg_info", getIntent().getBundleExtra("msg_info"));
            intent.putExtra("push_startup_flag", getIntent().getBooleanExtra("push_startup_flag", false));
            //返回挤掉登录信息
            if (SilentLoginMgr.Instance().isLoginServerFailed()) {
                // A server-side login failure forces relogin and passes along the state event that
                // describes it.
                intent.putExtra("isForceRelogin", 1);
                intent.putExtra("loginStateEvent", SilentLoginMgr.Instance().getStateEvent());
            }
            startActivity(intent);
            finish();
        }
    }


    /**
     * 自动填入登录信息
     */
    private void autoFillLoginInfo() {
        // Without a stored password nothing is prefilled, and checkAccountValid later returns
        // false for the same reason.
        UserInfoExt user = AppPrefs.getLastUserInfo();
        if (null == user || TextUtils.isEmpty(user.getPassword())) {
            return;
        }

        UserSession.getInstance().setRoleName(user.roleName);
        UserSession.getInstance().setRealName(user.realName);

        LoginEvent.LoginParam loginParam = new LoginEvent.LoginParam();
        loginParam.password = user.getPassword();
        UserSession.getInstance().setLoginParam(loginParam);

        String sv = user.getServerAddr();
        String un = user.getUserName();
        UserSession.getInstance().setServerAddr(sv);
        UserSession.getInstance().setUserName(un);

        // Enterprise id and name are stored per server and user pair. The session gets a one-entry
        // company list built from them.
        int entId = AppPrefs.getLastLoginEntId(sv, un);
        UserSession.getInstance().setEnterpriseId(entId);
        String entName = AppPrefs.getLastLoginEntName(sv, un);

        List<LoginEvent.CompanyInfo> companyInfoList = new ArrayList<>();
        LoginEvent.CompanyInfo tempCompanyInfo = new LoginEvent.CompanyInfo();
        tempCompanyInfo.enterpriseId = entId;
        tempCompanyInfo.enterpriseName = entName;
        companyInfoList.add(tempCompanyInfo);
        UserSession.getInstance().setCompanyInfoList(companyInfoList);


        //保存登录参数
        SilentLoginMgr.Instance().setLoginArg(SessionBootstrap.buildLoginArg(sv, un, user.getPassword()));

        // Session initialisation comes after server, user, enterprise and login argument are all
        // set.
        SessionBootstrap.initUserSession(user.getUserName());
    }

    /**
     * Valid here only means a password is stored. The silent login's outcome is checked later in
     * navigateNext through isLoginServerFailed.
     */
    private boolean checkAccountValid() {
        UserInfoExt lastUser = AppPrefs.getLastUserInfo();
        if (null == lastUser || TextUtils.isEmpty(lastUser.getPassword())) {
            return false;
        } else {
            // Skipped for skip-login launches, so the stored account does not log in in place of
            // the linked one.
            if (silentLoginEnabled) {
                //静默登陆
                SilentLoginMgr.Instance().silentLogin();
            }
            return true;
        }
    }
}
