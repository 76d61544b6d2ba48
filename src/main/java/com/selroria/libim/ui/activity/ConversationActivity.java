/*
 * Hosts a chat screen for one private or group conversation whose type, target id and title come
 * from the launching Uri. initView checks that Uri, hands a rebuilt copy to the message fragment,
 * sets up the top bar, and installs typing and click listeners on the global IM client, which
 * onPause clears and onResume puts back. It then starts a portrait job whose results return as
 * EventBus events and fill userPortraits and groupUserInfos. The settings button serializes those
 * lists into the bundle of an RN settings screen, and group renames update the title, the local
 * group table and the IM cache, and may send a notification.
 */
package com.selroria.libim.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libim.R;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.libim.jobparam.UpdatedIMGroupName;
import com.selroria.libim.jobparam.UserExtra;
import com.selroria.libim.ui.fragment.MessageContentFragment;
import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.libmodulebridge.events.MessageExtra;
import com.selroria.libmodulebridge.events.RNSendMsgEvent;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.module.service.IIMService;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.IMGroupInfo;
import com.selroria.mylubancommon.database.IMGroupInfoDao;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.events.UserInfoEntity;
import com.selroria.mylubancommon.router.service.IRNService;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoActivity;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupNotificationMessageData;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.aop.log.UserOperLogAspect;
import org.aspectj.lang.JoinPoint;
import rong.AppKeyConfig;
import app.im.ImEpidHelper;
import im.enterprise.GroupUserPortraitJob;
import im.enterprise.ImPortraitJob;
import org.ServiceLocator;
import app.permission.ChatConstants;
import app.photoselect.PhotoSelectCache;
import org.aspectj.runtime.reflect.Factory;
import app.session.UserSession;
import util.CollectionUtils;

/**
 * 会话界面
 * <p>
 * 如果 Conversation 会话，通过 startActivity 的方式来打开，请使用如下代码启动 ：
 * <br> {@code
 * //设置会话页面标题和目标 id 会话，开发者根据自己的逻辑设置
 * Uri uri = Uri.parse("rong://" + getPackageName()).buildUpon()
 * .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName())
 * .appendQueryParameter("targetId", targetId)
 * .appendQueryParameter("title", "会话界面")
 * .build();
 * startActivity(new Intent(Intent.ACTION_VIEW, uri));
 * }
 */
public class ConversationActivity extends MyLubanBaseActivity {

    /**
     * Title bar whose title the handler switches between the conversation title and the typing
     * hints.
     */
    private TopBar topBar;
    private Conversation.ConversationType conversationType;
    /**
     * Target id from the Uri query; the typing listener uses it to filter events, and the rename
     * handler compares it with the event's id.
     */
    public String targetId;
    private String title;

    /**
     * Created in initView after the typing listener; receives what codes 0, 1 and 2 and applies
     * them to the title on the thread that built it.
     */
    private Handler handler;

    /**
     * Group members from the last successful BatchGetLubanUserInfoResult; serialized into
     * groupMembers when group settings open.
     */
    private ArrayList<IMEvent.GroupUserInfo> groupUserInfos = new ArrayList<>();
    /**
     * Filled by either result event; each replacement clears the list first, so it holds only the
     * latest batch.
     */
    private ArrayList<UserInfoEntity.UserPortraitVo> userPortraits = new ArrayList<>();
    private String groupName;
    /**
     * These start as empty strings, so the group settings bundle gets "" rather than null when
     * neither the group table nor a result has set them.
     */
    private String enterpriseId = "";
    private String enterpriseName = "";
    /**
     * Kept so onResume can register the same listeners again after onPause removed them.
     */
    private RongIMClient.TypingStatusListener typingStatusListener;
    private RongIM.ConversationClickListener conversationClickListener;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected boolean shouldHideKeyboard() {
        return false;
    }

    @Override
    protected boolean needFlagTranslucentStatus() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in bindView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the listeners built in initView; RongIM holds one global listener of each kind.
        RongIMClient.setTypingStatusListener(typingStatusListener);
        RongIM.setConversationClickListener(conversationClickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the global slots on pause stops this screen from receiving typing and click
        // callbacks while it is in the background.
        RongIMClient.setTypingStatusListener(null);
        RongIM.setConversationClickListener(null);
    }

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_conversation);
        // Registered here and unregistered in onDestroy, so the onEventMainThread methods below
        // run only while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        FragmentManager fragmentManage = getSupportFragmentManager();
        MessageContentFragment fragment = (MessageContentFragment) fragmentManage.findFragmentById(R.id.fragment_conversation);
        Intent intent = getIntent();
        // Without the fragment, or without a Uri that has a last path segment, there is no
        // conversation to show, so the activity closes.
        if (fragment == null || intent == null || intent.getData() == null || intent.getData().getLastPathSegment() == null) {
            finish();
        } else {
            //得到当前的数据，也就是启动当前的的Activity的Uri
            //其中包括:启动会话的会话类型和targetId,以及标题
            conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
            //启动会话界面的targetId
            targetId = intent.getData().getQueryParameter("targetId");
            //启动会话时候的标题
            title = intent.getData().getQueryParameter("title");
            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    //"conversation"为路径
                    .appendPath("conversation")
                    //设置会话的类型
                    .appendPath(conversationType.getName().toLowerCase())
                    //参数为会话界面的targetId
                    .appendQueryParameter("targetId", targetId)
                    //参数为当前会话界面的title
                    .appendQueryParameter("title", title)
                    .build();
            //设置会话界面的地址
            fragment.setUri(uri);

            topBar = (TopBar) findViewById(R.id.topbar_conversation);
            // Back and more icons, with the title taken from the Uri.
            topBar.setBarConfig(R.drawable.topbar_back_selector, -1, R.drawable.topbar_more_selector, title, R.drawable.topbar_bg2);
            topBar.hideTopView();

            topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
                @Override
                public void onFirstBtnClick() {
                    finish();
                }
            });

            topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
                @Override
                public void onThirdBtnClick() {
                    // Opens the RN settings screen and logs an operation tagged group chat or
                    // single chat. For other types only the settings call runs, and it ignores
                    // them.
                    openConversationSettings(conversationType, targetId);
                    if (conversationType == Conversation.ConversationType.GROUP) {
                        collectAddLog(ChatConstants.ChatType.GROUP_CHAT.getValue(), ChatConstants.ApproveAction.LOOK_GROUP_INFO.getValue());
                    } else if(conversationType == Conversation.ConversationType.PRIVATE) {
                        collectAddLog(ChatConstants.ChatType.SINGLE_CHAT.getValue(), ChatConstants.ApproveAction.LOOK_PERSON_INFO.getValue());
                    }
                }
            });

            // Only the first typing status in the set is inspected. Its content type is compared
            // with the message tags of TextMessage and VoiceMessage: text posts 1 and voice posts
            // 2. An empty set or missing tags post 0, which restores the title. Any other content
            // type posts nothing, so the title stays as it was.
            RongIMClient.setTypingStatusListener(typingStatusListener = new RongIMClient.TypingStatusListener() {
                @Override
                public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {
                    //当输入状态的会话类型和targetID与当前会话一致时，才需要显示
                    if (type.equals(conversationType) && ConversationActivity.this.targetId.equals(targetId)) {
                        int count = typingStatusSet.size();
                        //count大于0，显示的是对方正在输入的状态
                        if (count > 0) {
                            Iterator iterator = typingStatusSet.iterator();
                            TypingStatus status = (TypingStatus) iterator.next();
                            String objectName = status.getTypingContentType();
                            //匹配对方正在输入的是文本消息还是语音消息还是其他消息,并设置透出
                            MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                            MessageTag vcTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                            if (textTag != null && vcTag != null) {
                                if (objectName.equals(textTag.value())) {
                                    handler.sendEmptyMessage(1);
                                } else if (objectName.equals(vcTag.value())) {
                                    handler.sendEmptyMessage(2);
                                }
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            });
            //更新状态的Handler
            handler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    //在这里更新消息的状态,0为正常,1为输入中,2为讲话中
                    switch (msg.what) {
                        case 0:
                            topBar.setTitle(title);
                            break;
                        case 1:
                            topBar.setTitle("对方正在输入...");
                            break;
                        case 2:
                            topBar.setTitle("对方正在讲话...");
                            break;
                        default:
                            break;
                    }
                    // Returning true marks the message handled, so the Handler's own handleMessage
                    // is not called.
                    return true;
                }
            });

            // Both portrait callbacks return false, so the click stays unconsumed for the IM kit
            // even after user details open. Message clicks return true only when this code opened
            // a preview.
            RongIM.setConversationClickListener(conversationClickListener = new RongIM.ConversationClickListener() {
                @Override
                public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId) {
                    if (conversationType == Conversation.ConversationType.GROUP) {
                        // In a group the enterprise id is parsed from the group target id; in a
                        // private chat it is the signed-in user's enterprise id.
                        UserDetailActivity.launchWithRongUserId((Activity) context, user.getUserId(), ImEpidHelper.parseEpid(targetId));
                    } else {
                        UserDetailActivity.launchWithUserName((Activity) context, null, user.getUserId(), UserSession.getInstance().getEnterpriseId());
                    }
                    return false;
                }

                @Override
                public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId) {
                    return false;
                }

                @Override
                public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
                    if (message.getContent() instanceof FileMessage) {
                        // A file message needs a URL. When the BIM service is absent, the method
                        // falls through to the final false.
                        if (((FileMessage) message.getContent()).getFileUrl() == null) {
                            return false;
                        }
                        IBimService bimService = ServiceLocator.getBimService();
                        if (bimService != null) {
                            GetProjDocEvent.DocInfo docInfo = new GetProjDocEvent.DocInfo();
                            // The file URL string is passed as the document uuid, together with
                            // type, name and size, and isPreview is set.
                            docInfo.fileuuid = ((FileMessage) message.getContent()).getFileUrl().toString();
                            docInfo.extension = ((FileMessage) message.getContent()).getType();
                            docInfo.filename = ((FileMessage) message.getContent()).getName();
                            docInfo.filesize = ((FileMessage) message.getContent()).getSize();
                            docInfo.isPreview = true;
                            bimService.previewDoc(docInfo);
                            return true;
                        }
                    } else if (message.getContent() instanceof ImageMessage) {
                        // Both the media URI and the thumbnail URI are required before the preview
                        // is built.
                        if (((ImageMessage) message.getContent()).getMediaUrl() == null ||
                                ((ImageMessage) message.getContent()).getThumUri() == null) {
                            return false;
                        }
                        Intent intent = new Intent(ConversationActivity.this, PreviewPhotoActivity.class);
                        ArrayList<PhotoInfo> list = new ArrayList<>();
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.path = ((ImageMessage) message.getContent()).getMediaUrl().toString();
                        photoInfo.thumbPath = ((ImageMessage) message.getContent()).getThumUri().toString();
                        photoInfo.type = 1;
                        // The name is the media path plus ".jpg", e.g. path "/img/a" gives
                        // "/img/a.jpg"; only an empty path string gets a random UUID name.
                        if (TextUtils.isEmpty(photoInfo.path)) {
                            photoInfo.name = UUID.randomUUID().toString() + ".jpg";
                        } else {
                            photoInfo.name = photoInfo.path + ".jpg";
                        }
                        list.add(photoInfo);
                        // The one-item list goes to the shared PhotoSelectCache singleton, and
                        // only position 0 travels in the intent.
                        PhotoSelectCache.getInstance().setPhotoList(list);
                        intent.putExtra("photo_position", 0);
                        startActivity(intent);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onMessageLinkClick(Context context, String link, io.rong.imlib.model.Message message) {
                    return false;
                }

                @Override
                public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
                    return false;
                }
            });

            // For private chats the target's cached IM user info is checked. If its extra JSON
            // parses to a UserExtra, portraits are fetched by userName, with a map from that
            // userName back to targetId. Unknown users and missing extras fall back to a portrait
            // job keyed by targetId alone.
            if (conversationType == Conversation.ConversationType.PRIVATE) {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
                if (userInfo != null) {
                    UserExtra userExtra = null;
                    // Malformed JSON is swallowed and leaves userExtra null, which takes the
                    // fallback branch.
                    try {
                        userExtra = new Gson().fromJson(userInfo.getExtra(), UserExtra.class);
                    } catch (JsonSyntaxException ignored) {
                    }
                    if (userExtra != null) {
                        IMEntity.IMBatchGetUserPortraitInfoParam param = new IMEntity.IMBatchGetUserPortraitInfoParam();
                        param.param = new UserInfoEntity.BatchGetUserPortraitInfoParam(UserSession.getInstance().getEnterpriseId(), Collections.singletonList(userExtra.userName));
                        Map<String, String> userIdNameMap = new HashMap<>();
                        userIdNameMap.put(userExtra.userName, targetId);
                        param.userIdNameMap = userIdNameMap;
                        startJob(new ImPortraitJob(param));
                    } else {
                        startJob(new GroupUserPortraitJob(Collections.singletonList(targetId), UserSession.getInstance().getEnterpriseId()));
                    }
                } else {
                    startJob(new GroupUserPortraitJob(Collections.singletonList(targetId), UserSession.getInstance().getEnterpriseId()));
                }
            } else if (conversationType == Conversation.ConversationType.GROUP) {
                // The cached group row is matched by the current app key and group id, and
                // unique() expects at most one row. When a row is found, it sets enterpriseId,
                // enterpriseName and groupName before any portrait result arrives.
                IMGroupInfoDao groupInfoDao = BVPhoneDBHelper.getInstance().getIMGroupInfoDao();
                IMGroupInfo groupInfo = groupInfoDao.queryBuilder().where(IMGroupInfoDao.Properties.AppKey.eq(AppKeyConfig.INSTANCE.appKey),
                        IMGroupInfoDao.Properties.GroupId.eq(targetId)).unique();
                if (groupInfo != null) {
                    enterpriseId = String.valueOf(groupInfo.getEpid());
                    enterpriseName = groupInfo.getEpName();
                    groupName = groupInfo.getGroupName();
                }
                // Results of these jobs come back through the onEventMainThread methods below.
                startJob(new GroupUserPortraitJob(targetId));
            }
        }
    }

    /**
     * Does nothing unless both the RN and IM services are available. The bundles carry the current
     * lists as JSON strings, so a tap before a portrait result arrives sends empty lists.
     */
    private void openConversationSettings(Conversation.ConversationType conversationType, String targetId) {
        IRNService rnService = ServiceLocator.getRnService();
        IIMService imService = ServiceLocator.getImService();
        if (rnService == null || imService == null) {
            return;
        }
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            Bundle bundle = new Bundle();
            bundle.putString("targetId", targetId);
            bundle.putStringArrayList("userInfos", getUserPortraitJsons());
            Integer userEpid = UserSession.getInstance().getEnterpriseId();
            // A missing enterprise id is sent as an empty string.
            bundle.putString("enterpriseId", userEpid == null ? "" : String.valueOf(userEpid));
            rnService.startRnActivity("IMMemberSetting", bundle);
        } else if (conversationType == Conversation.ConversationType.GROUP) {
            Bundle bundle = new Bundle();
            // The group bundle adds the current IM user id and the group metadata from the table
            // or the latest result; groupName stays null if neither set it.
            bundle.putString("userId", RongIM.getInstance().getCurrentUserId());
            bundle.putString("targetId", targetId);
            bundle.putStringArrayList("groupMembers", getGroupMemberJsons());
            bundle.putStringArrayList("userInfos", getUserPortraitJsons());
            bundle.putString("enterpriseId", enterpriseId);
            bundle.putString("enterpriseName", enterpriseName);
            bundle.putString("groupName", groupName);
            rnService.startRnActivity("IMGroupSetting", bundle);
        }
    }

    /**
     * Ignored on failure or a null map, which keeps the previous lists. For a private chat only
     * the map entry keyed by targetId is kept, and if it is absent the portraits stay cleared. For
     * other types the enterprise id and name are overwritten from the result, the members are
     * replaced, and every non-null map value becomes a portrait.
     */
    public void onEventMainThread(IMEvent.BatchGetLubanUserInfoResult result) {
        if (result.isSucc && result.userMap != null) {
            userPortraits.clear();
            if (conversationType == Conversation.ConversationType.PRIVATE) {
                UserInfoEntity.UserPortraitVo vo = result.userMap.get(targetId);
                if (vo == null) {
                    return;
                }
                userPortraits.add(vo);
            } else {
                enterpriseId = result.enterpriseId;
                enterpriseName = result.enterpriseName;
                groupUserInfos.clear();
                if (!CollectionUtils.isEmpty(result.groupUserInfos)) {
                    groupUserInfos.addAll(result.groupUserInfos);
                }
                for (Map.Entry<String, UserInfoEntity.UserPortraitVo> entry : result.userMap.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }
                    userPortraits.add(entry.getValue());
                }
            }
        }
    }

    /**
     * Replaces the portraits only on success with a non-empty list; an empty list keeps the
     * previous ones.
     */
    public void onEventMainThread(UserInfoEntity.BatchGetUserPortraitInfoResult result) {
        if (result.isSucc && !CollectionUtils.isEmpty(result.userList)) {
            userPortraits.clear();
            userPortraits.addAll(result.userList);
        }
    }

    /**
     * One Gson JSON string per member, in list order; the list is empty when there are no members.
     */
    private ArrayList<String> getGroupMemberJsons() {
        ArrayList<String> jsons = new ArrayList<>();
        if (!CollectionUtils.isEmpty(groupUserInfos)) {
            for (IMEvent.GroupUserInfo info : groupUserInfos) {
                jsons.add(new Gson().toJson(info));
            }
        }
        return jsons;
    }

    /**
     * Same pattern for portraits; the result fills the userInfos bundle entry.
     */
    private ArrayList<String> getUserPortraitJsons() {
        ArrayList<String> jsons = new ArrayList<>();
        if (!CollectionUtils.isEmpty(userPortraits)) {
            for (UserInfoEntity.UserPortraitVo userPortraitVo : userPortraits) {
                jsons.add(new Gson().toJson(userPortraitVo));
            }
        }
        return jsons;
    }

    /**
     * The database row and the IM group cache are updated for any group id. groupName, the title
     * and the RN module change only when the rename is for this conversation.
     */
    public void onEventMainThread(RNSendMsgEvent.UpdateGroupNameEvent event) {
        // A rename without a target id is dropped entirely.
        if (event == null || TextUtils.isEmpty(event.targetId)) {
            return;
        }
        // Only a rename of this conversation changes groupName and the title, and sends the id and
        // new name as JSON to the IMGroupNameChange RN module.
        if (TextUtils.equals(event.targetId, targetId)) {
            groupName = event.groupName;
            topBar.setTitle(event.groupName);
            IRNService rnService = ServiceLocator.getRnService();
            if (rnService != null) {
                UpdatedIMGroupName params = new UpdatedIMGroupName(event.targetId, event.groupName);
                rnService.openModule("IMGroupNameChange", new Gson().toJson(params));
            }
        }
        // The stored row is updated only if one exists for this app key and id; no row is created.
        IMGroupInfoDao groupInfoDao = BVPhoneDBHelper.getInstance().getIMGroupInfoDao();
        IMGroupInfo groupInfo = groupInfoDao.queryBuilder().where(IMGroupInfoDao.Properties.AppKey.eq(AppKeyConfig.INSTANCE.appKey),
                IMGroupInfoDao.Properties.GroupId.eq(event.targetId)).unique();
        if (groupInfo != null) {
            groupInfo.setGroupName(event.groupName);
            groupInfoDao.update(groupInfo);
        }
        // Replaces the kit's cached group entry with the new name and a null portrait Uri.
        Group group = new Group(event.targetId, event.groupName, null);
        RongIM.getInstance().refreshGroupInfoCache(group);
        // Only when the event asks for it is a group notification sent into the renamed group.
        if (event.sendGroupNotificationMessage) {
            GroupNotificationMessageData groupNotificationMessageData = new GroupNotificationMessageData();
            groupNotificationMessageData.setOperatorNickname(UserSession.getInstance().getRealName());
            groupNotificationMessageData.setTargetGroupName(event.groupName);
            // The operator is the current IM user and the operation is "Rename"; the data JSON
            // carries the session's real name and the new group name.
            GroupNotificationMessage groupNotificationMessage = GroupNotificationMessage.obtain(AppKeyConfig.INSTANCE.currentUser.userId, "Rename",
                    new Gson().toJson(groupNotificationMessageData), "修改群名称");
            // The enterprise id is parsed from the renamed group's targetId. The id is a UUID
            // with dashes removed, which is 32 hex characters.
            groupNotificationMessage.setExtra(new Gson().toJson(new MessageExtra(ImEpidHelper.parseEpid(event.targetId), UserSession.getInstance().getUserName(), UUID.randomUUID().toString().replace("-", ""), event.groupName)));
            // Push content and push data are empty strings, and both callback methods are empty.
            RongIM.getInstance().sendMessage(Conversation.ConversationType.GROUP, event.targetId, groupNotificationMessage, "", "", new RongIMClient.SendMessageCallback() {
                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                }

                @Override
                public void onSuccess(Integer integer) {

                }
            });
        }
    }

    private void collectAddLog(String functionGroup, String function) {
        // Builds a join point for this call, with the activity as both this and target and the two
        // strings as arguments, then passes it straight to the operation log aspect's logBefore.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, functionGroup, function);
        UserOperLogAspect.getInstance().logBefore(joinPoint, functionGroup, function);
    }
    // AspectJ join point of collectAddLog, used for the operation log
    private static JoinPoint.StaticPart ajc$tjp_0;
    static {
        ajc$preClinit();
    }

    /**
     * Runs once from the static block and fills ajc$tjp_0 with a static part that describes
     * collectAddLog(String, String) returning void.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ConversationActivity.java", ConversationActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "collectAddLog", "com.selroria.libim.ui.activity.ConversationActivity",
                        "java.lang.String:java.lang.String",
                        "functionGroup:function", "", "void"), 545);
    }
}
