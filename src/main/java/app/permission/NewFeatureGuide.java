/*
 * Shows first-run guides, and only in the standard build. A guide is either a HighLight overlay
 * drawn around a target view of the current activity, or a separate NewFunctionGuideActivity given
 * a layout and a preference key. The guide is chosen by matching the activity's or fragment's
 * toString() against class names, and each guide is gated by an AppPrefs first-time flag that the
 * overlay's button clears. One shared instance keeps a single HighLight in a field; showGuide
 * replaces it per activity, and releaseOnDestroy clears it when that activity is destroyed.
 */
package app.permission;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.content.res.Resources;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.ui.activity.NewFunctionGuideActivity;

import app.util.AppConfig;
import app.util.AppPrefs;
import app.util2.DensityUtils;
import core.AppContext;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.position.OnCenterPosCallback;
import zhy.com.highlight.position.OnCenterPosTopCallback;
import zhy.com.highlight.shape.RectLightShape;
import zhy.com.highlight.util.ViewUtils;
import zhy.com.highlight.view.HightLightView;

public class NewFeatureGuide {

    /**
     * The holder class is initialised on the first call, and JVM class initialisation makes that
     * creation happen once even across threads.
     */
    public static NewFeatureGuide getInstance() {
        return GuideHolder.INSTANCE;
    }

    /**
     * Shared by every method of the singleton. showListItemGuide either appends to it or replaces
     * it, and showGuide always replaces it.
     */
    HighLight highLight;

    // 动态列表item的第一条引导,镂空，底部标记
    public void showListItemGuide(final View listViewItem) {
        if (!AppConfig.isStandardBuild()) {
            return;
        }
        if (listViewItem == null) {
            return;
        }
        final Activity topActivity = AppContext.getActivityManager().getTopActivity();
        // Created from the top activity only when absent, so isShowing can be asked inside the
        // delayed runnable.
        if (highLight == null) {
            highLight = new HighLight(topActivity);
        }
        if (topActivity.toString().contains(".MainActivity")) {
            if (AppPrefs.isFirstEnterTaskPage()) {
                // 延迟启动
                listViewItem.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 判断当前是显示动态首次添加引导
                        if (highLight.isShowing()) {
                            //设置向下偏移,居中显示
                            highLight.addHighLight(listViewItem, R.layout.tasklist_newfunction_gravity,
                                    new OnCenterPosTopCallback(25), new RectLightShape())
                                    .setOnNextCallback(new HighLightInterface.OnNextCallback() {
                                        @Override
                                        public void onNext(@Nullable HightLightView hightLightView, @Nullable View targetView, @Nullable View tipView) {
                                            View decorLayout = highLight.getHightLightView();
                                            // 设置按钮
                                            ImageView knownView = (ImageView) decorLayout.findViewById(R.id.ibtn_tasklist_iknow);
                                            if (knownView != null) {
                                                // 获取id为android.R.id.content,获取整个activity
                                                ViewGroup parent = (ViewGroup) topActivity.findViewById(android.R.id.content);
                                                // 获取View距离父布局的坐标（上下左右坐标，坐标单位px，  屏幕左上角为零 ）
                                                RectF rect = new RectF(ViewUtils.getLocationInView(parent, listViewItem));
                                                // Bottom margin is the item's top inside the content
                                                // view plus 150dp; e.g. top 200px with 150dp equal
                                                // to 300px gives a 500px margin.
                                                setViewBottomMargin(knownView, (int) (rect.top + DensityUtils.dp2px(topActivity, 150)));

                                                knownView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Steps to the next queued highlight if there is
                                                        // one, else removes the overlay. Either way the flag
                                                        // is cleared so this guide is not shown again.
                                                        if (highLight.isShowing() && highLight.isNext()) {
                                                            highLight.next();
                                                        } else {
                                                            // 释放操作
                                                            highLight.remove();
                                                        }
                                                        AppPrefs.setFirstEnterTaskPage(false);
                                                    }
                                                });
                                            }
                                        }
                                    });
                        } else { // 刚启用
                            highLight = new HighLight(topActivity);
                            // autoRemove(false) keeps the overlay until the button removes it.
                            highLight.autoRemove(false)
                                    .intercept(true)
                                    .addHighLight(listViewItem, R.layout.tasklist_newfunction_gravity,
                                            new OnCenterPosTopCallback(25), new RectLightShape())
                                    .show();
                            View decorLayout = highLight.getHightLightView();
                            // 设置按钮
                            ImageView knownView = (ImageView) decorLayout.findViewById(R.id.ibtn_tasklist_iknow);
                            // 获取id为android.R.id.content,获取整个activity
                            ViewGroup parent = (ViewGroup) topActivity.findViewById(android.R.id.content);
                            // 获取View距离父布局的坐标（上下左右坐标，坐标单位px，  屏幕左上角为零 ）
                            RectF rect = new RectF(ViewUtils.getLocationInView(parent, listViewItem));
                            setViewBottomMargin(knownView, (int) (rect.top + DensityUtils.dp2px(topActivity, 150)));

                            knownView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (highLight.isShowing() && highLight.isNext()) {
                                        highLight.next();
                                    } else {
                                        // 释放操作
                                        highLight.remove();
                                    }
                                    AppPrefs.setFirstEnterTaskPage(false);
                                }
                            });
                        }
                    }
                }, 100);
            }
        }
    }

    // 新功能引导
    public void showNewFunctionGuide(String type, int layoutId) {
        if (!AppConfig.isStandardBuild()) {
            return;
        }
        final Activity topActivity = AppContext.getActivityManager().getTopActivity();
        if (AppPrefs.getFlag(type)) {
            NewFunctionGuideActivity.start(topActivity, layoutId, type);
        }
    }

    // 首页新功能引导
    public void showHomeGuide(Fragment firstFragment) {
        if (!AppConfig.isStandardBuild()) {
            return;
        }
        View contentView = firstFragment.getView();
        if (contentView == null) {
            return;
        }
        if (firstFragment.toString().startsWith("HomeFragment")) {
            if (AppPrefs.isFirstEnterHomepage()) {
                NewFunctionGuideActivity.start(AppContext.getActivityManager().getTopActivity(), R.layout.newfunction_gravity_homepage, "is_first_enter_homepage");
            }
        }
    }

    /**
     * A new HighLight is made for this activity and tied to its lifetime even when no branch ends
     * up showing a guide.
     */
    public void showGuide(Activity activity) {

        if (!AppConfig.isStandardBuild()) {
            return;
        }
        highLight = new HighLight(activity);
        releaseOnDestroy(activity, highLight);
        if (activity.toString().contains(".MainActivity")) {    //主页面
            // Looked up by resource name at runtime. The overlay is built inside the layout
            // callback, so the target's location is read only after HighLight reports layout done.
            final int highLightViewId = findViewIdByName(activity, "lnly_title");
            if (AppPrefs.isFirstEnterMainpage()) {
                //新功能引导
                highLight.autoRemove(false)
                        .intercept(true)
                        .enableNext()
                        .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                            @Override
                            public void onLayouted() {
                                highLight.addHighLight(highLightViewId, R.layout.newfunction_gravity_selectdept_topbar, new OnCenterPosCallback(DensityUtils.dp2px(activity, 12), DensityUtils.dp2px(activity, 14)), new RectLightShape(5, 5, 20)
                                )
                                        .show();
                                View decorLayout = highLight.getHightLightView();
                                decorLayout.setVisibility(View.VISIBLE);
                                // 设置按钮
                                ImageView knownView = (ImageView) decorLayout.findViewById(R.id.ibtn_iknow);
                                // 获取id为android.R.id.content,获取整个activity
                                ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
                                // 获取View,根据当前id获取到当前view
                                View view = parent.findViewById(highLightViewId);
                                // 获取View距离父布局的坐标（上下左右坐标，坐标单位px，  屏幕左上角为零 ）
                                RectF rect = new RectF(ViewUtils.getLocationInView(parent, view));
                                // Only the main-page guide moves its button, to the target's top
                                // plus 150dp; the module guides keep the positions set in their
                                // layouts.
                                setViewBottomMargin(knownView, (int) (rect.top + DensityUtils.dp2px(activity, 150)));

                                knownView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (highLight.isShowing() && highLight.isNext()) {
                                            highLight.next();
                                        } else {
                                            // 释放操作
                                            highLight.remove();
                                        }
                                        // Cleared on the first button press, whether or not more
                                        // highlights remain.
                                        AppPrefs.setFirstEnterMainpage(false);
                                    }
                                });
                            }
                        });
            }
        } else if (activity.toString().contains(".EditModuleActivity")) {

            final int highLightViewId = findViewIdByName(activity, "tv_module_finish");
            // 第一次进入编辑模块界面
            if (AppPrefs.isFirstEnterEditModule()) {
                //新功能引导
                highLight.autoRemove(false)
                        .intercept(true)
                        .enableNext()
                        .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                            @Override
                            public void onLayouted() {
                                highLight.addHighLight(highLightViewId, R.layout.newfunction_gravity_configure_module, new OnBottomPosCallback(), new RectLightShape(5, 5, 5)
                                )
                                        .show();
                                View decorLayout = highLight.getHightLightView();
                                // 设置按钮
                                ImageView knownView = (ImageView) decorLayout.findViewById(R.id.ibtn_iknow);
                                knownView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (highLight.isShowing() && highLight.isNext()) {
                                            highLight.next();
                                        } else {
                                            // 释放操作
                                            highLight.remove();
                                        }
                                        AppPrefs.setFirstEnterEditModule(false);
                                    }
                                });

                            }
                        });
            }

        } else if (activity.toString().contains(".AllModuleActivity")) {

            final int highLightViewId = findViewIdByName(activity, "tv_module_edit");
            // 第一次进入更多模块界面
            if (AppPrefs.isFirstEnterMoreModule()) {
                //新功能引导
                highLight.autoRemove(false)
                        .intercept(true)
                        .enableNext()
                        .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                            @Override
                            public void onLayouted() {
                                highLight.addHighLight(highLightViewId, R.layout.newfunction_gravity_more_module, new OnBottomPosCallback(), new RectLightShape(5, 5, 5)
                                )
                                        .show();
                                View decorLayout = highLight.getHightLightView();
                                // 设置按钮
                                ImageView knownView = (ImageView) decorLayout.findViewById(R.id.ibtn_iknow);
                                knownView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (highLight.isShowing() && highLight.isNext()) {
                                            highLight.next();
                                        } else {
                                            // 释放操作
                                            highLight.remove();
                                        }
                                        AppPrefs.setFirstEnterMoreModule(false);
                                    }
                                });
                            }
                        });
            }

        } else if (activity.toString().contains(".ProjNavigationActivity")) {
            // This page uses the separate guide activity instead of an overlay, keyed by the same
            // string it checks.
            if (AppPrefs.getFlag("is_first_enter_projnavigationactivity")) {
                Activity topActivity = AppContext.getActivityManager().getTopActivity();
                NewFunctionGuideActivity.start(topActivity, R.layout.newfunction_gravity_projnavigationactivity, "is_first_enter_projnavigationactivity");
            }
        }
    }

    /**
     * 设置bottom距离，针对组件中View的margin的偏移
     */
    final void setViewBottomMargin(View view, int bottom) {
        Object params = view.getLayoutParams();

        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(0, 0, 0, bottom);
            view.requestLayout();
        }
    }

    /*
     * 根据id名称获取id
     */
    private int findViewIdByName(Activity activity, String id) {
        Resources resources = activity.getResources();
        int resId = resources.getIdentifier(id, "id", activity.getApplicationContext().getPackageName());
        return resId;
    }

    /**
     * Drops the shared HighLight once the activity it was made for is destroyed.
     */
    private void releaseOnDestroy(final Activity activity, final HighLight owned) {
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != activity) {
                    return;
                }
                if (highLight == owned) {
                    highLight = null;
                }
                app.unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    private static class GuideHolder {
        static final NewFeatureGuide INSTANCE = new NewFeatureGuide();
    }
}
