package com.selroria.libldn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selroria.libldn.native_sdk.NativeSdkHost;
import com.selroria.libldn.native_sdk.NativeSelectionHelper;
import com.selroria.libldn.native_sdk.Protocol;
import com.selroria.libldn.view.LDNWebView;
import com.selroria.libldn.view.WebTopBar;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.events.CollaborationEntity;

import java.util.ArrayList;
import java.util.List;

import app.cache.BimCache;
import app.webview.WebSdkManager;
import core.AppContext;

/**
 * LDN H5 app container. Shows a module page (route /LDN/LBWebDevActivity, extra "url") or a page
 * another page opened (fc 8, {@link #launch}) in an LDNWebView, and answers the page's mldn:// calls
 * through the native SDK service registered in WebSdkManager under this screen's tag.
 * A BIM chooser comes back here (extra "relateType", CLEAR_TOP | SINGLE_TOP): the pending fc 6
 * request is then answered with the bindings the chooser left in BimCache.
 */
public class LBWebDevActivity extends LbBaseActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_OPEN_PARAM = "openParam";
    public static final String EXTRA_RELATE_TYPE = "relateType";
    private static final int REQUEST_OPEN_PAGE = 1008;

    /** Set by CancelListener when the user cancels the wait for a token. */
    boolean tokenRequestCanceled;
    /** Page configuration and init data handed to the page on load; none when the page was opened by url alone. */
    Protocol.PageInfo webParam;

    private Protocol.OpenWebPageParam openParam;
    private LDNWebView webView;

    /**
     * Opens a page for the page on top (fc 8). Its result (fc 10) comes back to the opener in
     * onActivityResult and is passed to the opener's page under cCode and cSN.
     */
    public static void launch(Protocol.OpenWebPageParam param) {
        Activity top = AppContext.getInstance().getTopActivity();
        Intent intent = new Intent(top, LBWebDevActivity.class);
        intent.putExtra(EXTRA_OPEN_PARAM, param);
        intent.putExtra(EXTRA_URL, param.url);
        top.startActivityForResult(intent, REQUEST_OPEN_PAGE);
    }

    public Protocol.OpenWebPageParam getOpenParam() {
        return openParam;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ldn_web);
        WebTopBar topBar = findViewById(R.id.topbar_ldn_web);
        webView = findViewById(R.id.wv_ldn_web);

        openParam = (Protocol.OpenWebPageParam) getIntent().getSerializableExtra(EXTRA_OPEN_PARAM);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url) && openParam != null) {
            url = openParam.url;
        }

        topBar.configure(R.drawable.topbar_back_selector, -1, "", 0);
        topBar.setOnLeftBtnClickListener(new WebTopBar.OnLeftBtnClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });

        WebSdkManager.getInstance().addService(mTag, webView);
        webView.setWebViewClient(new ActivityWebClient(this, webView));
        webView.setWebChromeClient(new JsAlertClient(this, webView));
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrlWithToken(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int relateType = intent.getIntExtra(EXTRA_RELATE_TYPE, 0);
        if (relateType > 0) {
            answerSelection(relateType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_OPEN_PAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        NativeSdkHost host = WebSdkManager.getInstance().getService(mTag);
        if (host == null) {
            return;
        }
        String packet = Protocol.Response.makePacket(data.getIntExtra("cCode", 0), data.getIntExtra("cSN", 0),
                Protocol.NativeInjectInitParam.VER, data.getStringExtra("returnPageData"));
        host.getBridge().evaluateJs(packet, null);
    }

    /**
     * relateType 1: a project was chosen; 3: component types; any other: components.
     */
    private void answerSelection(int relateType) {
        NativeSelectionHelper helper = NativeSelectionHelper.INSTANCE;
        NativeSdkHost host = WebSdkManager.getInstance().getService(mTag);
        List<CollaborationEntity.BimBind> binds = new ArrayList<>(BimCache.INSTANCE.bimBinds);
        if (helper.response == null || host == null || binds.isEmpty()) {
            return;
        }
        Protocol.RefLocationResult result = new Protocol.RefLocationResult();
        if (helper.refLocation != null) {
            result.type = helper.refLocation.type;
            result.refId = helper.refLocation.refId;
        }
        CollaborationEntity.BimBind first = binds.get(0);
        result.refProj = new Protocol.RefProj();
        result.refProj.ppid = first.ppid;
        result.refProj.projName = first.projName;
        result.refProj.projType = first.projType == null ? null : String.valueOf(first.projType);
        if (relateType == 3) {
            result.refCompTypes = new ArrayList<>();
            for (CollaborationEntity.BimBind bind : binds) {
                Protocol.RefCompType type = new Protocol.RefCompType();
                type.floor = bind.floor;
                type.compClass = bind.compClass;
                type.subClass = bind.subClass;
                type.spec = bind.spec;
                result.refCompTypes.add(type);
            }
        } else if (relateType != 1) {
            result.refComps = new ArrayList<>();
            for (CollaborationEntity.BimBind bind : binds) {
                Protocol.RefComp comp = new Protocol.RefComp();
                comp.floor = bind.floor;
                comp.compClass = bind.compClass;
                comp.subClass = bind.subClass;
                comp.spec = bind.spec;
                comp.handle = bind.handle;
                comp.attrname = bind.attrname;
                result.refComps.add(comp);
            }
        }
        String packet = Protocol.Response.makePacket(helper.response.fc, helper.response.sn, helper.response.rver, result);
        host.getBridge().evaluateJs(packet, null);
    }

    @Override
    protected void onDestroy() {
        WebSdkManager.getInstance().removeService(mTag);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
