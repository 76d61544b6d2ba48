/*
 * Base activity that styles the status bar, runs permission checks and the feature guide on
 * creation, and registers with the Router once views are built. It also gives subclasses helpers:
 * network-state listening, hiding the keyboard on a tap outside the field, detecting the keyboard
 * opening and closing, an error view, a per-key double-click guard and activity launching. The
 * click-time map is created in onCreate and cleared in onDestroy, so isFastClick is only usable
 * between those two. onDestroy also unregisters any network receiver, so subclasses need not pair
 * registerNetworkStateChange with their own unregister call.
 */
package com.selroria.mylubancommon.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.permission.NewFeatureGuide;
import app.permission.PermissionManager;

import clicks.ClickHandler;

import com.selroria.lubanmobile.receiver.NetworkStateChangeReceiver;
import com.selroria.mylubancommon.R;

import java.util.HashMap;
import java.util.Map;

import app.util.PhoneUtils;

import app.util2.DensityUtils;
import app.util2.Logger;

import router.Router;

import core.AppContext;

/**
 * 在基类LubanActivity的基础上，加上了新特性引导界面，网络状态变化监听。
 */
public abstract class MyLubanBaseActivity extends LubanActivity {
    /**
     * Minimum gap in milliseconds between two clicks with the same key for the second one to count
     * as normal in isFastClick.
     */
    protected static final long FAST_CLICK_DELAY_TIME = 1000;

    /**
     * Created lazily by registerNetworkStateChange and nulled by unregisterNetworkStateChange;
     * null means no receiver is currently registered.
     */
    protected NetworkStateChangeReceiver mNetworkStateChangeReceiver;

    /**
     * Last click time in milliseconds for each caller-chosen key; there is one entry per key,
     * overwritten on every check.
     */
    protected Map<String, Long> mViewLastClickTimeMap;

    public interface KeyboardListener {
        void onKeyboardStateChanged(boolean visible);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses override needFlagTranslucentStatus to opt out; the else branch draws an
        // opaque status bar in common_top_color instead of a translucent one.
        if (needFlagTranslucentStatus()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.common_top_color));
        }

        /** 权限判断 **/
        PermissionManager.getInstance().applyActivityPermissions(this, new ClickHandler.Builder());

        /** 新特性介绍页面 **/
        NewFeatureGuide.getInstance().showGuide(this);

        // The map is allocated after super.onCreate, so isFastClick needs onCreate to have run
        // first.
        mViewLastClickTimeMap = new HashMap<>();

    }

    @Override
    protected void initView() {
        super.initView();

        // Runs after the base view setup in super.initView has finished.
        Router.getInstance().register(this);
    }

    /**
     * 注册网络状态变化监听
     */
    protected void registerNetworkStateChange(NetworkStateChangeReceiver.NetworkStateListener onNetworkStateChangeListener) {
        // An existing receiver is reused, so a second call registers it again and replaces the
        // listener rather than creating another receiver.
        if (mNetworkStateChangeReceiver == null) {
            mNetworkStateChangeReceiver = new NetworkStateChangeReceiver();
        }
        mNetworkStateChangeReceiver.registerForConnectivity(this);
        mNetworkStateChangeReceiver.setStateChangeListener(onNetworkStateChangeListener);
    }

    /**
     * 注销网络状态变化监听
     */
    protected void unregisterNetworkStateChange() {
        if (mNetworkStateChangeReceiver != null) {
            mNetworkStateChangeReceiver.unregisterFromActivity(this);
            // Nulling the field lets a later register call build a fresh receiver and makes
            // repeated unregister calls do nothing.
            mNetworkStateChangeReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterNetworkStateChange();

        mViewLastClickTimeMap.clear();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // This callback runs when the system recreates an activity it killed in the background, so
        // the cached phone info is refreshed before use.
        Logger.error("zt", "Activity在后台被销毁，回到前台立即重启！");
        PhoneUtils.refreshPhoneInfo(getApplication());
    }

    /**
     * 打开项目地图界面
     */
    public void startGraphActivity(Intent intent) {
        // Any graph-related activities are finished first, so the map screen does not stack on top
        // of earlier copies.
        removeAllGraphActivity();
        startActivity(intent);
    }

    /**
     * 在已知的项目地图相关界面，一律删除
     */
    protected void removeAllGraphActivity() {
        // Activities are matched by a substring of their local class name, so any activity whose
        // name contains one of the four names is finished, including those with longer names.
        for (Activity activity : AppContext.getInstance().getActivities()) {
            String name = activity.getLocalClassName();
            if((!TextUtils.isEmpty(name) && name.contains("SGDGraphActivity"))
            || name.contains("GraphNodeDetailActivity")
            || name.contains("CompLocationActivity")
            || name.contains("GraphViewportActivity")) {
                // finish掉activity栈中的指定节点
                activity.finish();
            }
        }

    }

    /**
     * 是否隐藏软键盘（只要视图中存在EditText，都建议设置为true）
     */
    protected boolean shouldHideKeyboard() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so the keyboard hides at the start of a tap outside the
        // focused field; the event still goes to super, so the tap reaches its target.
        if (shouldHideKeyboard() && event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                DensityUtils.hideSoftInput(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 是否需要隐藏键盘（点击当前焦点EditText以外的区域时隐藏键盘）
     *
     * @param v     当前有焦点的视图
     * @param event 当前触屏事件
     * @return 如果需要隐藏键盘，则返回true; 否则false
     */
    protected boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Non-EditText focus, or no focus, returns false and leaves the keyboard alone. The strict
        // comparisons count a touch exactly on the edge as outside. Example: a field at left 100,
        // top 200, 300 wide and 50 high keeps the keyboard only for 100<x<400 and 200<y<250.
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 监听键盘状态变化
     */
    protected void addKeyboardListener(final KeyboardListener listener) {
        // A shrink of the content root's bottom by more than a quarter of the screen height is
        // read as the keyboard opening, and a growth by as much as it closing. Example: a screen
        // of 2000 gives a threshold of 500; a bottom going from 1900 to 1200 (a drop of 700)
        // reports visible.
        int screenHeight = (Integer) DensityUtils.getScreenSize(this).second;
        final int keyboardHeight = screenHeight / 4;
        final ViewGroup rootLayout = findViewById(android.R.id.content);

        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Zero bottoms are skipped so the first layout pass, where oldBottom is 0, is not
                // taken as a keyboard change; changes within the threshold report nothing.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardHeight)) {
                    if (listener != null) {
                        listener.onKeyboardStateChanged(true);
                    }
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardHeight)) {
                    if (listener != null) {
                        listener.onKeyboardStateChanged(false);
                    }
                }
            }
        });
    }

    /**
     * 显示错误视图
     *
     * @param picId        图片ID
     * @param errMsg       错误信息文字
     * @param retryListener 重试按钮的点击回调
     */
    protected void showErrorView(int picId, String errMsg, View.OnClickListener retryListener) {
        // Does nothing when the current layout has no error_view; each child view inside it is
        // optional too.
        View errorView = findViewById(R.id.error_view);
        if (errorView == null) {
            return;
        }
        errorView.setVisibility(View.VISIBLE);

        ImageView errorIv = errorView.findViewById(R.id.error_view_image);
        TextView errorTv = errorView.findViewById(R.id.error_view_text);
        Button retryBtn = errorView.findViewById(R.id.error_view_retry_btn);
        if (errorIv != null) {
            errorIv.setImageResource(picId);
        }
        if (errorTv != null) {
            errorTv.setText(errMsg);
        }
        if (retryBtn != null) {
            retryBtn.setOnClickListener(retryListener);
            // A null listener hides the button with INVISIBLE, which keeps its space in the
            // layout.
            if(retryListener != null){
                retryBtn.setVisibility(View.VISIBLE);
            }else{
                retryBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 是否是快速点击
     *
     * @param key 标识控件的唯一键值
     * @return true-快速点击; false-正常点击
     */
    protected boolean isFastClick(String key) {
        boolean result = false;

        long currentTime = System.currentTimeMillis();
        // Every call records the current time, even when it reports a fast click, so taps that
        // stay under 1000 ms apart keep reporting fast. Example: taps at 0, 600 and 1700 ms return
        // false, true and false.
        if (mViewLastClickTimeMap.containsKey(key)) {
            Long lastClickTime = mViewLastClickTimeMap.get(key);
            if (lastClickTime != null && (currentTime - lastClickTime) < FAST_CLICK_DELAY_TIME) {
                result = true;
            }
        }

        mViewLastClickTimeMap.put(key, currentTime);

        return result;
    }

    /**
     * Activity是否需要flag透明状态栏, 子类可以根据具体实现改写此判断
     */
    protected boolean needFlagTranslucentStatus() {
        return true;
    }

    /**
     * 打开指定Activity界面
     */
    protected void openActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }
}
