/*
 * Lists the messages from one conversation that matched a search key; launch passes them in as a
 * parcelable list along with the conversation, key and title. buildRecordEntities turns each
 * message into a chat record entry, takes sender and group names from the extra data the IM
 * service builds from the message content, and collects the distinct sender names. When there are
 * sender names, the adapter starts empty and an automatic refresh starts a batch job for those
 * users' portraits. The result event fills in portraits and real names, and only then are the
 * records put in the adapter. With no sender names, the records are shown at once and a refresh
 * just stops.
 */
package com.selroria.libmodulebridge.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.R;
import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.libmodulebridge.events.MessageExtra;
import com.selroria.libmodulebridge.module.service.IIMService;
import com.selroria.mylubancommon.events.UserInfoEntity;
import com.selroria.mylubancommon.jobs.BatchGetUserPortraitInfoJob;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.search.adapter.MultipleSearchAdapter;
import org.ServiceLocator;
import app.session.UserSession;
import util.CollectionUtils;

/**
 * 搜索某个会话中带有关键字的消息列表
 */
public class SearchChatRecordListActivity extends MyLubanBaseActivity {

    private TopBar topBar;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private List<MultiItemEntity> recordEntities;//当前展示的列表
    private MultipleSearchAdapter adapter;
    private String searchKey;

    // 消息发送人，用于批量获取头像
    private List<String> senderNames = new ArrayList<>();

    /**
     * The extra keys carry the class name as a prefix and must match the ones buildRecordEntities
     * reads back.
     */
    public static void launch(Activity from, ArrayList<Message> recordList, Conversation conversation, String searchKey, String title) {
        Intent intent = new Intent(from, SearchChatRecordListActivity.class);
        intent.putParcelableArrayListExtra("SearchChatRecordListActivity.recordList", recordList);
        intent.putExtra("SearchChatRecordListActivity.conversation", conversation);
        intent.putExtra("SearchChatRecordListActivity.searchKey", searchKey);
        intent.putExtra("SearchChatRecordListActivity.title", title);
        from.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search_chatrecord_list);
    }

    @Override
    protected void bindView() {
        super.bindView();

        topBar = findViewById(R.id.topbar);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.mrl_chatrecord_list);

        recyclerView = (RecyclerView) findViewById(R.id.rv_chatrecord_list);
    }

    @Override
    protected void initView() {
        super.initView();

        // The bar starts with a back button and an empty title; buildRecordEntities sets the real
        // title from the intent.
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // This must run before the sender checks below, because it is what fills senderNames and
        // searchKey.
        recordEntities = buildRecordEntities();
        List<MultiItemEntity> data = new ArrayList<>();
        // Records are held back while portraits are pending, so rows never first appear with raw
        // sender user names; with no names to look up, they go straight into the adapter.
        if (CollectionUtils.isEmpty(senderNames)) {
            data = recordEntities;
        }
        adapter = new MultipleSearchAdapter(data);
        adapter.setSearchKey(searchKey);
        adapter.setItemClickListener();
        recyclerView.setAdapter(adapter);

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A pull-to-refresh asks for portraits again when there are senders; otherwise it
                // only ends the refresh animation.
                if (!CollectionUtils.isEmpty(senderNames)) {
                    requestUserPortraits();
                } else {
                    stopRefresh();
                }
            }
        });

        // autoRefresh triggers the onRefresh listener above, which starts the portrait request.
        if (!CollectionUtils.isEmpty(senderNames)) {
            startRefresh();
        }
    }

    private void startRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 重新获取发送人的头像
     */
    private void requestUserPortraits() {
        // The lookup is scoped to the current session's enterprise id and sends all distinct
        // sender names in one job.
        int epid = UserSession.getInstance().getEnterpriseId();
        UserInfoEntity.BatchGetUserPortraitInfoParam param = new UserInfoEntity.BatchGetUserPortraitInfoParam(
                epid, senderNames);
        BatchGetUserPortraitInfoJob job = new BatchGetUserPortraitInfoJob(param);
        startJob(job);
    }

    public void onEventMainThread(UserInfoEntity.BatchGetUserPortraitInfoResult result) {
        // The refresh ends and the full record list is shown whether or not the lookup succeeded;
        // portraits and real names are applied only on success.
        stopRefresh();
        if (result.isSucc) {
            applyUserPortraits(result.userList);
        }
        adapter.setNewData(recordEntities);
    }

    private void stopRefresh() {
        // Guarded, so calling it when no refresh is running does nothing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    private void applyUserPortraits(List<UserInfoEntity.UserPortraitVo> userList) {
        if (CollectionUtils.isEmpty(recordEntities) || CollectionUtils.isEmpty(userList)) {
            return;
        }
        // Indexing by user name gives one map lookup per record; if the result repeats a user
        // name, the last entry wins.
        Map<String, UserInfoEntity.UserPortraitVo> userInfoMap = new HashMap<>();
        for (UserInfoEntity.UserPortraitVo userInfo : userList) {
            userInfoMap.put(userInfo.userName, userInfo);
        }
        for (MultiItemEntity entity : recordEntities) {
            // Each entity here was built as a ChatRecordInfo by buildRecordEntities, which is what
            // the cast relies on.
            IMEvent.ChatRecordInfo recordInfo = (IMEvent.ChatRecordInfo) entity;
            if (recordInfo == null) {
                continue;
            }
            // Records match by title, which still holds the sender user name here. After a match,
            // title and conversationUserName both become the real name, so a record titled with a
            // user name ends up titled with that user's realName, and a second pass would no
            // longer match it.
            UserInfoEntity.UserPortraitVo userInfo = userInfoMap.get(recordInfo.title);
            if (userInfo != null) {
                recordInfo.portraitUuid = userInfo.portraitUuid;
                recordInfo.conversationUserName = recordInfo.title = userInfo.realName;
            }
        }
    }

    private List<MultiItemEntity> buildRecordEntities() {
        List<MultiItemEntity> list = new ArrayList<>();

        Intent intent = getIntent();
        // With no intent, the list is empty, the title stays unset and searchKey stays null.
        if (intent == null) {
            return list;
        }
        String title = intent.getStringExtra("SearchChatRecordListActivity.title");
        topBar.setTitle(title);

        searchKey = intent.getStringExtra("SearchChatRecordListActivity.searchKey");
        Conversation conversation = (Conversation) intent.getParcelableExtra("SearchChatRecordListActivity.conversation");
        ArrayList<Message> recordList = intent.getParcelableArrayListExtra("SearchChatRecordListActivity.recordList");
        if (CollectionUtils.isEmpty(recordList)) {
            return list;
        }

        // Each message becomes one entry whose recordList wraps only that message. Group and
        // private chats both use the sender name as the title; groups also get the group name, and
        // private chats take the screen title as conversationUserName.
        for (Message message : recordList) {
            IMEvent.ChatRecordInfo chatRecord = new IMEvent.ChatRecordInfo();
            chatRecord.type = 2;
            chatRecord.conversation = conversation;
            chatRecord.content = getTextContent(message);
            List<Message> messages = new ArrayList<>();
            messages.add(message);
            chatRecord.recordList = messages;

            String messagesUserName = getSenderName(message);
            if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                chatRecord.title = messagesUserName;
                chatRecord.groupName = getGroupName(message);
            } else if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                chatRecord.title = messagesUserName;
                chatRecord.conversationUserName = title;
            }

            // Each non-empty sender name is kept once, in first-seen order, so messages from a, b,
            // a give [a, b].
            if (!TextUtils.isEmpty(messagesUserName) && !senderNames.contains(messagesUserName)) {
                senderNames.add(messagesUserName);
            }
            list.add(chatRecord);
        }
        return list;
    }

    private String getGroupName(Message message) {
        String groupName = "";
        IIMService imService = ServiceLocator.getIMService();
        // Without the IM service, or without extra data built from the content, the group name is
        // an empty string; only group messages with content are looked up.
        if (imService == null) {
            return groupName;
        }
        if (message != null
                && message.getConversationType() == Conversation.ConversationType.GROUP
                && message.getContent() != null) {
            MessageExtra messageExtra = imService.buildMessageExtra(message.getContent());
            if (messageExtra == null) {
                return groupName;
            }
            return messageExtra.groupName;
        }
        return groupName;
    }

    private String getSenderName(Message message) {
        String senderName = "";
        IIMService imService = ServiceLocator.getIMService();
        // Falls back to an empty string when the IM service, the content or its extra data is
        // missing.
        if (imService == null) {
            return senderName;
        }
        if (message != null && message.getContent() != null) {
            MessageExtra messageExtra = imService.buildMessageExtra(message.getContent());
            if (messageExtra == null) {
                return senderName;
            }
            return messageExtra.userName;
        }
        return senderName;
    }

    private String getTextContent(Message message) {
        String content = "";
        if (message == null || message.getContent() == null) {
            return content;
        }
        MessageContent messageContent = message.getContent();
        // Only text messages yield their text; any other content type gives an empty string.
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            return textMessage.getContent();
        }
        return content;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
