/*
 * Implements the module bridge service by acting on whichever activity AppContext reports as
 * current. It can force a relogin, refresh the main screen's filter button, or reopen the home
 * screen on its message tab. Each method reads the current activity fresh on every call, and init
 * does nothing.
 */
package com.selroria.myluban.include;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selroria.libmodulebridge.module.service.IMylubanService;
import com.selroria.myluban.commonui.view.HomeBottomNavBar;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.login.LoginActivity;
import com.selroria.myluban.main.MainActivity;

import core.AppContext;

/**
 * 本模块功能接口的实现
 */

public class IMylubanServiceImpl implements IMylubanService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void initMyluban() {
        Activity activity = AppContext.getInstance().getCurrentActivity();

        // Login is opened with the force-relogin extra before the session is logged out.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isForceRelogin", 1);
        activity.startActivity(intent);

        AppContext.getInstance().logout();
    }

    @Override
    public void showMyluban() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // Only a MainActivity is refreshed; any other current activity is left untouched.
        if(activity instanceof MainActivity){
            ((MainActivity)activity).updateFilterBtn();
        }
    }

    @Override
    public void refreshMyluban() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // With no current activity there is nothing to launch from, so the call is a no-op.
        if(null == activity) {
            return;
        }

        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The home screen reads this extra to open with its message fragment selected.
        intent.putExtra("key_fragment_type", HomeBottomNavBar.FragmentType.FRAGMENT_MESSAGE);
        activity.startActivity(intent);
    }
}
