/*
 * Shows a customer-service chat page: on start it runs a job to fetch the chat address behind a
 * busy indicator. The result arrives through the event-bus handler. That handler either loads the
 * address into the custom web view or shows an error panel, whose retry button runs the same fetch
 * again. The web view is also handed activity results and is destroyed with the activity.
 */
package com.selroria.mine.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mine.R;
import com.selroria.mine.events.IMCCWebChatEvent;
import com.selroria.mine.job.GetIMCCWebChatAddressJob;
import com.selroria.mine.ui.view.CustomerServiceCharWebView;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

public class MineCustomerServiceCharActivity extends MyLubanBaseActivity {

    private CustomerServiceCharWebView webView;
    private TopBar topBar;

    private LinearLayout errorView;
    private ImageView errorImage;
    private TextView errorText;
    private Button retryButton;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_libmine_customerservice);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the window draws the status bar itself in the common top colour;
        // bindView hides the top bar's own top view under the same version check, so the two must
        // stay in step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.common_top_color));
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity that ends before bindView has found the web view.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the web view, which takes the result as its own; skipped if the view was
        // never bound.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void bindView() {
        topBar = (TopBar) findViewById(R.id.topbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topBar.hideTopView();
        }
        webView = (CustomerServiceCharWebView) findViewById(R.id.mlwebview);
        errorView = (LinearLayout) findViewById(R.id.error_view);
        errorImage = (ImageView) findViewById(R.id.error_view_image);
        errorText = (TextView) findViewById(R.id.error_view_text);
        retryButton = (Button) findViewById(R.id.error_view_retry_btn);
    }

    @Override
    protected void initView() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "我的客服", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        loadWebChatAddress();
    }

    private void loadWebChatAddress() {
        // The job gets no argument, and each call, including each retry, starts a fresh job and a
        // fresh busy indicator.
        GetIMCCWebChatAddressJob job = new GetIMCCWebChatAddressJob(null);
        startJobWithBusyIndicator(job, "正在加载中");
    }

    public void onEventMainThread(IMCCWebChatEvent.GetIMCCWebChatAddressResult getIMCCWebChatAddressResult) {
        // The indicator is dismissed first on both outcomes, so a failed lookup never leaves it
        // showing.
        dismissBusyIndicator();
        if (getIMCCWebChatAddressResult.isSucc) {
            webView.loadChatAddress(getIMCCWebChatAddressResult.address);
            errorView.setVisibility(View.GONE);
        } else {
            // When the failure was already dealt with elsewhere (isExceptionHandled), nothing is
            // shown here and the error panel keeps whatever state it had.
            if (!getIMCCWebChatAddressResult.isExceptionHandled) {
                errorView.setVisibility(View.VISIBLE);
                errorImage.setImageResource(R.drawable.hint_net_error);
                errorText.setText(getIMCCWebChatAddressResult.getErrMsg());
                // The listener is set again on every failure, replacing the earlier one, and
                // simply repeats the fetch.
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadWebChatAddress();
                    }
                });
            }
        }
    }
}
