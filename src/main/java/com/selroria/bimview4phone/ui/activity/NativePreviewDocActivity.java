/*
 * Displays a document inside the app, taking the file path and name from the launch intent and
 * using the name as the title. A pull-to-refresh starts an AnalyzeDocJob for the path. Its result
 * event ends the refresh and, on success, loads the returned HTML string into the web view and
 * stops further reloads.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.AnalyzeDocEvent;
import com.selroria.mylubancommon.jobs.AnalyzeDocJob;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.MylubanWebView;

/**
 *
 * 在APP内部预览文档
 */
public class NativePreviewDocActivity extends MyLubanBaseActivity {
    /**
     * Prefix for the intent extra keys written in enter and read back in initView.
     */
    private static final String PRE = NativePreviewDocActivity.class.getSimpleName();

    private TopBar topBar;
    private MaterialRefreshLayout refreshLayout;
    private MylubanWebView webView;

    private String filePath;
    /**
     * Cleared after the first successful analysis so later pulls only end the refresh.
     */
    private boolean needLoad = true;

    public static void enter(Activity launcher, String filePath, String fileName) {
        Intent intent = new Intent(launcher, NativePreviewDocActivity.class);
        intent.putExtra(PRE + ".filePath", filePath);
        intent.putExtra(PRE + ".fileName", fileName);
        launcher.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_native_preview_doc);
    }

    @Override
    protected void bindView() {
        topBar = (TopBar) findViewById(R.id.topbar);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.mrl_preview);
        webView = (MylubanWebView) findViewById(R.id.wv_preview_doc);
    }

    @Override
    protected void initView() {

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1,
            "", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            filePath = intent.getStringExtra(PRE + ".filePath");
            String fileName = intent.getStringExtra(PRE + ".fileName");

            topBar.setTitle(fileName);
        }

        // Without a path no refresh listener is set and no load starts, leaving only the title and
        // back button.
        if (filePath == null) {
            return;
        }

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                if (needLoad) {
                    loadDoc(filePath);
                } else {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh();
                    }
                }
            }
        });

        // Triggers the first load through the listener set above.
        refreshLayout.autoRefresh();
    }

    private void loadDoc(String filePath) {
        AnalyzeDocJob job = new AnalyzeDocJob(filePath);
        startJob(job);
    }

    public void onEventMainThread(AnalyzeDocEvent.AnalyzeDocResult result) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }

        if (result.isSucc) {
            // Set even when htmlStr is empty, in which case nothing is loaded and no further
            // attempt is made.
            needLoad = false;

            // With a null base URL the HTML is loaded as given, declared as UTF-8 text/html.
            if (!TextUtils.isEmpty(result.htmlStr)) {
                //htmlStr是html字符串
                webView.loadDataWithBaseURL(null, result.htmlStr, "text/html", "utf-8", null);
            }
            return;
        }

        if (!result.isExceptionHandled) {
            // An empty error message falls back to a fixed read-failure text.
            String toastMsg = TextUtils.isEmpty(result.errMsg) ? "文件读取失败" : result.errMsg;
            showToast(toastMsg);
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
