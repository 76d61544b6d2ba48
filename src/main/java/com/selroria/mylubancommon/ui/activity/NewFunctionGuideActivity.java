/*
 * Full-screen guide page launched with a layout resource and a preferences key. It inflates that
 * layout, hides the company logo and description for custom builds, and looks up optional views by
 * resource name, so any guide layout can supply them. Tapping ibtn_iknow stores false under the
 * key and closes the page without an animation.
 */
package com.selroria.mylubancommon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroria.mylubancommon.R;

import app.util.AppConfig;
import app.util.AppPrefs;

import app.util2.DensityUtils;

/**
 * 新版本特性引导界面父类
 */
public class NewFunctionGuideActivity extends MyLubanBaseActivity {

    /**
     * Preferences key passed in by the caller; it is written false once the user dismisses the
     * guide.
     */
    private String firstEnterFlag;

    public static void start(Activity activity, int layoutResID, String firstEnter) {
        Intent intent = new Intent(activity, NewFunctionGuideActivity.class);
        intent.putExtra("layoutResID", layoutResID);
        // The extra name is spelled is_frist_enter and must match the read in onCreate.
        intent.putExtra("is_frist_enter", firstEnter);
        activity.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels the exit animation so the guide disappears at once.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            int layoutResID = intent.getIntExtra("layoutResID", -1);
            firstEnterFlag = intent.getStringExtra("is_frist_enter");
            // The layout must be set before initView and initGuideViews, because both look up
            // views in it.
            setContentView(layoutResID);
            initView();
            initGuideViews();
        }
    }

    /**
     * Overrides the base version without calling super. The company views change only when both
     * exist in the layout.
     */
    @Override
    protected void initView() {
        ImageView companyNameIv = findViewById(R.id.iv_company_name);
        TextView companyDesc = findViewById(R.id.tv_company_desc);

        if (companyNameIv != null && companyDesc != null) {
            companyNameIv.setVisibility(AppConfig.isCustomBuild() ? View.INVISIBLE : View.VISIBLE);
            companyDesc.setVisibility(AppConfig.isCustomBuild() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    protected void initGuideViews() {
        // Views are found by resource name, so a guide layout without them is skipped by the null
        // checks.
        int iknow = getIdByName("ibtn_iknow");
        if (iknow >= 0) {
            // 跳转首页按钮
            ImageView iKnowIv = findViewById(iknow);
            if (iKnowIv != null) {
                overridePendingTransition(0, 0);
                iKnowIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPrefs.setFlag(firstEnterFlag, false);
                        finish();
                    }
                });
            }
        }

        int topViewId = getIdByName("toop_view");
        if (topViewId >= 0) {
            // 顶部view
            View topView = findViewById(topViewId);
            if (topView != null) {
                // Below Lollipop the spacer is hidden. Otherwise it is sized to the status bar
                // height so content starts below the translucent status bar set by the base class.
                // Its parent is expected to be a LinearLayout, since the LayoutParams are of that
                // type.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    topView.setVisibility(View.GONE);
                } else {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.getStatusBarHeight(this));

                    topView.setLayoutParams(lp);
                    topView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private int getIdByName(String viewId) {
        return getResources().getIdentifier(viewId, "id", getApplicationContext().getPackageName());
    }

}
