/*
 * Exposes native features to React Native JavaScript as the module "LocalModule". Page openings
 * and IM actions arrive as JSON strings, are parsed with Gson and are handed to services from
 * ServiceLocator or to Router. Selection and group messages are reposted on the default EventBus.
 * Asynchronous check lookups answer through Promises, and synchronous methods return server URLs,
 * permissions, ids and the access token directly. Data flows back to JS through sendEventToJs on
 * the stored reactContext. A single shared instance is kept in _instance, and most UI work is
 * posted to a handler before it runs.
 */
package com.RN;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import core.AppContext;
import app.permission.PermissionManager;
import app.photoselect.PhotoSelectCache;
import router.Router;
import app.session.UserSession;
import util.CollectionUtils;

import com.RN.model.AddIMGroup;
import com.RN.model.FeedbackEnter;
import com.RN.model.MemberDetailEnter;
import com.RN.model.OnlineFilePreviewParam;
import com.RN.model.PhotoList;
import com.RN.model.SecurityGradeTemp;
import com.RN.model.TransferIMGroup;
import com.RN.ui.RNRootActivity;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selroria.lbcommon.business.rest.Token;
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr;
import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;
import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.libmodulebridge.events.RNSendMsgEvent;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.module.service.IIMService;
import com.selroria.lubanmobile.entity.LbExceptionInfo;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.flutter.CommonFlutterActivity;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoActivity;

import de.greenrobot.event.EventBus;

import error.ExceptionHandler2;

import org.ServiceLocator;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalModule extends ReactContextBaseJavaModule {

    /**
     * Marked volatile so that the double-checked locking in getInstance(ReactApplicationContext)
     * publishes a fully built object to other threads.
     */
    private static volatile LocalModule _instance;
    private final ReactContext reactContext;

    /**
     * Returns null until the overload that takes a context has run at least once.
     */
    public static LocalModule getInstance() {
        return _instance;
    }

    /**
     * Once the instance exists, the context passed in later calls is ignored, and the first
     * context stays in use.
     */
    public static LocalModule getInstance(final ReactApplicationContext reactContext) {
        if (_instance == null) {
            synchronized (LocalModule.class) {
                if (_instance == null) {
                    _instance = new LocalModule(reactContext);
                }
            }
        }
        return _instance;
    }

    /**
     * Being public, the constructor can create further instances; those are not stored in
     * _instance.
     */
    public LocalModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JS reaches this module under this exact name in NativeModules.
        return "LocalModule";
    }


    @ReactMethod
    public void pushToNativePage(final String pageName, final String params) {
        // Dispatch runs later on the handler from AppContext.getMainHandler, not on the calling
        // bridge thread. An unknown pageName does nothing, while a null pageName makes the string
        // switch throw NullPointerException when the Runnable runs.
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                switch (pageName) {
                    case "MemberDetail":
                        startMemberDetailActivity(params);
                        break;
                    case "FeedbackActivity":
                        startFeedbackActivity(params);
                        break;
                    case "AddIMGroupMember":
                        addIMGroupMember(params);
                        break;
                    case "TransferOwner":
                        transferOwner(params);
                        break;
                    case "OnlinePreviewDocActivity":
                        onlineFilePreview(params);
                        break;
                    case "SecurityGradeListView":
                        enterSecurityGradeListActivity(params);
                        break;
                    // This case ignores params.
                    case "im_report":
                        enterImReportPage();
                        break;
                }
            }
        });
    }

    //文件预览
    private void onlineFilePreview(String params) {
        IBimService bimService = ServiceLocator.getBimService();
        // Returns silently when no service is registered.
        if (bimService == null) {
            return;
        }
        try {
            Gson gson = new Gson();
            // Gson returns null for null or empty input, which the check below handles. Malformed
            // JSON throws JsonSyntaxException, which is only printed.
            OnlineFilePreviewParam param = gson.fromJson(params, OnlineFilePreviewParam.class);
            if (param == null) {
                return;
            }
            bimService.saveBimBinding(param.name,param.uuid);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    //转移群主
    private void transferOwner(String params) {

        IIMService imService = ServiceLocator.getIMService();
        if (imService == null) {
            return;
        }

        try {
            Gson gson = new Gson();
            TransferIMGroup transferIMGroup = gson.fromJson(params, TransferIMGroup.class);
            // Nothing is sent when parsing gives null or when CollectionUtils.isEmpty reports the
            // member list empty.
            if (transferIMGroup == null || CollectionUtils.isEmpty(transferIMGroup.allMembers)) {
                return;
            }
            if (!TextUtils.isEmpty(transferIMGroup.adminUserName)) {
                // Removes only the first member whose userName equals adminUserName, through the
                // iterator so the list can change during the loop. For example, members [a, admin,
                // b] with adminUserName "admin" are sent as [a, b].
                for (Iterator<IMEvent.RNToNativeUserInfo> iterator = transferIMGroup.allMembers.iterator(); iterator.hasNext(); ) {
                    IMEvent.RNToNativeUserInfo next = iterator.next();
                    if (TextUtils.equals(next.userName, transferIMGroup.adminUserName)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            imService.sendNotifyUsers(transferIMGroup.allMembers, transferIMGroup.groupId);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    //检查标准列表
    private void enterSecurityGradeListActivity(String params) {
        Gson gson = new Gson();
        // This helper has no try/catch, so malformed JSON throws JsonSyntaxException out of the
        // posted Runnable.
        SecurityGradeTemp grade = gson.fromJson(params, SecurityGradeTemp.class);
        if (grade == null) {
            return;
        }
        // The id, name and type of the grade become route extras under those keys.
        Router.getInstance()
                .build("/Security/GradeListActivity")
                .withString("id", grade.id)
                .withString("name", grade.name)
                .withInt("type", grade.type)
                .navigation();
    }

    //进入im举报界面
    private void enterImReportPage() {
        Activity curActivity = AppContext.getInstance().getCurrentActivity();
        // With no current activity, nothing opens.
        if (curActivity == null) return;

        CommonFlutterActivity.enter(curActivity, "complaints", null);
    }

    @ReactMethod
    public void pop() {
        // Finishes the current activity only when it is a ReactActivity; otherwise the call does
        // nothing. The check runs on the calling thread and is not posted.
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity instanceof ReactActivity) {
            activity.finish();
        }
    }

    @Override
    public Map<String, Object> getConstants() {
        // JS sees these as constants on the module, read when the module is set up. Their values
        // are the server-type names that JS can pass to getServerUrlByType. Keys must be used
        // exactly as written, including the SERVAL_ prefix on some of them.
        final Map<String, Object> constants = new HashMap<>();

        constants.put("SERVER_NAME_BOSS", "boss");
        constants.put("SERVER_NAME_MYLUBAN", "myluban");
        constants.put("SERVER_NAME_LBIM", "LBIM");
        constants.put("SERVER_NAME_AC", "ac");
        constants.put("SERVER_NAME_MISC", "misc");
        constants.put("SERVER_NAME_LBPROCESS", "LBprocess");
        constants.put("SERVER_NAME_DISCLOSURE", "BuilderCommonBusinessdata");
        constants.put("SERVAL_NAME_IMAP", "LubanIMAPServer");
        constants.put("SERVAL_NAME_SPHERE", "LubanSphere");
        constants.put("SERVAL_NAME_LBBV", "LBBV");
        constants.put("SERVAL_NAME_CAS", "auth-server");
        constants.put("SERVAL_NAME_CO", "bimco");
        constants.put("SERVAL_NAME_FEEDBACK", "feedback");
        constants.put("SERVAL_NAME_PDSCOMMON", "pdscommon");

        return constants;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getServerUrlByType(String serverType) {

        // As a blocking synchronous method, it holds the JS thread until ServerAddrMgr returns.
        return ServerAddrMgr.Instance().get(serverType);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean checkPermission(String authCode) {
        return PermissionManager.getInstance().containsAuthCode(authCode);
    }

    @ReactMethod
    public void exceptionHander(String exceptionInfo, Callback successBlock, Callback errorBlock) {

        Gson gson = new Gson();
        LbExceptionInfo info = gson.fromJson(exceptionInfo, LbExceptionInfo.class);
        ExceptionHandler2 handler = new ExceptionHandler2();
        if (handler.handleException(info, new RestMethod.ResponseStatus())) {
            successBlock.invoke("");
        } else {
            errorBlock.invoke("");
        }

    }

    @ReactMethod
    public void dbLocation(Callback callback) {
        // Returns the file path of the database held by BVPhoneDBHelper.
        String path = BVPhoneDBHelper.getInstance().getDataBase().getPath();
        callback.invoke(path);
    }

    @ReactMethod
    private void previewPics(String photoList, int position) {
        // A new Handler on the main Looper is created on each call, so the activity is started
        // from the main thread.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {

                try {

                    // A null or malformed photoList string makes this line throw, and the catch
                    // below only prints the error. An empty list returns before any activity
                    // starts.
                    List<PhotoInfo> photoInfoList = new Gson().fromJson(photoList, PhotoList.class).photoList;

                    if (photoInfoList == null || photoInfoList.isEmpty()) {
                        return;
                    }

                    // A null current activity makes the Intent construction fail inside the try,
                    // so no preview opens.
                    Activity activity = AppContext.getInstance().getCurrentActivity();
                    Intent intent = new Intent(activity, PreviewPhotoActivity.class);

                    // The photo list travels through the PhotoSelectCache singleton and not
                    // through the Intent; only the position goes in as the "photo_position" extra.
                    // The cache must therefore be filled before startActivity.
                    PhotoSelectCache.getInstance().setPhotoList(photoInfoList);
                    intent.putExtra("photo_position", position);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @ReactMethod
    private void previewAttachment(final String fileName, final String fileUuid, final Integer fileSize, final String extension) {
        // Builds a DocInfo flagged isPreview and hands it to openDocInfo. When no service is
        // registered, nothing happens. This runs on the calling thread.
        final IBimService bimService = ServiceLocator.getBimService();
        if (bimService != null) {
            GetProjDocEvent.DocInfo docInfo = new GetProjDocEvent.DocInfo();
            docInfo.fileuuid = fileUuid;
            docInfo.filename = fileName;
            docInfo.extension = extension;
            docInfo.filesize = fileSize;
            docInfo.isPreview = true;
            bimService.openDocInfo(docInfo);
        }
    }

    @ReactMethod
    private void showNativeIndicator(final String title, final boolean display) {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // RNRootActivity is tested before LbBaseActivity, so an activity of both types takes the
        // first branch. Any other activity type is ignored.
        if (activity instanceof RNRootActivity) {
            if (display) {
                ((RNRootActivity) activity).showBusyIndicator(title, new DialogInterface.OnCancelListener() {
                    // Cancelling the dialog triggers nothing further, and JS is not told about it.
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                });
            } else {
                ((RNRootActivity) activity).dismissBusyIndicator();
            }
        } else if (activity instanceof LbBaseActivity) {
            if (display) {
                ((LbBaseActivity) activity).showBusyIndicator(title, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                });
            } else {
                ((LbBaseActivity) activity).dismissBusyIndicator();
            }
        }
    }

    @ReactMethod
    private void clearIMMessages(final int type, final String targetId) {
        // Work is posted to the main Looper, and showUnread receives the type and targetId from JS
        // as given.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                IIMService imService = ServiceLocator.getIMService();
                if (imService != null) {
                    imService.showUnread(type, targetId);
                }
            }
        });
    }

    @ReactMethod
    private void sendMsgToNative(final String eventName, final String param) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (eventName) {
                        case "SecurityListSelect":
                            Gson gson = new Gson();
                            RNSendMsgEvent.InspectOptionSelectParam inspectParam = gson.fromJson(param, RNSendMsgEvent.InspectOptionSelectParam.class);
                            EventBus.getDefault().post(new RNSendMsgEvent.InspectOptionSelectResult(inspectParam));
                            break;
                        case "QualityCheckListSelect":
                            Gson qualityGson = new Gson();
                            RNSendMsgEvent.QualityCheckSelectParam qualityParam = qualityGson.fromJson(param, RNSendMsgEvent.QualityCheckSelectParam.class);
                            EventBus.getDefault().post(new RNSendMsgEvent.QualityCheckSelectResult(qualityParam));
                            break;
                        case "leaveGroup": {
                            Gson leaveGroupGSon = new Gson();
                            RNSendMsgEvent.LeaveGroupEvent leaveGroupEvent = leaveGroupGSon.fromJson(param, RNSendMsgEvent.LeaveGroupEvent.class);
                            EventBus.getDefault().post(leaveGroupEvent);
                            break;
                        }
                        case "groupNameChange": {
                            Gson updateGroupNameGSon = new Gson();
                            RNSendMsgEvent.UpdateGroupNameEvent updateGroupName = updateGroupNameGSon.fromJson(param, RNSendMsgEvent.UpdateGroupNameEvent.class);
                            // Forced to true after parsing, so any value for this field in the
                            // JSON is overwritten.
                            updateGroupName.sendGroupNotificationMessage = true;
                            EventBus.getDefault().post(updateGroupName);
                            break;
                        }
                        case "muteStatusChange": {
                            Gson setMuteGSon = new Gson();
                            RNSendMsgEvent.SetMuteEvent setMuteEvent = setMuteGSon.fromJson(param, RNSendMsgEvent.SetMuteEvent.class);
                            EventBus.getDefault().post(setMuteEvent);
                            break;
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 从原生发送信息给RN
     *
     * @param eventName
     * @param data
     */
    @ReactMethod
    public void sendEventToJs(String eventName, Object data) {
        // Emits through RCTDeviceEventEmitter; only JS listeners registered for eventName receive
        // data.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, data);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    private String getRongToken() {
        IIMService imService = ServiceLocator.getIMService();
        return imService != null ? imService.getCurrentUserId() : "";
    }

    //获取当前企业
    @ReactMethod(isBlockingSynchronousMethod = true)
    private int getCurEpid() {
        // Read synchronously from the UserSession singleton.
        return UserSession.getInstance().getEnterpriseId();
    }

    @ReactMethod
    private void getSecurityInspectCheckItems(final Promise promise) {
        // The service answers through a Message: arg1 == 1 resolves the promise with msg.obj, and
        // any other arg1 rejects it with code "-1" and msg.obj cast to String. Returning true
        // marks the message as handled.
        ServiceLocator.getCheckService().asyGetSecurityCheckItems(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.arg1 == 1) {
                    promise.resolve(msg.obj);
                } else {
                    promise.reject("-1", (String) msg.obj);
                }
                return true;
            }
        });
    }

    //检查项详情回调
    @ReactMethod
    private void getSecurityInspectCheckRules(ReadableArray list, final Promise promise) {
        // A null or empty list rejects at once and never reaches the check service.
        if (list == null || list.size() <= 0) {
            promise.reject(new InvalidParameterException("id list is empty !"));
            return;
        }
        List<String> ruleIds = readableArrayToIds(list);

        ServiceLocator.getCheckService().asyGetSecurityCheckRules(ruleIds, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.arg1 == 1) {
                    promise.resolve(msg.obj);
                } else {
                    promise.reject("-1", (String) msg.obj);
                }
                return true;
            }
        });
    }

    @ReactMethod
    private void getQualityCheckList(final Promise promise) {
        ServiceLocator.getCheckService().asyGetQualityCheckItems(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.arg1 == 1) {
                    promise.resolve(msg.obj);
                } else {
                    promise.reject("-1", (String) msg.obj);
                }
                return true;
            }
        });
    }

    @ReactMethod
    private void getRefDocList(ReadableArray list, final Promise promise) {
        // There is no empty check here: a null or empty array becomes an empty list, which is
        // still sent to the service.
        List<String> ruleIds = readableArrayToIds(list);
        ServiceLocator.getCheckService().asyGetQualityReferencen(ruleIds, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.arg1 == 1) {
                    promise.resolve(msg.obj);
                } else {
                    promise.reject("-1", (String) msg.obj);
                }
                return true;
            }
        });
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    private String getAccessToken() {
        // As a blocking synchronous method, it returns the current token straight to JS.
        return Token.INSTANCE.getToken();
    }

    /**
     * Copies the array's strings in order and never returns null; ["a","b"] becomes [a, b], and
     * null or an empty array becomes [].
     */
    private List<String> readableArrayToIds(ReadableArray list) {
        List<String> result = new ArrayList<>();
        if (list == null || list.size() <= 0) {
            return result;
        }
        for (int i = 0; i < list.size(); i++) {
            result.add(list.getString(i));
        }
        return result;
    }

    /**
     * 启动到反馈界面
     *
     * @param params {"typeId": 0}
     */
    private void startFeedbackActivity(String params) {
        // A null or empty params string leaves feedbackEnter null, so reading typeId throws; the
        // catch-all below only prints that error.
        try {
            IBimService bimService = ServiceLocator.getBimService();
            if (bimService == null) {
                return;
            }
            Gson gson = new Gson();
            FeedbackEnter feedbackEnter = gson.fromJson(params, FeedbackEnter.class);
            bimService.setBimTab(feedbackEnter.typeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes userName, rongUserId and epid from the parsed JSON to startPrivateChat2. Any failure,
     * including a null parse, is caught and printed.
     */
    private void startMemberDetailActivity(String params) {
        try {
            IIMService rongService = ServiceLocator.getIMService();
            if (rongService == null) {
                return;
            }
            Gson gson = new Gson();
            MemberDetailEnter enter = gson.fromJson(params, MemberDetailEnter.class);

            rongService.startPrivateChat2(enter.userName, enter.rongUserId, enter.epid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addIMGroupMember(String params) {
        try {
            IIMService rongService = ServiceLocator.getIMService();
            if (rongService == null) {
                return;
            }
            Gson gson = new Gson();
            AddIMGroup addIMGroup = gson.fromJson(params, AddIMGroup.class);
            // The admin is removed only when add is false. Here equals is called on each member's
            // userName, so a member with a null userName throws, and nothing is sent.
            if (!TextUtils.isEmpty(addIMGroup.adminUserName) && !addIMGroup.add) {
                for (Iterator<IMEvent.RNToNativeUserInfo> iterator = addIMGroup.allMembers.iterator(); iterator.hasNext(); ) {
                    IMEvent.RNToNativeUserInfo next = iterator.next();
                    if (next.userName.equals(addIMGroup.adminUserName)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            // The add flag and the enterprise id and name are passed through unchanged with the
            // remaining members.
            rongService.sendUserCards(addIMGroup.allMembers, addIMGroup.groupId, addIMGroup.add, addIMGroup.enterpriseId, addIMGroup.enterpriseName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
