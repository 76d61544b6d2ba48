/*
 * Receives numbered requests from JavaScript running in a WebView, runs the matching native action
 * and answers through `lbMobSDK.base.inner_onNativeResponse`. Each answer reuses the request's
 * code and sn. Some requests answer at once. Others queue background jobs on a private EventBus,
 * and the `onEventMainThread` handlers reply when the job's result event arrives.
 * Reference-location requests may first need project info: the request is parked in
 * `pendingLocation`, a refresh job runs behind a busy indicator, and the project-info handler
 * finishes the action and caches the info for later requests with the same ppid. `destroy` tears
 * down the WebView and unregisters from the bus.
 */
package com.selroria.libldn.native_sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.selroria.lbcommon.business.login.AccountSetEvent;
import com.selroria.lbcommon.business.update.CheckAppUpdateJob;
import com.selroria.lbcommon.business.update.CheckAppUpdateParam;
import com.selroria.libldn.LBWebDevActivity;
import com.selroria.libldn.job.ApplyTokenJob;
import com.selroria.libldn.job.GetUserLoginTicketJob;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.cache.SessionCache;
import core.AppContext;
import org.ServiceLocator;
import app.session.UserSession;
import util.CollectionUtils;
import app.util.ProjectHelper;

/**
 * Implements the native side of the bridge; `NativeUrlBridge` creates it and feeds it decoded
 * packets through `sendPacket`.
 */
public class NativeSdkHandler implements NativeBridge {

    /**
     * Last project info fetched successfully; locate and bind requests whose ppid equals its ppid
     * use it directly instead of fetching again.
     */
    private GetProjectInfoByPpidEvent.ProjectCoInfo projectInfo;
    /**
     * Reset to false by `runJobWithBusy` and set true when the user cancels the busy indicator;
     * the project-info and update handlers drop their result when it is true.
     */
    private boolean cancelled;

    protected WebView nativeSdk;
    protected NativeBridge.ResultCallback notifier;
    /**
     * Stays -1 until a handshake supplies a positive webSdkVer.
     */
    protected int sdkVersion = -1;
    /**
     * Handshake progress as the code sets it: -2 before any handshake, -1 while one runs, 0 after
     * a failure, 1 once JavaScript reports success.
     */
    protected int handshakeState = -2;

    /**
     * Private bus built per instance, so job results posted on it reach only this handler;
     * `runJob` attaches it to every job.
     */
    private EventBus eventBus;
    private NativeBridge.MessageListener responseListener;
    /**
     * Location request waiting for project info; read by the project-info result handler.
     */
    private Protocol.RefLocationResult pendingLocation;

    public NativeSdkHandler(WebView webview, NativeBridge.ResultCallback notifier) {
        this.nativeSdk = webview;
        this.notifier = notifier;

        eventBus = EventBus.builder().build();
        // Registering is what makes the `onEventMainThread` methods receive job results.
        eventBus.register(this);
    }

    @Override
    public void destroy() {
        // The WebView is destroyed and the fields are cleared, so the handler must not receive
        // packets afterwards because `evaluateJs` dereferences `nativeSdk`.
        nativeSdk.destroy();
        nativeSdk = null;
        notifier = null;
        if (eventBus != null) {
            eventBus.unregister(this);
        }
    }

    @Override
    public void sendPacket(int code, int sn, int pver, String resData) {
        // Only codes 1 to 999 reach the router; 0, negatives and larger codes are dropped without
        // a reply, as are in-range codes the router does not list, such as 9.
        if (code > 0 && code < 1000) {
            routeCode(code, sn, pver, resData);
        }
    }

    /**
     * Maps a request code to its handler; handlers that reply pass the same code and sn back so
     * JavaScript can pair answer and request.
     */
    protected void routeCode(int responseType, int sn, int pver, String resData) {
        if (responseType == 1) {
            handleHandshake(responseType, sn, pver, resData);
        } else if (responseType == 6) {
            handleSelectRef(responseType, sn, pver, resData);
        } else if (responseType == 7) {
            handleRefLocation(responseType, sn, pver, resData);
        } else if (responseType == 8) {
            openWebPage(responseType, sn, pver, resData);
        } else if (responseType == 10) {
            finishWithResult(resData);
        } else if (responseType == 11) {
            checkAppUpdate();
        } else if (responseType == 5) {
            sendCurrentMenu(responseType, sn, pver, resData);
        } else if (responseType == 3) {
            applyToken(responseType, sn, pver, resData);
        } else if (responseType == 2) {
            fetchLoginTicket(responseType, sn, pver, resData);
        } else if (responseType == 4) {
            handleTokenResult(responseType, sn, pver, resData);
        }
    }

    protected void handleHandshake(int rsptype, int sn, int pver, String resData) {
        // Marked as in progress before parsing; both failure paths below set it to 0 and send an
        // error reply.
        handshakeState = -1;
        Protocol.HandshakeReqParam reqparamObj = Protocol.parseHandshakeReq(pver, resData);
        if (null == reqparamObj) {
            sendError(rsptype, sn, "parse_Handshake_ReqParam exception ");
            handshakeState = 0;
            return;
        }

        int webSdkVer = reqparamObj.webSdkVer;
        // The web SDK version must be positive; a request carrying 0 gets an error reply and
        // leaves `sdkVersion` unchanged.
        if (webSdkVer <= 0) {
            sendError(rsptype, sn, "handleHandshake webSdkVer invalid ");
            handshakeState = 0;
            return;
        }

        sdkVersion = webSdkVer;
        Protocol.HandshakeResParam param = new Protocol.HandshakeResParam();
        // The reply carries native version 1 and, as initPageData, whatever page data the host
        // passed to `NativeUrlBridge.callNative`.
        param.nativeSdkVer = 1;
        param.initPageData = notifier.getRequestId();
        String packet = Protocol.Response.makePacket(rsptype, sn, Protocol.NativeInjectInitParam.VER, param);
        // The state becomes 1 or 0 only after JavaScript returns a parsable result; a null result
        // leaves it at -1 and the host is not told.
        evaluateJs(packet, new android.webkit.ValueCallback<Protocol.Result>() {
            @Override
            public void onReceiveValue(Protocol.Result result) {
                if (null == result)
                    return;
                handshakeState = (result.succ ? 1 : 0);

                // The notifier is null after destroy, so a late callback is ignored.
                if (null != notifier)
                    notifier.onResult(result);
            }
        });
    }

    /**
     * Types 1 to 3 open the BIM view in the matching mode. Any parsed request, including other
     * types, records its code, sn and pver with the type and refId in the shared
     * `NativeSelectionHelper` singleton. No reply is sent here.
     */
    protected void handleSelectRef(int code, int sn, int pver, String resData) {
        Protocol.SelRefToParam param = Protocol.parseSelRefTo(resData);
        if (param != null) {
            switch (param.type) {
                case 1:
                    openBimModeOne();
                    break;
                case 2:
                    openBimModeTwo();
                    break;
                case 3:
                    openBimModeThree();
                    break;
                default:
                    break;
            }
            NativeSelectionHelper.INSTANCE.setResponse(code, sn, pver);
            NativeSelectionHelper.INSTANCE.setRefLocation(param.type, param.refId);
        }
    }

    /**
     * After the type-specific action an empty acknowledgement goes back for every parsed request,
     * even when the action is still waiting for project info.
     */
    protected void handleRefLocation(int code, int sn, int pver, String resData) {
        Protocol.RefLocationResult result = Protocol.parseRefLocation(resData);
        if (result != null) {
            switch (result.type) {
                case 1:
                    locateProject(result);
                    break;
                case 2:
                    bindComponents(result);
                    break;
                case 3:
                    bindComponentTypes(result);
                    break;
                default:
                    break;
            }
            String packet = Protocol.Response.makePacket(code, sn, Protocol.NativeInjectInitParam.VER, "");
            evaluateJs(packet, null);
        }
    }

    /**
     * The three open methods differ only in the first argument; each uses the current department
     * id from `SessionCache`.
     */
    private void openBimModeOne() {
        IBimService bimSvr = ServiceLocator.getBimService();
        if (null != bimSvr) {
            bimSvr.showBimMessage(1, 8,
                    SessionCache.getInstance().getCurrentDepartment().getId(), null);
        }
    }

    private void openBimModeTwo() {
        IBimService bimSvr = ServiceLocator.getBimService();
        if (null != bimSvr) {
            bimSvr.showBimMessage(2, 8,
                    SessionCache.getInstance().getCurrentDepartment().getId(), null);
        }
    }

    private void openBimModeThree() {
        IBimService bimSvr = ServiceLocator.getBimService();
        if (null != bimSvr) {
            bimSvr.showBimMessage(3, 8,
                    SessionCache.getInstance().getCurrentDepartment().getId(), null);
        }
    }

    /**
     * With matching cached info the project is selected at once; otherwise the request is parked
     * and the refresh job's result completes it in the project-info handler.
     */
    private void locateProject(Protocol.RefLocationResult refLocation) {
        if (refLocation == null
                || refLocation.refProj == null)
            return;

        IBimService bimSvr = ServiceLocator.getBimService();
        if (bimSvr == null)
            return;

        // reuse the cached project info when the ppid matches, else fetch it first
        if (projectInfo != null
                && projectInfo.ppid.equals(refLocation.refProj.ppid)) {
            bimSvr.selectCoProject(projectInfo);
        } else {
            pendingLocation = refLocation;
            ParamJob job = bimSvr.createRefreshJob(refLocation.refProj.ppid);
            runJobWithBusy(job, "正在获取工程信息");
        }
    }

    /**
     * Needs a project and at least one component; the floor used for binding comes from the first
     * converted bind only.
     */
    private void bindComponents(Protocol.RefLocationResult refLocation) {
        if (refLocation == null
                || refLocation.refProj == null
                || CollectionUtils.isEmpty(refLocation.refComps))
            return;

        IBimService bimSvr = ServiceLocator.getBimService();
        if (bimSvr == null)
            return;

        List<CollaborationEntity.BimBind> binds = Protocol.toBimBindList(refLocation);
        if (CollectionUtils.isEmpty(binds)) {
            // Shown when conversion yields no binds even though refComps was not empty.
            showMessage("关联构件参数为空");
            return;
        }

        // reuse the cached project info when the ppid matches, else fetch it first
        if (projectInfo != null
                && projectInfo.ppid.equals(refLocation.refProj.ppid)) {
            String floor = binds.get(0).floor;
            bimSvr.bindCoProject(projectInfo, floor, ProjectHelper.toNValues(binds));
        } else {
            pendingLocation = refLocation;
            ParamJob job = bimSvr.createRefreshJob(refLocation.refProj.ppid);
            runJobWithBusy(job, "正在获取工程信息");
        }
    }

    /**
     * Needs no project info. Whether the first bind has tree paths decides the route for the whole
     * list: binds with paths go to `updateBimBindings` as a new list, otherwise component types
     * are built from them.
     */
    private void bindComponentTypes(Protocol.RefLocationResult refLocation) {
        if (refLocation == null
                || refLocation.refProj == null
                || CollectionUtils.isEmpty(refLocation.refCompTypes))
            return;

        IBimService bimSvr = ServiceLocator.getBimService();
        if (bimSvr == null)
            return;

        List<CollaborationEntity.BimBind> binds = Protocol.toBimBindList(refLocation);
        if (CollectionUtils.isEmpty(binds)) {
            showMessage("关联构件类型参数为空");
            return;
        }

        if (!CollectionUtils.isEmpty(binds.get(0).treePaths)) {
            bimSvr.updateBimBindings(new ArrayList<>(binds));
        } else {
            bimSvr.setCompTypes(ProjectHelper.buildCompTypes(binds));
        }

    }

    /**
     * Launches the web page activity, then acknowledges with an empty payload; the JavaScript
     * result is ignored.
     */
    private void openWebPage(int code, int sn, int pver, String resData) {
        Protocol.OpenWebPageParam param = Protocol.parseOpenWebPage(resData);
        if (param == null)
            return;

        LBWebDevActivity.launch(param);

        String packet = Protocol.Response.makePacket(code, sn, Protocol.NativeInjectInitParam.VER, "");
        evaluateJs(packet, new ValueCallback<Protocol.Result>() {
            @Override
            public void onReceiveValue(Protocol.Result value) {
                // do nothing
            }
        });
    }

    /**
     * Closes the top activity with RESULT_OK. When that activity is an `LBWebDevActivity`, the
     * cCode and cSN from the parameters it was opened with are echoed in the result Intent beside
     * the raw `resData` as returnPageData. The top activity is cast to `LbBaseActivity` before the
     * check.
     */
    private void finishWithResult(String resData) {
        LbBaseActivity ctx = (LbBaseActivity) AppContext.getInstance().getTopActivity();
        Protocol.OpenWebPageParam param = null;
        if (ctx instanceof LBWebDevActivity) {
            param = ((LBWebDevActivity) ctx).getOpenParam();
        }
        Intent resultData = new Intent();
        if (null != param) {
            resultData.putExtra("cCode", param.cCode);
            resultData.putExtra("cSN", param.cSN);
        }
        resultData.putExtra("returnPageData", resData);
        ctx.setResult(Activity.RESULT_OK, resultData);
        ctx.finish();
    }

    /**
     * Answers with the current company id and name from `UserSession` and the current department
     * id and name from `SessionCache`.
     */
    private void sendCurrentMenu(int rspType, int sn, int pver, String resData) {
        Protocol.GetCurrentMenuPosition param = new Protocol.GetCurrentMenuPosition();

        param.corpId = String.valueOf(UserSession.getInstance().getCurrentCompanyInfo().enterpriseId);
        param.corpName = UserSession.getInstance().getCurrentCompanyInfo().enterpriseName;
        param.depId = SessionCache.getInstance().getCurrentDepartment().getId();
        param.depName = SessionCache.getInstance().getCurrentDepartment().getName();

        String packet = Protocol.Response.makePacket(rspType, sn, Protocol.NativeInjectInitParam.VER, param);
        evaluateJs(packet, new ValueCallback<Protocol.Result>() {
            @Override
            public void onReceiveValue(Protocol.Result value) {

            }
        });
    }

    /**
     * Sends no reply to JavaScript; the outcome is shown natively by the `CheckAppUpdateResV2`
     * handler.
     */
    private void checkAppUpdate() {
        CheckAppUpdateParam.CheckAppUpdatArg arg = ProjectHelper.buildUpdateArg();
        runJobWithBusy(new CheckAppUpdateJob(arg), "正在检查版本更新");
    }

    /**
     * appid and secret must both be non-empty, otherwise an error reply goes back at once.
     */
    private void applyToken(int rspType, int sn, int pver, String resData) {
        Protocol.ApplyTokenParam param = Protocol.parseApplyToken(resData);
        if (param == null
                || TextUtils.isEmpty(param.appid)
                || TextUtils.isEmpty(param.secret)) {
            sendError(rspType, sn, "参数异常");
            return;
        }

        // Code and sn ride on the job parameter so the `ApplyTokenResult` event can address its
        // reply.
        param.code = rspType;
        param.sn = sn;
        runJob(new ApplyTokenJob(param));
    }

    /**
     * Code 4 carries JavaScript's answer to the packet sent by `setMessageListener`. The listener
     * gets the data string, or null when parsing fails or data is empty. No reply is sent.
     */
    private void handleTokenResult(int rspType, int sn, int pver, String resData) {
        Protocol.Result result = Protocol.Result.parse(resData);
        if (null == result || TextUtils.isEmpty((String) result.data)) {
            if (responseListener != null)
                responseListener.onMessage(null);
        } else {
            if (responseListener != null)
                responseListener.onMessage((String) result.data);
        }
    }

    /**
     * `resData` is not read; the ticket comes back through the `GetUserLoginTicketResult` handler,
     * which replies with this code and sn.
     */
    private void fetchLoginTicket(final int rspType, int sn, int pver, final String resData) {
        Protocol.GetUserLoginTicketParam param = new Protocol.GetUserLoginTicketParam();
        param.code = rspType;
        param.sn = sn;
        runJob(new GetUserLoginTicketJob(param));
    }


//==================================result section  ===================

    public void onEventMainThread(GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult event) {
        // The busy indicator is dismissed first. A cancelled request then drops the result, so
        // `projectInfo` is not cached either.
        LbBaseActivity ctx = (LbBaseActivity) AppContext.getInstance().getTopActivity();
        ctx.dismissBusyIndicator();
        if (cancelled)
            return;

        // Runs once; failure checks break out to the shared toast below, while the success path
        // returns.
        do {
            if (!event.isSucc
                    || event.projectCoInfo == null
                    || event.projectCoInfo.modelInfo == null)
                break;

            // Cached before the bind and service checks, so a later request with the same ppid
            // skips the fetch even if this one ends early.
            projectInfo = event.projectCoInfo;
            List<CollaborationEntity.BimBind> binds = Protocol.toBimBindList(pendingLocation);
            IBimService bimSvr = ServiceLocator.getBimService();
            if (CollectionUtils.isEmpty(binds) || bimSvr == null)
                return;

            // Type 1 selects the project. Type 2 binds using the first bind's floor. Other types
            // do nothing here.
            if (pendingLocation.type == 1) {
                bimSvr.selectCoProject(projectInfo);
            } else if (pendingLocation.type == 2) {
                String floor = binds.get(0).floor;
                bimSvr.bindCoProject(projectInfo, floor
                        , ProjectHelper.toNValues(binds));
            }
            return;
        } while (false);

        // The toast is skipped when the job has already handled its exception.
        if (!event.isExceptionHandled) {
            Toast.makeText(ctx, "反查关联失败", Toast.LENGTH_LONG).show();
        }
    }

    public void onEventMainThread(AccountSetEvent.CheckAppUpdateResV2 event) {
        LbBaseActivity ctx = (LbBaseActivity) AppContext.getInstance().getTopActivity();
        ctx.dismissBusyIndicator();
        if (cancelled)
            return;

        if (event.success) {
            // The upgrade flag is true exactly when the server returned update data.
            UserSession.getInstance().setUpgradeFlag(event.data != null);
            if (event.data != null) {
                ProjectHelper.doAppUpgrade(event.data);
            } else {
                Toast toast = Toast.makeText(ctx, "当前已是最新版本", Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            Toast toast = Toast.makeText(ctx, event.errMsg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void onEventMainThread(Protocol.ApplyTokenResult event) {
        // A token counts only when the job succeeded and returned a non-empty token; otherwise an
        // error reply goes back unless the job already handled the failure.
        boolean hasToken = event.isSucc && !TextUtils.isEmpty(event.token);
        if (hasToken) {
            String packet = Protocol.Response.makePacket(event.code, event.sn,
                    Protocol.NativeInjectInitParam.VER, event.token);
            evaluateJs(packet, new ValueCallback<Protocol.Result>() {
                @Override
                public void onReceiveValue(Protocol.Result result) {
                    // do nothing
                }
            });
        } else if (!event.isExceptionHandled) {
            sendError(event.code, event.sn, event.getErrMsg());
        }
    }

    public void onEventMainThread(Protocol.GetUserLoginTicketResult event) {
        // Same pattern as the token result, with the ticket in `event.data` as the reply payload.
        boolean hasTicket = event.isSucc && !TextUtils.isEmpty(event.data);
        if (hasTicket) {
            String packet = Protocol.Response.makePacket(event.code, event.sn,
                    Protocol.NativeInjectInitParam.VER, event.data);
            evaluateJs(packet, new ValueCallback<Protocol.Result>() {
                @Override
                public void onReceiveValue(Protocol.Result result) {
                    // do nothing
                }
            });
        } else if (!event.isExceptionHandled) {
            sendError(event.code, event.sn, event.getErrMsg());
        }
    }

    @Override
    public void setMessageListener(NativeBridge.MessageListener listener) {
        // Stores the listener, then sends JavaScript a code 4 packet with sn 0 and an empty
        // payload; JavaScript's answer arrives as code 4 and goes to `handleTokenResult`.
        responseListener = listener;
        String packet = Protocol.Response.makePacket(4, 0,
                Protocol.NativeInjectInitParam.VER, "");
        evaluateJs(packet, null);
    }

    @Override
    public void evaluateJs(final String strPacket, final ValueCallback<Protocol.Result> completedCallback) {
        // Posted to the WebView's own thread, since WebView methods must be called on the thread
        // that owns it.
        nativeSdk.post(new Runnable() {
            @Override
            public void run() {
                // The packet is escaped and placed inside a single-quoted JavaScript string; for
                // example, a packet `it's` is passed as `it\'s`.
                String position = String.format("script:lbMobSDK.base.inner_onNativeResponse('%s')", escapeJsString(strPacket));
                nativeSdk.evaluateJavascript(position, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String jsResult) {
                        // JavaScript's return value is parsed into a `Result` before the optional
                        // callback sees it; a null callback discards it.
                        Protocol.Result result = Protocol.Result.parse(jsResult);
                        if (completedCallback != null) completedCallback.onReceiveValue(result);
                    }
                });
            }
        });
    }

    public void sendError(int code, int sn, String errMsg) {
        // 返回异常
        Protocol.Result result = Protocol.Result.makeFailed(errMsg);

        // Wraps a failed `Result` with the message and sends it without waiting for an answer.
        String packet = Protocol.Response.makePacket(code, sn, 1, result);
        evaluateJs(packet, null);
    }
//==============================private========================

    private static String escapeJsString(String value) {
        // A null packet becomes the text "null"; the extra 16 characters of capacity leave room
        // for escapes.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == (char) 0x2028 || c == (char) 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    private void showMessage(String msg) {
        // A dialog on the top activity with a single confirm button; touching outside also closes
        // it.
        new AlertDialog.Builder(AppContext.getInstance().getTopActivity())
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show().setCanceledOnTouchOutside(true);
    }

    private void runJob(ParamJob job) {
        // The private bus makes the job's result event come back to this instance.
        job.setEventBus(eventBus);
        AppContext.getJobManager().addJobInBackground(job);
    }

    private void runJobWithBusy(ParamJob job, String msg) {
        // Cleared before the job starts. Cancelling the indicator only sets the flag; the job
        // keeps running and its result is ignored.
        cancelled = false;
        runJob(job);
        LbBaseActivity ctx = (LbBaseActivity) AppContext.getInstance().getTopActivity();
        ctx.showBusyIndicator(msg
                , new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelled = true;
                    }
                });
    }
}
