package app.im;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selroria.lbcommon.network.upload.UploadFileJob;
import com.selroria.libmodulebridge.events.MessageExtra;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.IMGroupInfo;
import com.selroria.mylubancommon.database.IMGroupInfoDao;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.MediaMessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.session.UserSession;
import app.util2.Logger;
import core.AppContext;
import rong.AppKeyConfig;
import util.CollectionUtils;

/**
 * IM message helpers of the chat module: every message carries a MessageExtra (JSON in the
 * content's extra) naming the enterprise it was sent in, so messages and unread counts are shown
 * per enterprise. Pictures and files picked in the chat plugins are uploaded to the file server
 * first and sent with the uploaded file's uuid as their url.
 */
public class ImMessageHelper {
    private static final String TAG = "ImMessageHelper";

    /** The MessageExtra of a message content, or null when it has none or it is not valid JSON. */
    public static MessageExtra parseMessageExtra(MessageContent content) {
        if (content == null || TextUtils.isEmpty(content.getExtra())) {
            return null;
        }
        try {
            return new Gson().fromJson(content.getExtra(), MessageExtra.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** The messages sent in enterprise epId. */
    public static List<Message> filterMessagesByEpid(List<Message> messages, int epId) {
        List<Message> filtered = new ArrayList<>();
        if (CollectionUtils.isEmpty(messages)) {
            return filtered;
        }
        for (Message message : messages) {
            MessageExtra extra = parseMessageExtra(message.getContent());
            if (extra != null && extra.epid == epId) {
                filtered.add(message);
            }
        }
        return filtered;
    }

    /**
     * Sum of the unread counts of the conversations of enterprise epId: a group belongs to the
     * enterprise stored with it, other conversations to the enterprise of their latest message.
     */
    public static int getUnreadCountByEpid(List<Conversation> conversations, int epId) {
        int count = 0;
        if (CollectionUtils.isEmpty(conversations)) {
            return count;
        }
        for (Conversation conversation : conversations) {
            Integer epid = null;
            if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                IMGroupInfo groupInfo = BVPhoneDBHelper.getInstance().getIMGroupInfoDao().queryBuilder().where(
                        IMGroupInfoDao.Properties.AppKey.eq(AppKeyConfig.INSTANCE.appKey),
                        IMGroupInfoDao.Properties.GroupId.eq(conversation.getTargetId())).unique();
                if (groupInfo != null) {
                    epid = groupInfo.getEpid();
                }
            }
            if (epid == null && conversation.getLatestMessage() != null) {
                MessageExtra extra = parseMessageExtra(conversation.getLatestMessage().getContent());
                if (extra != null) {
                    epid = extra.epid;
                }
            }
            if (epid != null && epid == epId) {
                count += conversation.getUnreadMessageCount();
            }
        }
        return count;
    }

    /**
     * Deletes the messages of a conversation, clears its unread state, removes it from the list
     * when removeConversation is set, and posts event so open lists refresh.
     */
    public static void clearConversationMessages(final Conversation.ConversationType type, final String targetId,
                                                 final Event.MessagesClearEvent event, final boolean removeConversation) {
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (!CollectionUtils.isEmpty(messages)) {
                    int[] ids = new int[messages.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = messages.get(i).getMessageId();
                    }
                    RongIM.getInstance().deleteMessages(ids);
                }
                RongIM.getInstance().clearMessagesUnreadStatus(type, targetId, null);
                if (removeConversation) {
                    RongIM.getInstance().removeConversation(type, targetId);
                }
                if (event != null) {
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.error(TAG, "clearConversationMessages: " + errorCode.getMessage());
            }
        });
    }

    /**
     * The signed-in user's portrait changed to the uploaded file portraitUuid: the Rong profile and
     * AppKeyConfig's current user take it.
     */
    public static void refreshCurrentUserInfo(String portraitUuid) {
        String userId = RongIM.getInstance().getCurrentUserId();
        if (TextUtils.isEmpty(userId) && AppKeyConfig.INSTANCE.accessTokenInfo != null) {
            userId = AppKeyConfig.INSTANCE.accessTokenInfo.userId;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Uri portrait = TextUtils.isEmpty(portraitUuid) ? null : Uri.parse(portraitUuid);
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        if (userInfo == null) {
            userInfo = new UserInfo(userId, UserSession.getInstance().getRealName(), portrait);
        } else {
            userInfo.setPortraitUri(portrait);
        }
        RongIM.getInstance().setCurrentUserInfo(userInfo);
        RongUserInfoManager.getInstance().setUserInfo(userInfo);

        AppKeyConfig.INSTANCE.currentUser.appKey = AppKeyConfig.INSTANCE.appKey;
        AppKeyConfig.INSTANCE.currentUser.userId = userId;
        AppKeyConfig.INSTANCE.currentUser.username = UserSession.getInstance().getUserName();
        AppKeyConfig.INSTANCE.currentUser.portraitUri = portraitUuid;
    }

    /** Uploads the picture at localPath, then sends message with the uploaded uuid as its url. */
    public static void sendImageMessageWithUpload(Message message, String localPath) {
        AppContext.getJobManager().addJobInBackground(new UploadAndSendJob(message, localPath));
    }

    /** Uploads the file (or video) at localPath, then sends message with the uploaded uuid as its url. */
    public static void sendMediaMessageWithUpload(Message message, String localPath) {
        AppContext.getJobManager().addJobInBackground(new UploadAndSendJob(message, localPath));
    }

    private static class UploadAndSendJob extends UploadFileJob<Message> {
        private final String localPath;

        UploadAndSendJob(Message message, String localPath) {
            super(message);
            this.localPath = localPath;
            initUploadFiles(new HashSet<>(Collections.singletonList(localPath)));
        }

        @Override
        protected Message doExecute(Object param) {
            Message message = (Message) param;
            Map<String, FileMetaInfo> uploaded = startUpload(null);
            FileMetaInfo info = uploaded == null ? null : uploaded.get(localPath);
            if (info == null || TextUtils.isEmpty(info.fileUUID)) {
                Logger.error(TAG, "upload failed: " + localPath);
                return null;
            }
            Uri url = Uri.parse(info.fileUUID);
            MessageContent content = message.getContent();
            if (content instanceof FileMessage) {
                ((FileMessage) content).setFileUrl(url);
            } else if (content instanceof MediaMessageContent) {
                ((MediaMessageContent) content).setMediaUrl(url);
            }
            RongIM.getInstance().sendMessage(message.getConversationType(), message.getTargetId(), content, null, null, null);
            return message;
        }
    }
}
