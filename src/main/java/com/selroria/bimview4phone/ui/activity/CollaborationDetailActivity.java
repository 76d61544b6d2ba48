/*
 * Shows one collaboration's detail as an H5 page in a web view and turns page requests into native
 * actions. The page asks for actions by navigating to a URL whose "param=" part is JSON.
 * `shouldOverrideUrlLoading` parses that JSON into a `JsCallParam`. `handleJsParam` then runs the
 * action, but first fetches the collaboration's bind data through a job when that data is needed
 * and not yet cached. The top bar's third button opens a role-dependent action menu in detail
 * mode, or submits the page's edit form in edit mode. Each server call runs as a job whose result
 * event comes back to an `onEventMainThread` overload. Drawing downloads report back through the
 * `IProjDocDownloadObserver` callbacks. On exit the activity returns result code 102 with three
 * flags that record what changed.
 */
package com.selroria.bimview4phone.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import cooperation.CoLog;
import cooperation.CoReloadState;
import app.permission.PermissionManager;
import app.util.AppConfig;
import util.CollectionUtils;
import app.util.ProjDocUtils;
import app.util.ProjectHelper;
import app.util.TextValidator;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.NetworkUtil2;
import app.share.ShareUtils;
import app.cache.BimCache;
import app.photoselect.PhotoSelectCache;
import app.compinfo.DocOpener;
import app.storage.StorageHelper;
import app.datacache.TroubleLibrary;
import news.ActivityEventBus;
import core.AppContext;
import strings.AppStrings;
import dialog.BusyIndicator;
import config.ApiConfig;
import org.ServiceLocator;

import com.blankj.utilcode.util.KeyboardUtils;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.CheckInEvent;
import com.selroria.bimview4phone.events.CheckOutEvent;
import com.selroria.bimview4phone.events.CollaborationOperationEvent;
import com.selroria.bimview4phone.events.DeleteCoEvent;
import com.selroria.bimview4phone.events.GetCoShareUrlEvent;
import com.selroria.bimview4phone.events.GetCooperationTypeEvent;
import com.selroria.bimview4phone.events.GetLocationInfoEvent;
import com.selroria.bimview4phone.include.IBimServiceImpl;
import com.selroria.bimview4phone.jobs.CheckInJob;
import com.selroria.bimview4phone.jobs.CheckOutJob;
import com.selroria.bimview4phone.jobs.CollaborationOperationJob;
import com.selroria.bimview4phone.jobs.DeleteCoJob;
import com.selroria.bimview4phone.jobs.GetCoShareUrlJob;
import com.selroria.bimview4phone.jobs.GetLocationInfoJob;
import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lbcommon.ui.webview.LubanWebView;
import com.selroria.libmodulebridge.module.service.IDrawingService;
import com.selroria.lubanmobile.ui.activity.BaseActivity;
import com.selroria.mylubancommon.commondata.CompTypeBean;
import com.selroria.mylubancommon.commondata.DwgFile;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.IProjDocDownloadObserver;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoActivity;
import com.selroria.mylubancommon.ui.view.MylubanWebView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the download observer itself, so it registers with `ProjDocDownloadMgr` only when a
 * drawing must be fetched. It unregisters on success, failure, cancel or destroy.
 */
public class CollaborationDetailActivity extends MyLubanBaseActivity implements IProjDocDownloadObserver {

    /**
     * Read once from the launching intent in `bindView`; its status, name, typeId and role flags
     * drive the menu, titles and generated picture names.
     */
    private CollaborationEntity.BVCollaborationInfo coInfo;
    private String coid;    //协同id
    private String detailUrl;   //协同详情url
    /**
     * Cleared the first time optType 11 arrives, so that log call happens at most once per
     * activity instance.
     */
    private boolean isFirstLook = true;
    private boolean isCollaborator; //是否是协作者
    private boolean isCreator;  //是否是创建者
    /**
     * Starts as `coInfo.isSign` and becomes 1 after any successful pass/reject/end operation. A
     * value of 1 sends `getOptTypeArrayRes` into the closed-or-signed menu branch, while 0 picks
     * the "sign" arrays for the remaining branches.
     */
    private int signState;  //协作签收状态
    /**
     * `editedFlag`, `deletedFlag` and `editChangedFlag` are only ever set to true here, and
     * `finishWithResult` returns them as coIsRefresh, coIsDeleted and coIsEdit.
     */
    private boolean editedFlag = false; //是否有审批操作
    private boolean deletedFlag = false; //协作是否已删除
    private boolean editChangedFlag = false; //是否已保存编辑
    private TopBar topBar;
    private MylubanWebView webView;
    /**
     * Cached result of `GetLocationInfoJob`. `onPageFinished` sets it back to null each time the
     * detail page loads, so data shown after an edit or operation is fetched again on the next JS
     * call that needs it.
     */
    private GetLocationInfoEvent.CoBindResult bindResult;
    /**
     * Overwritten by every intercepted URL, so if a second JS call arrives before the bind query
     * returns, the later call is the one replayed.
     */
    private JsCallParam pendingParam;   //根据js参数操作后，如果需要模型图纸和服务端通信，则通信完之后用。
    /**
     * Set only in `onPageFinished` (from the URL) and in the save/check-in paths. It decides what
     * the back key and the third top-bar button do.
     */
    private ViewMode mode = ViewMode.DETAIL_MODE;
    private BusyIndicator progressHelper; //保存或其它异步操作中显示的模态进度条
    private GetLocationInfoEvent.CoFileDocInfo fileDocInfo;
    private ProgressDialog progressDialog;
    private String title;
    /**
     * Seeded from `coInfo.status`, replaced by a status returned from `AddUpdateActivity`, and
     * passed to `openRectifyStatus`; `isCoClosed` reads `coInfo.status` instead.
     */
    private String status;  //记录问题整改状态变更
    /**
     * Set in `bindView` and compared in `back()` to delay finishing when the user leaves very soon
     * after opening.
     */
    private long openTime;

    /**
     * Registration is needed for the `onEventMainThread` overloads below to receive the events
     * posted by the jobs this activity starts.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through `back()`, so in edit mode the document is checked in
        // instead of the activity closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is removed so the download manager no longer calls back into this finished
        // activity, for example when a drawing download was still running.
        webView.destroy();
        ProjDocDownloadMgr.Instance().removeObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the utility's soft-keyboard layout workaround so the web form stays usable while
        // typing.
        KeyboardUtils.fixAndroidBug5497(this);
    }

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_collaboration_detail);

        openTime = System.currentTimeMillis();
        // The intent must carry this extra; without it `coInfo` is null and the next line fails
        // before any view is bound.
        coInfo = (CollaborationEntity.BVCollaborationInfo) getIntent().getSerializableExtra("CollaborationDetailActivity.BVCollaborationInfo");
        coid = coInfo.coid;
        isCollaborator = coInfo.isCollaborator;
        isCreator = coInfo.isCreator;
        signState = coInfo.isSign;
        // The coid is appended to the hash route unencoded. `onPageFinished` recognises this page
        // by the "coopdetail" text in its URL.
        detailUrl = ApiConfig.baseUrl() + "/bimco4pp-h5/#/coopdetail/?coid=" + coid;

        topBar = getViewById(R.id.topbar_collaboration_detail);
        webView = getViewById(R.id.wv_collaboration_detail);
        status = coInfo.status;//记录问题整改状态变更
        // Used only for the modal "submitting" state of an edit-mode save; the optType 9 handler
        // dismisses it.
        progressHelper = new BusyIndicator(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        // Passing -1 for the third button leaves it hidden; `onPageFinished` later sets an icon
        // once the page has loaded.
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, coInfo.name, R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                back();
            }
        });
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                // The same button means "more actions" in detail mode and "complete" in edit mode.
                switch (mode) {
                    case DETAIL_MODE:
                        AlertDialog.Builder normalDialog = new AlertDialog.Builder(CollaborationDetailActivity.this);
                        // `onClick` re-reads the labels and switches on their text, so every label
                        // in the chosen array must match a case string exactly. A label with no
                        // matching case does nothing.
                        normalDialog.setItems(getOptTypeArrayRes(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String[] listItems = getOptTypeArray();
                                switch (listItems[which]) {

                                    case "添加更新":
                                        // Either of the two function permissions is enough; the
                                        // dialog names only "添加更新".
                                        if (!PermissionManager.getInstance().isFunctionAllowed("添加更新") && !PermissionManager.getInstance().isFunctionAllowed("管理协作")) {
                                            PermissionManager.getInstance().showNoPermissionDialog(CollaborationDetailActivity.this, "添加更新");
                                            return;
                                        }
                                        // A rectify-type collaboration that is still open and has
                                        // `signState` other than 1 goes to the status-update
                                        // screen. Every other case opens the general update screen
                                        // with request code 11, whose result `onActivityResult`
                                        // handles.
                                        if (isRectifyType(coInfo.typeId)
                                                && !isCoClosed()
                                                && signState != 1) {

                                            AddUpdateActivity.openRectifyStatus(CollaborationDetailActivity.this, coid, status);
                                        } else {
                                            Intent resultIntent = new Intent(CollaborationDetailActivity.this, AddUpdateActivity.class);
                                            resultIntent.putExtra("CollaborationFragment.coid", coid);
                                            startActivityForResult(resultIntent, 11);
                                        }
                                        break;
                                    case "编辑":
                                        isEdit = true;
                                        // Editing starts only after the check-out job succeeds.
                                        // The `CheckOutEvent` handler then asks the page to enter
                                        // editing.
                                        markCheckOut();
                                        break;
                                    case "分享":
                                        requestShareUrl();
                                        collectLog(5);
                                        break;
                                    case "删除":
                                        //判断是否有删除他人协作权限
                                        if (!isCollaborator && !isCreator && !PermissionManager.getInstance().isFunctionAllowed("删除他人协作")) {
                                            PermissionManager.getInstance().showNoPermissionDialog(CollaborationDetailActivity.this, "删除他人协作");
                                            return;
                                        }
                                        confirmDelete();
                                        break;
                                    case "通过":
                                        // The refresh flag for the caller is set as soon as the
                                        // option is picked. The server operation runs only if the
                                        // user confirms.
                                        editedFlag = true;
                                        showConfirmDialog("提交后不能再修改，确认通过？", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Sends `CoOperationType.Pass`, whose value is 6;
                                                // Reject and Done below send 7 and 8.
                                                doCollaborationOperation(CoOperationType.Pass.getValue());
                                                collectLog(2);
                                            }
                                        });
                                        break;
                                    case "拒绝":
                                        editedFlag = true;
                                        showConfirmDialog("提交后不能再修改，确认拒绝？", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                doCollaborationOperation(CoOperationType.Reject.getValue());
                                                collectLog(3);
                                            }
                                        });
                                        break;
                                    case "结束":
                                        editedFlag = true;
                                        showConfirmDialog("结束后不能再修改，是否继续？", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                doCollaborationOperation(CoOperationType.Done.getValue());
                                                collectLog(4);
                                            }
                                        });
                                        break;
                                }
                            }
                        }).show().setCanceledOnTouchOutside(true);//点击外部可取消
                        break;
                    case EDIT_MODE:
                        // Calls `coEditTitle()` first, then `coEditSave('1')`. The page answers
                        // with an optType 9 call whose handler dismisses this indicator and then
                        // reloads or reports an error.
                        isEdit = false;
                        webView.callJs("coEditTitle()");
                        webView.callJs("coEditSave('1')");
                        // The cancel listener is empty, so cancelling the indicator only hides it.
                        progressHelper.show("正在提交...", new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
                        DensityUtils.hideSoftKeyboard(CollaborationDetailActivity.this);
                        collectLog(CoLog.Function.EDIT_CO.getValue());
                        break;
                }
            }
        });

        //此Activity只会有两种状态
        webView.setWebViewClient(new LubanWebView.LubanWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The base client's decision stays the answer for any URL that is not a JS call.
                boolean rc = super.shouldOverrideUrlLoading(view, url);
                try {
                    // Decoded first so the JSON after "param=" is readable by `parseJsParam`.
                    String decodeurl = URLDecoder.decode(url, "utf-8");
                    pendingParam = parseJsParam(decodeurl);
                    if (pendingParam != null) {
                        // optTypes 8, 9 and 10 run at once. Any other type needs bind data, so
                        // when `bindResult` is null it is fetched first and `pendingParam` is
                        // replayed from the `CoBindResult` handler. For example, a first picture
                        // tap (optType 6) leads to `loadCoBindInfo()`, and on success
                        // `handleJsParam(pendingParam)` runs.
                        if (bindResult == null && pendingParam.optType != 8 && pendingParam.optType != 9 && pendingParam.optType != 10) {
                            loadCoBindInfo();
                        } else {
                            handleJsParam(pendingParam);
                        }
                        // Returning true keeps the web view from navigating to the call URL
                        // itself.
                        rc = true;
                    }
                } catch (UnsupportedEncodingException e) {
                    // If decoding fails, nothing is parsed and the base client's answer is
                    // returned.
                    e.printStackTrace();
                }
                return rc;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hides the third button while a page loads, so the menu or save cannot be used
                // mid-navigation.
                topBar.setThirdBtnUI(-1);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Mode and button change only when the page loaded without error, so a failed load
                // keeps the previous mode.
                if (view instanceof LubanWebView && !((LubanWebView) view).isError()) {
                    if (url.contains("coopdetail")) {
                        //只有管理协作或协作是自己的或协作签署了才能有更多
                        if (!PermissionManager.getInstance().isFunctionAllowed("管理协作") && !isCollaborator && !isCreator && !coInfo.contract) {
                            topBar.setThirdBtnUI(-1);
                        } else {
                            topBar.setThirdBtnUI(R.drawable.topbar_more_selector);
                        }
                        mode = ViewMode.DETAIL_MODE;
                        // Clearing the cache here makes the next model, document or picture call
                        // query the bind info again.
                        bindResult = null;
                    } else if (url.contains("editdetail")) {
                        // Any loaded URL containing "editdetail" puts the activity into edit mode
                        // with the complete icon.
                        topBar.setThirdBtnUI(R.drawable.topbar_complete_selector);
                        mode = ViewMode.EDIT_MODE;
                    }
                }
            }
        });

        // The first load bypasses the cache; later reloads use `loadUrlWithToken`.
        webView.loadUrlNoCache(detailUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 11; any other result, including
        // cancel, leaves the page as it is.
        if (requestCode == 11 && resultCode == 11) {
            if (data != null) {
                //更新问题整改状态
                String statusChange = data.getStringExtra("CollaborationDetailActivity.problemRectifyStatus");
                if (statusChange != null) {
                    status = statusChange;
                }
                // Missing extras default to 0, so only an explicit 1 marks the list for reload.
                int reloadCoDetailOrRefreshCoList = data.getIntExtra("CollaborationDetailActivity.reloadCoDetailOrRefreshCoList", 0);
                if (reloadCoDetailOrRefreshCoList == 1) {
                    //标记协作需要刷新
                    markCoRefresh();
                }
            }
            if ((detailUrl != null)) {
                // The detail page reloads whenever the update screen returns result 11, even when
                // `data` is null.
                webView.loadUrlWithToken(detailUrl);
            }
        }
    }

    private void back() {
        switch (mode) {
            case DETAIL_MODE:
                // When back is pressed within 1500 ms of `bindView`, finishing is posted 800 ms
                // later. For example, back at 600 ms closes the screen at about 1400 ms.
                if (System.currentTimeMillis() - openTime < 1500) {
                    AppContext.getHandler().postDelayed(new Runnable() {
                        public void run() {
                            finishWithResult();
                        }
                    }, 800);
                } else {
                    finishWithResult();
                }
                break;
            case EDIT_MODE:
                // Leaving edit mode does not close the screen. It checks the document in with
                // reload set, and the `CheckInEvent` handler returns to detail mode.
                isEdit = false;
                checkIn(true);
                break;
        }
    }

    /**
     * Every normal exit goes through here with result code 102 and the three change flags;
     * `sendRefreshBroadcastAndFinish` is the exit that sets no result.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("coIsRefresh", editedFlag);
        intent.putExtra("coIsDeleted", deletedFlag);
        intent.putExtra("coIsEdit", editChangedFlag);
        setResult(102, intent);
        finish();
    }

    private void markCoRefresh() {
        // Sets the shared reload flag on the `CoReloadState` singleton; this class never reads or
        // clears it.
        CoReloadState.getInstance().needReload = true;
    }

    /**
     * 判断是不是问题整改类型
     */
    private boolean isRectifyType(String typeId) {
        // Looks up the type by typeId in `TroubleLibrary`'s list, taking the first match. Only the
        // name "问题整改" yields true. A missing list, an unknown id or any other name, listed or not,
        // yields false.
        GetCooperationTypeEvent.CoTypeVo foundVo = null;
        List<GetCooperationTypeEvent.CoTypeVo> coTypeVos = TroubleLibrary.getInstance().troubleList;
        if (coTypeVos != null) {
            for (GetCooperationTypeEvent.CoTypeVo typeVo : coTypeVos) {
                if (typeVo.typeId.equals(typeId)) {
                    foundVo = typeVo;
                    break;
                }
            }
        }
        if (foundVo != null) {
            switch (foundVo.name) {
                case "现场签证":
                case "阶段报告":
                case "方案报审":
                case "方案会签":
                case "图纸变更":
                    return false;
                case "问题整改":
                    return true;
            }
        }

        return false;
    }

    private boolean isCoClosed() {
        // A null `coInfo` counts as closed. Otherwise three exact status texts count as closed and
        // every other status as open.
        return coInfo == null
                || coInfo.status.equals("已结束")
                || coInfo.status.equals("已通过")
                || coInfo.status.equals("已拒绝");
    }

    /**
     * The feature flag picks between two families of arrays, the ones ending in 2 being used when
     * it is off. Checks run in order: closed or signed, manager permission, collaborator, everyone
     * else. Example: feature on, open, `signState` 0, collaborator without the manager permission
     * gives `co_optType_responsible_sign`. A `signState` other than 0 or 1 picks the unSign
     * variant.
     */
    private int getOptTypeArrayRes() {
        if (AppConfig.isFeatureEnabled()) {
            if (isCoClosed()
                    || signState == 1) {

                return R.array.co_optType_irresponsible_unSign;
            } else if (PermissionManager.getInstance().isFunctionAllowed("管理协作")) {
                return R.array.co_optType_responsible_sign;
            } else if (isCollaborator) {
                return signState == 0 ? R.array.co_optType_responsible_sign : R.array.co_optType_responsible_unSign;
            } else {
                return signState == 0 ? R.array.co_optType_irresponsible_sign : R.array.co_optType_irresponsible_unSign;
            }
        } else if (isCoClosed()
                || signState == 1) {
            return R.array.co_optType_irresponsible_unSign2;
        } else if (PermissionManager.getInstance().isFunctionAllowed("管理协作")) {
            return R.array.co_optType_responsible_sign2;
        } else if (isCollaborator) {
            return signState == 0 ? R.array.co_optType_responsible_sign2 : R.array.co_optType_responsible_unSign2;
        } else {
            return signState == 0 ? R.array.co_optType_irresponsible_sign2 : R.array.co_optType_irresponsible_unSign2;
        }
    }

    /**
     * Resolves the same resource id again at click time so `which` indexes the labels that were
     * listed.
     */
    private String[] getOptTypeArray() {
        return getResources().getStringArray(getOptTypeArrayRes());
    }

    /**
     * Filled from the JSON in a JS call URL; keys that are absent or JSON null keep Java defaults
     * (0, null, false).
     */
    class JsCallParam {
        public int optType;
        public String coid;
        public String fileUUID;
        public boolean isPreview;
        public int index;
        public String title;
        public boolean isSuccess;
        public String message;
        public boolean isException;
    }

    /**
     * Takes the text after the first "param=" and parses it as JSON. With
     * "…?param={"optType":2,"fileUUID":"u1"}" the result has optType 2, fileUUID "u1" and
     * isPreview false. Text after a second "param=" is dropped. No "param=", an empty value, bad
     * JSON or a missing optType all give null.
     */
    private JsCallParam parseJsParam(String url) {
        String param, jsProtocol = "param=";
        JsCallParam jsParam = new JsCallParam();
        param = "";
        if (url.contains(jsProtocol)) {
            String[] urlBlocks = url.split(jsProtocol, -1);
            param = urlBlocks[1];
        }

        if (param.isEmpty()) {
            return null;
        }

        try {
            JSONObject paramObj = new JSONObject(param);
            // optType is the only required key; `getInt` throws when it is absent, and the catch
            // below turns that into null.
            jsParam.optType = paramObj.getInt("optType");
            // `isNull` is true both for a missing key and for an explicit JSON null, so neither
            // overwrites the default.
            if (!paramObj.isNull("coid"))
                jsParam.coid = paramObj.getString("coid");
            if (!paramObj.isNull("fileUUID"))
                jsParam.fileUUID = paramObj.getString("fileUUID");
            if (!paramObj.isNull("isPreview"))
                jsParam.isPreview = paramObj.getBoolean("isPreview");
            if (!paramObj.isNull("index"))
                jsParam.index = paramObj.getInt("index");
            if (!paramObj.isNull("title"))
                jsParam.title = paramObj.getString("title");
            if (!paramObj.isNull("isSuccess"))
                jsParam.isSuccess = paramObj.getBoolean("isSuccess");
            if (!paramObj.isNull("message"))
                jsParam.message = paramObj.getString("message");
            if (!paramObj.isNull("isException"))
                jsParam.isException = paramObj.getBoolean("isException");
        } catch (JSONException e) {
            // A null result makes `shouldOverrideUrlLoading` treat the URL as an ordinary
            // navigation.
            jsParam = null;
            Logger.logException(BaseActivity.TAG, e);
        }
        return jsParam;
    }

    /**
     * Null params and optTypes with no case are ignored. Cases 1, 2, 6 and 7 read `bindResult`;
     * cases 8 to 11 use only the param and fields.
     */
    private void handleJsParam(JsCallParam jsParam) {
        if (jsParam != null) {
            switch (jsParam.optType) {
                case 1://查看模型图纸
                    // `handleBindResult` accepts a null result and then does nothing.
                    handleBindResult(bindResult);
                    collectLog(CoLog.Function.CHECK_MODEL.getValue());
                    break;
                case 2://查看文档
                    // The document is found by uuid in the bind data. A pdf opens in the PDF
                    // previewer, an image opens as a one-photo preview, and anything else goes to
                    // `DocOpener`. No match or no extension does nothing.
                    fileDocInfo = findFileDoc(jsParam.fileUUID);
                    if (fileDocInfo != null) {
                        String fileExt = FileUtils.getFileExtension(fileDocInfo.name);
                        if (fileExt != null) {
                            // The comparison is case-sensitive, so an upper-case extension falls
                            // through to the image check or to `DocOpener`.
                            if (fileExt.equals("pdf")) {
                                openPdf(fileDocInfo);
                            } else if (TextValidator.isImageSuffix(fileExt)) {
                                Intent intent = new Intent(this, PreviewPhotoActivity.class);
                                ArrayList<PhotoInfo> picUUIDs = new ArrayList<>();
                                PhotoInfo photoInfo = new PhotoInfo();
                                // The preview gets a one-item list and opens at position 0.
                                photoInfo.path = photoInfo.thumbPath = fileDocInfo.uuid;
                                photoInfo.downURL = fileDocInfo.fileUrl;
                                photoInfo.size = fileDocInfo.size;
                                photoInfo.name = coInfo.name;
                                photoInfo.type = 1;
                                picUUIDs.add(photoInfo);
                                // `PhotoSelectCache` carries the list to `PreviewPhotoActivity`,
                                // so it must be filled before the activity starts.
                                PhotoSelectCache.getInstance().setPhotoList(picUUIDs);
                                intent.putExtra("photo_position", 0);
                                startActivity(intent);
                            } else {
                                // Non-pdf, non-image files are described to `DocOpener` with the
                                // uuid from the page call and the preview flag from JS.
                                GetProjDocEvent.DocInfo docInfo = new GetProjDocEvent.DocInfo();
                                docInfo.docId = fileDocInfo.docid;
                                docInfo.fileMd5 = fileDocInfo.md5;
                                docInfo.fileuuid = jsParam.fileUUID;
                                docInfo.filename = fileDocInfo.name;
                                docInfo.filesize = fileDocInfo.size;

                                docInfo.ppid = fileDocInfo.ppid;

                                docInfo.isPreview = jsParam.isPreview;

                                // An empty file name gives an empty extension rather than asking
                                // `FileUtils`.
                                docInfo.extension = TextUtils.isEmpty(docInfo.filename) ? "" : FileUtils.getFileExtension(fileDocInfo.name);
                                DocOpener.openDoc(this, docInfo);
                            }
                        }
                    }
                    break;
                case 6://查看大图
                    // Case 6 opens every bound picture and starts at the one whose uuid the page
                    // sent. `findPicturePosition` falls back to 0 when none matches.
                    if (bindResult != null && bindResult.pictures != null && !bindResult.pictures.isEmpty()) {
                        Intent intent = new Intent(this, PreviewPhotoActivity.class);
                        ArrayList<PhotoInfo> picUUIDs = buildPictureList();
                        if (picUUIDs != null && !picUUIDs.isEmpty()) {
                            PhotoSelectCache.getInstance().setPhotoList(picUUIDs);
                            intent.putExtra("photo_position", findPicturePosition(jsParam.fileUUID));
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 7://查看评论中的图片
                    if (bindResult != null && bindResult.comments != null) {
                        // The page supplies the comment's list index, which is used directly with
                        // `get`.
                        GetLocationInfoEvent.CoCommentInfo coCommentInfo = bindResult.comments.get(jsParam.index);
                        if (coCommentInfo != null && coCommentInfo.docs != null && !coCommentInfo.docs.isEmpty()) {
                            // The photo list holds only image-suffix documents, so the position is
                            // counted within that filtered list, not among all the comment's
                            // documents.
                            ArrayList<PhotoInfo> photoInfoList = buildCommentPhotoList(coCommentInfo.docs);
                            int position = findPhotoPosition(jsParam.fileUUID, photoInfoList);
                            GetLocationInfoEvent.CoCommentDocInfo foundDoc = findCommentDoc(coCommentInfo.docs, jsParam.fileUUID);
                            // An image opens in the preview. A non-image opens through `DocOpener`
                            // only when its uuid equals the requested one, which fails when
                            // `findCommentDoc` matched an empty uuid. Other cases show "资料不存在".
                            if (foundDoc != null) {
                                if (TextValidator.isImageSuffix(foundDoc.suffix)) {
                                    Intent intent = new Intent(this, PreviewPhotoActivity.class);
                                    PhotoSelectCache.getInstance().setPhotoList(photoInfoList);
                                    intent.putExtra("photo_position", position);
                                    startActivity(intent);
                                } else if (foundDoc.uuid != null && foundDoc.uuid.equals(jsParam.fileUUID)) {
                                    GetProjDocEvent.DocInfo docInfo = new GetProjDocEvent.DocInfo();
                                    docInfo.docId = foundDoc.docId;
                                    docInfo.fileMd5 = foundDoc.md5;
                                    docInfo.fileuuid = foundDoc.uuid;
                                    docInfo.filename = foundDoc.name;
                                    docInfo.filesize = foundDoc.size;
                                    docInfo.isPreview = jsParam.isPreview;
                                    docInfo.extension = TextUtils.isEmpty(docInfo.filename) ? "" : FileUtils.getFileExtension(foundDoc.name);
                                    DocOpener.openDoc(this, docInfo);
                                } else {
                                    Toast.makeText(this, "资料不存在", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "资料不存在", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case 8:
                    // The title is only stored here; the optType 9 success branch puts it on the
                    // top bar.
                    title = jsParam.title;
                    break;
                case 9:
                    // Closes the submit indicator shown by the edit-mode complete button.
                    progressHelper.dismiss();
                    // The failure branch runs only when isSuccess is false and the message is not
                    // the text "undefined". For example, isSuccess false with message "undefined"
                    // takes the success branch below.
                    if (!jsParam.isSuccess &&
                            (jsParam.message == null || !jsParam.message.equals("undefined"))) {

                        // For these two validation messages no dialog is shown and mode stays
                        // EDIT_MODE, so the user can correct the form.
                        if (!TextUtils.isEmpty(jsParam.message) && (jsParam.message.contains("协作主题不能为空")
                                || jsParam.message.contains("隐患内容、隐患说明不能为空"))) {

                            return;
                        }

                        new AlertDialog.Builder(this)
                                .setTitle(getResources().getString(R.string.prompt_title))
                                .setMessage(jsParam.message != null ? jsParam.message :
                                        NetworkUtil2.getNetworkType(this) == -1 ? AppStrings.noNetworkMessage : AppStrings.errorMessage)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if ((detailUrl != null)) {
                                            webView.loadUrlWithToken(detailUrl);
                                        }
                                        // Confirming the dialog reloads the detail page and
                                        // returns to detail mode, dropping the unsaved edit.
                                        mode = ViewMode.DETAIL_MODE;
                                    }
                                })
                                .setCancelable(true).show();
                    } else {
                        // A successful save marks the edit for the caller and the list for reload.
                        // The title shown is whatever optType 8 last stored.
                        editChangedFlag = true;
                        if ((detailUrl != null)) {
                            webView.loadUrlWithToken(detailUrl);
                        }
                        topBar.setTitle(title);
                        markCoRefresh();
                        mode = ViewMode.DETAIL_MODE;
                    }
                    break;
                case 10:
                    // optType 10 ends the screen only when the page flags an exception; otherwise
                    // it does nothing.
                    if (jsParam.isException) {
                        showErrorAndExit(jsParam.message);
                    }
                    break;
                case 11:
                    //只在首次查看动态时记录
                    if (isFirstLook) {
                        isFirstLook = false;
                        collectLog(CoLog.Function.LOOK_DYNA.getValue());
                    }
                    break;
            }
        }
    }

    /**
     * 打开Pdf
     */
    private void openPdf(GetLocationInfoEvent.CoFileDocInfo fileDocInfo) {
        // Copies the document fields into the previewer's short form and passes coid and
        // `signState` on with the collaboration entry type.
        PreviewPDFActivity.DocInfoShort docInfoShort = new PreviewPDFActivity.DocInfoShort();
        docInfoShort.name = fileDocInfo.name;
        docInfoShort.uuid = fileDocInfo.uuid;
        docInfoShort.needSign = fileDocInfo.needSign;
        docInfoShort.md5 = fileDocInfo.md5;
        docInfoShort.docId = fileDocInfo.docid;
        docInfoShort.sourceType = fileDocInfo.sourceType;

        PreviewPDFActivity.launch(this, PreviewPDFActivity.ENTER_TYPE_COLLABORATION, docInfoShort, coid, signState);
    }


    /**
     * Returns the first bound document with the given uuid, or null when there is no bind data, no
     * documents or no match.
     */
    private GetLocationInfoEvent.CoFileDocInfo findFileDoc(String fileUUID) {
        if (bindResult != null && bindResult.docs != null && !bindResult.docs.isEmpty()) {
            for (GetLocationInfoEvent.CoFileDocInfo docInfo : bindResult.docs) {
                if (docInfo.uuid.equals(fileUUID))
                    return docInfo;
            }
        }
        return null;
    }

    /**
     * Converts every bound picture for the previewer; returns null when there are none. Unnamed
     * pictures get `coInfo.name`, a timestamp, a counter that steps by 3 and the 1-based index.
     * For example, an unnamed third picture gets the name, a timestamp, "7" and "(3)". Named
     * pictures still advance both counters.
     */
    private ArrayList<PhotoInfo> buildPictureList() {
        if (bindResult != null && bindResult.pictures != null && !bindResult.pictures.isEmpty()) {
            ArrayList<PhotoInfo> photoInfoList = new ArrayList<>();
            int i = 1;
            int index = 1;
            for (GetLocationInfoEvent.CoPictureInfo pictureInfo : bindResult.pictures) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.thumbPath = pictureInfo.thumbnailUuid;
                photoInfo.path = pictureInfo.uuid;
                photoInfo.downURL = pictureInfo.fileUrl;
                photoInfo.size = pictureInfo.size;
                //自动命名
                if (TextUtils.isEmpty(pictureInfo.name)) {
                    photoInfo.name = coInfo.name + formatTimestampName(i + "") + "(" + index + ")";
                } else {
                    photoInfo.name = pictureInfo.name;
                }
                i += 3;
                index += 1;
                photoInfo.type = 1;
                photoInfoList.add(photoInfo);
            }
            return photoInfoList;
        }
        return null;
    }

    /**
     * An empty or "null" uuid (any letter case) matches the first picture without a uuid.
     * Otherwise the uuids are compared exactly. For pictures [a, "", c], "NULL" gives 1, "c" gives
     * 2 and an unknown uuid gives 0.
     */
    private int findPicturePosition(String fileUUID) {
        int pos = 0;
        if (bindResult != null && bindResult.pictures != null && !bindResult.pictures.isEmpty()) {
            for (GetLocationInfoEvent.CoPictureInfo pictureInfo : bindResult.pictures) {
                if ((TextUtils.isEmpty(fileUUID) || fileUUID.toLowerCase().equals("null")) &&
                        TextUtils.isEmpty(pictureInfo.uuid))
                    return pos;

                if (!TextUtils.isEmpty(pictureInfo.uuid) && pictureInfo.uuid.equals(fileUUID)) {
                    return pos;
                }
                pos++;
            }
        }
        return 0;
    }

    /**
     * 构建评论中的图片列表参数
     *
     * @param docInfos 评论中的资料
     */
    private ArrayList<PhotoInfo> buildCommentPhotoList(List<GetLocationInfoEvent.CoCommentDocInfo> docInfos) {
        ArrayList<PhotoInfo> photoInfoList = new ArrayList<>();
        int i = 1;
        int index = 1;
        for (GetLocationInfoEvent.CoCommentDocInfo docInfo : docInfos) {
            if (TextValidator.isImageSuffix(docInfo.suffix)) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.thumbPath = docInfo.thumbnailUuid;
                photoInfo.path = docInfo.uuid;
                if (ProjDocUtils.isFileDownloaded(photoInfo.path)) {
                    photoInfo.name = queryLocalFileName(docInfo.uuid);
                } else {
                    photoInfo.name = coInfo.name + formatTimestampName(i + "") + "(" + index + ")";
                }

                photoInfo.downURL = docInfo.fileUrl;
                photoInfo.size = docInfo.size == null ? 0 : docInfo.size.longValue();

                i += 3;
                index += 1;
                photoInfo.type = 1;
                photoInfoList.add(photoInfo);
            }
        }
        return photoInfoList;
    }

    /**
     * Uses the same matching rule as `findPicturePosition`, but on `PhotoInfo.path`. When nothing
     * matches it returns the list size rather than 0.
     */
    private int findPhotoPosition(String picUUID, ArrayList<PhotoInfo> photoInfoList) {
        int pos = 0;
        for (PhotoInfo photoInfo : photoInfoList) {
            if ((TextUtils.isEmpty(picUUID) || picUUID.toLowerCase().equals("null")) &&
                    TextUtils.isEmpty(photoInfo.path)) {
                return pos;
            }

            if (!TextUtils.isEmpty(photoInfo.path) && photoInfo.path.equals(picUUID)) {
                return pos;
            }
            pos++;
        }

        return pos;
    }

    /**
     * Searches all of the comment's documents, not only images, with the same empty-or-"null"
     * rule. It returns null for a null or empty list or when nothing matches.
     */
    private GetLocationInfoEvent.CoCommentDocInfo findCommentDoc(List<GetLocationInfoEvent.CoCommentDocInfo> docInfos, String picUUID) {
        if (docInfos != null && !docInfos.isEmpty()) {
            for (GetLocationInfoEvent.CoCommentDocInfo docInfo : docInfos) {
                if ((TextUtils.isEmpty(picUUID) || picUUID.toLowerCase().equals("null")) &&
                        TextUtils.isEmpty(docInfo.uuid))
                    return docInfo;

                if (!TextUtils.isEmpty(docInfo.uuid) && docInfo.uuid.equals(picUUID))
                    return docInfo;
            }
        }
        return null;
    }

    //弹出确认对话框
    private void showConfirmDialog(String message, DialogInterface.OnClickListener handler) {
        // The negative button has no listener, so "取消" only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.prompt_title))
                .setMessage(message)
                .setPositiveButton("确定", handler)
                .setNegativeButton("取消", null)
                .show();
    }


    /**
     * Queries bind info for this coid behind a busy indicator. The answer arrives in
     * `onEventMainThread(CoBindResult)`, which replays `pendingParam`.
     */
    public void loadCoBindInfo() {
        GetLocationInfoEvent.CoBindQuery cbq = new GetLocationInfoEvent.CoBindQuery(coInfo.coid,
                false);

        GetLocationInfoJob job = new GetLocationInfoJob(cbq);
        startJobWithBusyIndicator(job, R.string.searching);
    }

    /**
     * On success the result is cached before `pendingParam` is replayed, because the handlers read
     * `bindResult`. An already handled error does nothing, code 1005 goes to `showErrorAndExit`,
     * and any other error shows a toast and closes the screen with a result.
     */
    public void onEventMainThread(GetLocationInfoEvent.CoBindResult res) {
        dismissBusyIndicator();
        if (res.isSucc) {
            bindResult = res;
            handleJsParam(pendingParam);
        } else {
            if (res.isExceptionHandled) {
                // do nothing
            } else {
                if (res.errCode == 1005) {
                    showErrorAndExit(res.errMsg);
                } else {
                    Toast.makeText(this, res.getErrMsg(), Toast.LENGTH_LONG).show();
                    finishWithResult();
                }
            }
        }
    }

    /**
     * Operation codes sent as `operationType` to the server; this class uses only Pass, Reject and
     * Done.
     */
    public enum CoOperationType {
        Launch(1),
        View(2),
        Add(3),
        Sign(4),
        Signature(5),
        Pass(6),
        Reject(7),
        Done(8);

        private int value = 0;

        CoOperationType(int types) {
            this.value = types;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The result comes back as `DoCollaborationResult` to the handler below.
     */
    private void doCollaborationOperation(int operationType) {
        CollaborationOperationEvent.DoCollaborationParam arg = new CollaborationOperationEvent.DoCollaborationParam();
        arg.operationType = operationType;
        arg.coid = this.coid;

        startJobWithBusyIndicator(new CollaborationOperationJob(arg), "正在提交...");
    }

    /**
     * On success the list is marked for reload and `signState` becomes 1, so the next menu uses
     * the closed-or-signed arrays. The page reload then clears `bindResult` in `onPageFinished`.
     * Failures follow the same handled / 1005 / toast split as the other handlers, but without
     * closing the screen.
     */
    public void onEventMainThread(CollaborationOperationEvent.DoCollaborationResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            markCoRefresh();
            signState = 1;
            Toast.makeText(this, "操作成功", Toast.LENGTH_LONG).show();
            if ((detailUrl != null)) {
                webView.loadUrlWithToken(detailUrl);
            }
        } else {
            if (result.isExceptionHandled) {
                // do nothing
            } else {
                if (result.errCode == 1005) {
                    showErrorAndExit(result.errMsg);
                } else {
                    Toast.makeText(this, result.errMsg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * A non-empty server message wins and is shown as a toast. Otherwise only the first bind
     * entry's `bindType` decides the action. A null result or empty bind list does nothing, and
     * unknown types show the "not supported" toast.
     */
    private void handleBindResult(GetLocationInfoEvent.CoBindResult coBindResult) {
        if (coBindResult != null && coBindResult.message != null && !coBindResult.message.isEmpty()) {
            showToast(coBindResult.message);
        } else if (coBindResult != null && coBindResult.coBind != null && !coBindResult.coBind.isEmpty()) {
            GetLocationInfoEvent.CoBindInfo bindInfo = coBindResult.coBind.get(0);
            // This local `coInfo` is the project info from the bind result and hides the
            // activity's collaboration field within this method.
            GetProjectInfoByPpidEvent.ProjectCoInfo coInfo = coBindResult.coInfo;
            switch (bindInfo.bindType) {
                case 0: //不绑定模型图纸
                    Toast.makeText(this, "当前协同没有关联模型", Toast.LENGTH_LONG).show();
                    break;
                case 1: //进入项目
                    IBimServiceImpl.getBimService().selectCoProject(coInfo);
                    break;
                case 2: //按Handle打开模型图纸
                    openModelGraph(coBindResult);
                    break;
                case 3: //按条件查询并打开模型图纸
                    // When the project's location tree is extracted, all bind entries go to
                    // `ChooseBuweiCompTypeActivity` as `BimBinds`. Otherwise they are flattened
                    // into a `CompTypeBean` tree for `ChooseCompTypeActivity`.
                    if (ProjectHelper.isCoInfoLocationTreeExtracted(coBindResult.coInfo)) {
                        ChooseBuweiCompTypeActivity.startWithBinds(this, buildBimBinds(coBindResult.coBind));
                    } else {
                        Intent intent = new Intent(CollaborationDetailActivity.this, ChooseCompTypeActivity.class);
                        intent.putExtra("CollaborationDetailActivity.comType", (Serializable) buildCompTypes(coBindResult.coBind));
                        startActivity(intent);
                    }
                    break;
                case 4: //打开图纸
                    openDwgDrawing(coBindResult);
                    break;
                case 5: //按页码打开图纸
                    openDwgDrawingAtPage(coBindResult);
                    break;
                default:
                    Toast.makeText(CollaborationDetailActivity.this, "此协作手机端暂不支持反查", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Passes the project and model identity through intent extras; the floor comes from the first
     * bind entry only. The handles of all bind entries travel separately through `BimCache`.
     */
    private void openModelGraph(GetLocationInfoEvent.CoBindResult coBindResult) {
        Intent intent = new Intent(CollaborationDetailActivity.this, SGDGraphActivity.class);
        intent.putExtra("robin_deptid", coBindResult.coInfo.deptId);
        intent.putExtra("proj_deptname", coBindResult.coInfo.deptName);
        intent.putExtra("com.luban.ProjNavigationActivity.projname", coBindResult.coInfo.projName);
        intent.putExtra("com.luban.ProjNavigationActivity.id", coBindResult.coInfo.ppid);
        intent.putExtra("com.luban.ProjNavigationActivity.type", coBindResult.coInfo.projType);
        intent.putExtra("com.luban.ProjNavigationActivity.subtype", coBindResult.coInfo.subType);
        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", coBindResult.coInfo.modelInfo.fileUUID);
        intent.putExtra("model_floor", coBindResult.coBind.get(0).floor);
        intent.putExtra("proj_ducid", coBindResult.productId);
        intent.putExtra("is_codetail_enter", true);
        if (coBindResult.coInfo != null && coBindResult.coInfo.treeFileInfo != null
                && !TextUtils.isEmpty(coBindResult.coInfo.treeFileInfo.fileUUID)) {
            // The tree file extra is added only when the project has a non-empty tree file uuid.
            intent.putExtra("com.luban.ProjNavigationActivity.buweiTreeFileuuid", coBindResult.coInfo.treeFileInfo.fileUUID);
        }
        intent.putExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", coBindResult.coInfo.isExtractLocationTree); // 是否提取部位树

        //传入分部id和名字
        intent.putExtra("com.luban.ProjNavigationActivity.sectionId", coBindResult.coInfo.sectionId);
        intent.putExtra("com.luban.ProjNavigationActivity.sectionName", coBindResult.coInfo.sectionName);

        // Cleared before refilling so handles from an earlier collaboration do not stay in the
        // shared cache.
        BimCache.INSTANCE.nValues.clear();
        BimCache.INSTANCE.nValues.addAll(buildNValues(coBindResult.coBind));

        SGDGraphActivity.launchGraphActivity(CollaborationDetailActivity.this, coBindResult.coInfo.ppid, intent);
    }

    /**
     * Copies each non-null bind entry. `projType` arrives as a string and is parsed to int. A null
     * or empty input gives an empty list.
     */
    private ArrayList<CollaborationEntity.BimBind> buildBimBinds(List<GetLocationInfoEvent.CoBindInfo> coBindInfos) {
        ArrayList<CollaborationEntity.BimBind> bimBinds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(coBindInfos)) {
            for (GetLocationInfoEvent.CoBindInfo coBindInfo : coBindInfos) {
                if (coBindInfo == null)
                    continue;

                CollaborationEntity.BimBind bimBind = new CollaborationEntity.BimBind();
                bimBind.ppid = coBindInfo.ppid;
                bimBind.projType = Integer.parseInt(coBindInfo.projType);
                bimBind.floor = coBindInfo.floor;
                bimBind.spec = coBindInfo.spec;
                bimBind.compClass = coBindInfo.compClass;
                bimBind.subClass = coBindInfo.subClass;
                bimBind.handle = coBindInfo.handle;
                bimBind.attrname = coBindInfo.attrname;
                bimBind.treePaths = coBindInfo.treePaths;

                bimBinds.add(bimBind);
            }
        }
        return bimBinds;
    }

    /**
     * A local drawing opens at once at the bound coordinates. Otherwise the activity watches
     * downloads and starts, shows or restarts the download, and `onSuccess` opens the drawing
     * later. Any other status registers the observer without starting anything.
     */
    private void openDwgDrawing(GetLocationInfoEvent.CoBindResult coBindResult) {
        if (coBindResult == null)
            return;
        DwgFile dwgFileInfo = coBindResult.docInfo;
        DownloadRecord.PROJ_DOC_STATUS projDocStat = ProjDocUtils.resolveDocStatus(1,
                dwgFileInfo.docId, dwgFileInfo.uuid);
        if (projDocStat == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST) {
            IDrawingService service = ServiceLocator.getDrawingService();
            if (service != null) {
                service.updateDrawingPlacement(dwgFileInfo, coid, coBindResult.xaxis, coBindResult.yaxis, coBindResult.zaxis, true);
            }
        } else {
            // Registered before a download starts so the completion callback cannot be missed.
            ProjDocDownloadMgr.Instance().addObserver(this);
            if (projDocStat == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD) {
                String taskId = ProjDocDownloadMgr.Instance().startDownload(buildDownloadAttr(coBindResult));
                // A null or empty task id means no download was started, so no progress dialog is
                // shown.
                if (taskId != null && !taskId.isEmpty())
                    progressDialog = ProgressDialog.show(this, "", "下载中", true, false);
            } else if (projDocStat == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
                progressDialog = ProgressDialog.show(this, "", "下载中", true, false);
            } else if (projDocStat == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD ||
                    projDocStat == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP) {
                // A failed or stopped download is resumed through the task id stored in its
                // download record for this doc id.
                DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(dwgFileInfo.docId);
                ProjDocDownloadMgr.Instance().restartDownload(downloadItem.taskId);
                progressDialog = ProgressDialog.show(this, "", "下载中", true, false);
            }
        }
    }

    /**
     * Builds the download request for bind type 4 with fixed fileType 1, DocType 4 and extension
     * "dwg". Project and document fields are filled only when present. `FileName` drops the
     * extension when `FileUtils` finds one.
     */
    public DownloadRecord.ProjDocAttr buildDownloadAttr(GetLocationInfoEvent.CoBindResult coBindResult) {
        DownloadRecord.ProjDocAttr projDocAttr = new DownloadRecord.ProjDocAttr();
        projDocAttr.fileType = 1;
        projDocAttr.DocType = 4;
        projDocAttr.FileExt = "dwg";

        if (coBindResult.coInfo != null) {
            projDocAttr.deptId = coBindResult.coInfo.deptId;
        }

        if (coBindResult.docInfo != null) {
            DwgFile dwgFileInfo = coBindResult.docInfo;
            projDocAttr.DocID = dwgFileInfo.docId;
            if (FileUtils.getFileExtension(dwgFileInfo.docName) != null)
                projDocAttr.FileName = FileUtils.getFileNameWithoutExtension(dwgFileInfo.docName);
            else
                projDocAttr.FileName = dwgFileInfo.docName;
            projDocAttr.FileUUID = dwgFileInfo.uuid;
            projDocAttr.ProjID = (long) dwgFileInfo.ppid;
        }

        return projDocAttr;
    }

    /**
     * Same flow as `openDwgDrawing`, but it opens at `pageNum` through `markDrawing` and builds
     * the request with `ProjectHelper.buildProjDocAttr`.
     */
    private void openDwgDrawingAtPage(GetLocationInfoEvent.CoBindResult coBindResult) {
        if (coBindResult == null)
            return;
        DwgFile dwgFileInfo = coBindResult.docInfo;
        DownloadRecord.PROJ_DOC_STATUS projDocStat = ProjDocUtils.resolveDocStatus(1,
                dwgFileInfo.docId, dwgFileInfo.uuid);
        if (projDocStat == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST) {
            IDrawingService service = ServiceLocator.getDrawingService();
            if (service != null) {
                service.markDrawing(dwgFileInfo, coBindResult.pageNum, coid, coBindResult.xaxis, coBindResult.yaxis, coBindResult.zaxis, true);
            }
        } else {
            ProjDocDownloadMgr.Instance().addObserver(this);
            if (projDocStat == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD) {
                String taskId = ProjDocDownloadMgr.Instance().startDownload(ProjectHelper.buildProjDocAttr(dwgFileInfo));
                if (taskId != null && !taskId.isEmpty())
                    progressDialog = ProgressDialog.show(this, "", "下载中", true, false);
            } else if (projDocStat == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
                progressDialog = ProgressDialog.show(this, "", "下载中", true, false);
            } else if (projDocStat == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD ||
                    projDocStat == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP) {
                DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(dwgFileInfo.docId);
                ProjDocDownloadMgr.Instance().restartDownload(downloadItem.taskId);
                progressDialog = ProgressDialog.show(this, "", "下载中", true, false);
            }
        }
    }

    /**
     * Start and progress events need no action; the indeterminate dialog stays up until stop,
     * failure or success.
     */
    @Override
    public void OnStart(String taskId) {

    }

    @Override
    public void onProgress(String taskId, int percent) {

    }

    @Override
    public void OnStop(String taskId) {
        // Stopping only hides the dialog; the observer stays registered for a later restart.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void OnCancle(String taskId) {
        // Cancel unregisters the observer without opening anything.
        ProjDocDownloadMgr.Instance().removeObserver(this);
    }

    @Override
    public void onFailed(String taskId, String errMsg) {
        ProjDocDownloadMgr.Instance().removeObserver(this);
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Download events for other tasks are ignored while a record for the bound drawing exists with
     * a different task id, and the observer then stays registered. For the matching task it
     * unregisters, hides the dialog and opens the drawing by bind type 4 or 5 from the cached bind
     * data.
     */
    @Override
    public void onSuccess(String taskId) {
        if (bindResult != null && bindResult.docInfo != null) {
            DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(bindResult.docInfo.docId);
            if (downloadItem != null && !TextUtils.equals(taskId, downloadItem.taskId))
                return;
        }
        ProjDocDownloadMgr.Instance().removeObserver(this);
        if (progressDialog != null)
            progressDialog.dismiss();
        // `bindResult` is null if the detail page reloaded during the download; the dialog is
        // closed but nothing opens.
        if (bindResult == null)
            return;
        GetLocationInfoEvent.CoBindInfo bindInfo = bindResult.coBind.get(0);
        if (bindInfo.bindType == 4) {
            IDrawingService service = ServiceLocator.getDrawingService();
            if (service != null) {
                service.updateDrawingPlacement(bindResult.docInfo, coid, bindResult.xaxis, bindResult.yaxis, bindResult.zaxis, true);
            }
        } else if (bindInfo.bindType == 5) {
            IDrawingService service = ServiceLocator.getDrawingService();
            if (service != null) {
                service.markDrawing(bindResult.docInfo, bindResult.pageNum, coid,
                        bindResult.xaxis, bindResult.yaxis, bindResult.zaxis, true);
            }
        }
    }

    @Override
    public void onDownloadCountChanged(int count) {

    }

    /**
     * Creates one entry per bind entry holding its handle as the raw value, all with type 6.
     */
    private ArrayList<GraphDefine.NValue> buildNValues(List<GetLocationInfoEvent.CoBindInfo> coBind) {
        ArrayList<GraphDefine.NValue> uuidList = new ArrayList<>();
        for (GetLocationInfoEvent.CoBindInfo bindInfo : coBind) {
            GraphDefine.NValue value = new GraphDefine.NValue();
            value.rawVal = bindInfo.handle;
            value.type = 6;
            uuidList.add(value);
        }
        return uuidList;
    }

    /**
     * Flattens the bind entries into a parent-linked tree with ids counted from 1; a consecutive
     * repeat of a name adds no node. Example: (F1,S1,C1,X) then (F1,S1,C1,Y) gives F1#1→0, S1#2→1,
     * C1#3→2, X#4→3, Y#5→3. The entries must arrive grouped for this to merge nodes.
     */
    public List<CompTypeBean> buildCompTypes(List<GetLocationInfoEvent.CoBindInfo> coBinds) {
        List<CompTypeBean> list = new ArrayList<CompTypeBean>();
        long index = 1;
        String floorTmp = "", specTmp = "", compClassTmp = "", subClassTmp = "";
        int size = coBinds.size();
        for (int i = 0; i < size; ++i) {
            GetLocationInfoEvent.CoBindInfo bindInfo = coBinds.get(i);

            // Entries with a spec form four levels: floor, spec, compClass, subClass. Entries
            // without one form floor, compClass, subClass, where the last two are optional.
            if (bindInfo.spec != null) {
                if (!bindInfo.floor.equals(floorTmp)) {
                    list.add(new CompTypeBean(index, 0, bindInfo.floor, 4));
                    floorTmp = bindInfo.floor;
                    // Clearing the child tracker forces the next level to be added again under the
                    // new parent, even when its name repeats. For example, spec S1 under a new
                    // floor F2 becomes a new node.
                    specTmp = "";
                    ++index;
                }

                if (!bindInfo.spec.equals(specTmp)) {
                    // The parent is found by name, searching from the end, so it is the most
                    // recently added node with that name.
                    list.add(new CompTypeBean(index, findParentTypeId(list, floorTmp), bindInfo.spec, 4));
                    specTmp = bindInfo.spec;
                    compClassTmp = "";
                    ++index;
                }

                if (!bindInfo.compClass.equals(compClassTmp)) {
                    list.add(new CompTypeBean(index, findParentTypeId(list, bindInfo.spec), bindInfo.compClass, 4));
                    compClassTmp = bindInfo.compClass;
                    subClassTmp = "";
                    ++index;
                }

                if (!bindInfo.subClass.equals(subClassTmp)) {
                    list.add(new CompTypeBean(index, findParentTypeId(list, compClassTmp), bindInfo.subClass, 4));
                    subClassTmp = bindInfo.subClass;
                    ++index;
                }
            } else {
                if (!bindInfo.floor.equals(floorTmp)) {
                    list.add(new CompTypeBean(index, 0, bindInfo.floor, 4));
                    floorTmp = bindInfo.floor;
                    compClassTmp = "";
                    ++index;
                }

                if (bindInfo.compClass != null && !bindInfo.compClass.equals(compClassTmp)) {
                    list.add(new CompTypeBean(index, findParentTypeId(list, floorTmp), bindInfo.compClass, 4));
                    compClassTmp = bindInfo.compClass;
                    subClassTmp = "";
                    ++index;
                }

                if (bindInfo.subClass != null && !bindInfo.subClass.equals(subClassTmp)) {
                    list.add(new CompTypeBean(index, findParentTypeId(list, compClassTmp), bindInfo.subClass, 4));
                    subClassTmp = bindInfo.subClass;
                    ++index;
                }
            }
        }
        return list;
    }

    /**
     * Scans backwards and returns the id of the latest node with this name, or 0, the root parent,
     * when none matches.
     */
    private long findParentTypeId(List<CompTypeBean> list, String typeName) {
        long id = 0;

        for (int i = list.size() - 1; i > -1; --i) {
            if (list.get(i).name.equals(typeName)) {
                id = list.get(i).id;
                break;
            }
        }
        return id;
    }

    /**
     * CheckOut当前文档，然后在回调里调用JS编辑协作详情
     */
    private void markCheckOut() {
        // The job's outcome arrives in `onEventMainThread(CheckOutEvent)`.
        startJobWithBusyIndicator(new CheckOutJob(coid), "正在签出...");
    }


    /**
     * @param reloadUrl 是否重新加载网页
     */
    public void checkIn(boolean reloadUrl) {
        // `reloadUrl` comes back in the event as `isReloadUrl` and decides whether the detail page
        // reloads after check-in.
        startJobWithBusyIndicator(new CheckInJob(coid, reloadUrl), "正在签入...");
    }

    /**
     * On success it asks the page to start editing; mode changes only when a URL containing
     * "editdetail" finishes loading. Failures follow the handled / 1005 / toast split.
     */
    public void onEventMainThread(CheckOutEvent event) {
        dismissBusyIndicator();
        if (event.isSucc) {
            webView.callJs("bvcoEditDetail()");
        } else {
            if (event.isExceptionHandled) {
                // do nothing
            } else {
                if (event.errCode == 1005) {
                    showErrorAndExit(event.errMsg);
                } else {
                    Toast.makeText(this, event.errMsg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Returns to detail mode whatever the outcome. A failure shows a non-cancelable dialog on the
     * app's current activity, and confirming it reloads the detail page.
     */
    public void onEventMainThread(CheckInEvent event) {
        dismissBusyIndicator();
        mode = ViewMode.DETAIL_MODE;
        if (event.isSucc) {
            if ((detailUrl != null) && event.isReloadUrl) {
                webView.loadUrlWithToken(detailUrl);
            }
        } else {
            new AlertDialog.Builder(AppContext.getInstance().getCurrentActivity())
                    .setTitle(getResources().getString(R.string.prompt_title))
                    .setMessage(event.errMsg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if ((detailUrl != null)) {
                                webView.loadUrlWithToken(detailUrl);
                            }
                        }
                    })
                    .setCancelable(false).show();
        }
    }

    private void requestShareUrl() {
        // The share data arrives in the `GetCoShareUrlEvent` handler.
        startJobWithBusyIndicator(new GetCoShareUrlJob(coid), "请稍候...");
    }

    //取分享链接
    public void onEventMainThread(GetCoShareUrlEvent event) {
        dismissBusyIndicator();

        if (event.isSucc) {
            GetCoShareUrlEvent.CoShareInfo data = event.result;
            String desc = data.desc,
                    appTitle = String.format("[%s]%s", data.maker, data.name);

            ShareUtils.share(this,
                    "描述: " + (desc != null ? desc : ""),
                    data.url,
                    appTitle,
                    data.picUrl,
                    AppConfig.getShareLogoPath());
        } else if (!event.isExceptionHandled) {
            // Error code 1005 shows a non-cancelable dialog. Its confirm button broadcasts this
            // coid and finishes without setting a result. Other unhandled errors only show a
            // toast.
            if (event.errCode == 1005) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage(event.errMsg != null && !event.errMsg.isEmpty() ? event.errMsg : "当前协作不存在或已删除")
                        .setPositiveButton("确定", (dialog, which) -> sendRefreshBroadcastAndFinish(dialog, which))
                        .setCancelable(false).show();
            } else {
                showToast(event.getErrMsg());
            }
        }
    }

    /**
     * Unlike `showErrorAndExit`, this exit skips `finishWithResult`, so the caller receives no
     * change flags.
     */
    private void sendRefreshBroadcastAndFinish(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction("CollaborationFragment.broadcast_action");
        intent.putExtra("CollaborationFragment.broadcast_coid", coid);
        sendBroadcast(intent);
        finish();
    }

    /**
     * Appends the argument after the current time formatted as yyyyMMddHHmmss. For example, "4"
     * gives the 14-digit timestamp followed by "4", using the default locale and time zone.
     */
    public String formatTimestampName(String prefixStr) {
        Date date = new Date();//取时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");//日期格式
        String timestamp = formatter.format(date);

        return timestamp + prefixStr;
    }

    /**
     * 出错提示，并自动退出当前activity
     *
     * @param message 显示错误消息，如果没有，则使用默认错误提示
     */
    private void showErrorAndExit(String message) {
        // The dialog cannot be cancelled, so the user must confirm. Confirming broadcasts this
        // coid to the list and finishes with the normal result flags.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.prompt_title))
                .setMessage(message != null && !message.isEmpty() ? message : "当前协作不存在或已删除")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("CollaborationFragment.broadcast_action");
                        intent.putExtra("CollaborationFragment.broadcast_coid", coid);
                        sendBroadcast(intent);
                        finishWithResult();
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * Looks up the download record by uuid. It returns the stored name only when the file also
     * exists at docs path/uuid/name.ext, and null otherwise.
     */
    private String queryLocalFileName(String fileUUID) {
        BVPhoneDBHelper dbHelper = BVPhoneDBHelper.getInstance();
        // greenDAO's `unique()` returns null when no row matches, so a missing record falls
        // through to the null return.
        ProjDocDownload downloadItem = dbHelper.getProjDocDownloadDao()
                .queryBuilder()
                .where(ProjDocDownloadDao.Properties.FileUUID.eq(fileUUID))
                .unique();
        if (downloadItem != null) {
            String filePath = StorageHelper.getProjectDocsPath() + "/" + fileUUID
                    + "/" + downloadItem.getFileName() + "." + downloadItem.getFileExt();
            //查询条目后检查下载目录中文件是否存在
            if (FileUtils.isFileExist(filePath))
                return downloadItem.getFileName();
        }
        return null;
    }

    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.prompt_title))
                .setMessage("是否确定要删除该协作?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the delete without a busy indicator;
                        // `onEventMainThread(DeleteCoEvent)` handles the answer.
                        startJob(new DeleteCoJob(coid));
                        collectLog(CoLog.Function.DELETE_CO.getValue());
                    }
                })
                .show().setCanceledOnTouchOutside(true);//点击外部可取消
    }

    /**
     * On success the collaboration is dropped from `ActivityEventBus`, the list is told through
     * the broadcast, and the screen closes with coIsDeleted true. On failure a toast is shown, and
     * code 1005 also triggers the removal and broadcast while the screen stays open.
     */
    public void onEventMainThread(DeleteCoEvent event) {
        if (event.isSucc) {
            Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
            ActivityEventBus.getInstance().removeCollaboration(event.coid);
            sendRefreshBroadcast(coid);
            deletedFlag = true;
            finishWithResult();
        } else {
            Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
            // 协作已被删除
            if (event.errCode == 1005) {
                ActivityEventBus.getInstance().removeCollaboration(event.coid);
                sendRefreshBroadcast(event.coid);
            }
        }
    }

    /**
     * Sends the action with the given coid as an extra; the success path of delete and both error
     * exits use the same action name.
     */
    private void sendRefreshBroadcast(String coid) {
        Intent intent = new Intent();
        intent.setAction("CollaborationFragment.broadcast_action");
        intent.putExtra("CollaborationFragment.broadcast_coid", coid);
        sendBroadcast(intent);
    }

    // 日志由切面在编译时织入
    private void collectLog(int type) {
    }

    // 日志由切面在编译时织入
    private void collectLog(String function) {
    }

    /**
     * The only two states of the screen: detail mode shows the menu button, and edit mode shows
     * the complete button and checks in on back.
     */
    private enum ViewMode {DETAIL_MODE, EDIT_MODE}
}
