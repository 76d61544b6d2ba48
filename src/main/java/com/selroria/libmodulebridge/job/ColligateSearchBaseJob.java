/*
 * Searches chat history for a keyword through the Rong IM client and turns the matches into chat
 * record items. doExecute calls doSearch, which first finds the matching private, discussion and
 * group conversations and then searches the messages of each one. After that it fills in real
 * names and portraits for private chats. The async callbacks write into the shared fields
 * succeeded, errorMessage, resultItems and chatTargetIds while the calling thread waits on
 * searcher. Subclasses read those fields once doSearch returns.
 */
package com.selroria.libmodulebridge.job;

import android.text.TextUtils;

import app.permission.ThreadSignal;
import app.session.UserSession;
import util.CollectionUtils;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.libmodulebridge.events.ColligateSearchEvent;
import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.libmodulebridge.events.MessageExtra;
import com.selroria.libmodulebridge.module.service.IIMService;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.events.UserInfoEntity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.ServiceLocator;

/**
 * describe : 综合搜索中聊天记录的搜索
 */
public class ColligateSearchBaseJob extends ParamJob<ColligateSearchEvent.ColligateSearchResult> {
  /**
   * Set once by the constructor. It supplies the keyword for the per-conversation message search
   * and the epid for message filtering and user lookups.
   */
  protected ColligateSearchEvent.ColligateSearchLocalParam localParam;
  /**
   * Written only by the conversation search callbacks. A failing per-conversation message search
   * does not change it.
   */
  protected boolean succeeded;
  protected String errorMessage;
  /**
   * A new instance is made for each searchConversations2 call. Every way the search can finish
   * calls signal on it, which is what lets the await in searchConversations2 return.
   */
  private ThreadSignal searcher;

  /**
   * Receives one ChatRecordInfo per conversation that still has messages after filtering. It is
   * never cleared, so a second doSearch on the same job appends to the first run's items.
   */
  protected List<MultiItemEntity> resultItems = new ArrayList<>();
  /**
   * Target ids of private chats only, sent in one batch to fetch real names and portraits.
   */
  protected List<String> chatTargetIds = new ArrayList<>();

  public ColligateSearchBaseJob(ColligateSearchEvent.ColligateSearchLocalParam param) {
    super(param);
    localParam = param;
  }

  @Override protected ColligateSearchEvent.ColligateSearchResult doExecute(Object param) throws Throwable {
    ColligateSearchEvent.ColligateSearchResult result = new ColligateSearchEvent.ColligateSearchResult();
    // With no parameter, the result keeps its default success flag and has no items.
    if (localParam == null) {
      return result;
    }
    doSearch(localParam.keyWord);
    // succeeded turns true as soon as the conversation search succeeds, so a search with no
    // matching messages still reports success, with an empty list.
    result.isSucc = succeeded;
    if (result.isSucc) {
      result.searchResult = resultItems;
    } else {
      result.errMsg = errorMessage;
    }
    return result;
  }

  /**
   * 填充聊天列表相关信息
   */
  private void fillUserPortraits() {
    // Nothing to fill when there are no items or no private chats among them.
    if (CollectionUtils.isEmpty(resultItems) || CollectionUtils.isEmpty(chatTargetIds)) {
      return;
    }

    IIMService imService = ServiceLocator.getIMService();
    if (imService == null) {
      return;
    }
    // One batch request covers every private target id, scoped by localParam.epid.
    IMEvent.BatchGetLubanUserInfoResult userInfoResult = imService.fetchUserInfos(chatTargetIds, localParam.epid);
    Map<String, UserInfoEntity.UserPortraitVo> userMap = userInfoResult.userMap;
    if (userMap == null || userMap.isEmpty()) {
      return;
    }

    for (MultiItemEntity itemEntity : resultItems) {
      // Within this class, resultItems only receives ChatRecordInfo objects from addChatRecord,
      // which keeps this cast valid.
      IMEvent.ChatRecordInfo info = (IMEvent.ChatRecordInfo) itemEntity;
      if (info == null) {
        continue;
      }
      if (info.conversation == null || TextUtils.isEmpty(info.conversation.getTargetId())) {
        continue;
      }
      String targetId = info.conversation.getTargetId();
      UserInfoEntity.UserPortraitVo userPortraitVo = userMap.get(targetId);
      if (userPortraitVo == null) {
        continue;
      }
      info.portraitUuid = userPortraitVo.portraitUuid;
      // The looked-up real name replaces the name that addChatRecord took from the message extras,
      // for both title and conversationUserName.
      info.conversationUserName = info.title = userPortraitVo.realName;
    }
  }

  protected void doSearch(String keyword) {
    // Order matters: fillUserPortraits needs chatTargetIds and resultItems, which are complete
    // only after searchConversations2 has finished waiting.
    searchConversations2(keyword);
    fillUserPortraits();
  }

  private void searchConversations2(String keyword) {
    Conversation.ConversationType[] types = new Conversation.ConversationType[]{
        Conversation.ConversationType.PRIVATE,//私聊
        Conversation.ConversationType.DISCUSSION, // 讨论组
        Conversation.ConversationType.GROUP,//群聊
    };
    // Only messages with this object name are matched when searching conversations.
    String[] objName = new String[]{"RC:TxtMsg"};
    searcher = new ThreadSignal();
    RongIMClient.getInstance().searchConversations(keyword, types, objName,
        new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
          @Override
          public void onSuccess(List<SearchConversationResult> searchConversationResult) {
            // Set before any message search starts, so later per-conversation errors leave it
            // true.
            succeeded = true;
            // 搜索所有会话
            if (!CollectionUtils.isEmpty(searchConversationResult)) {
              // When there are matches, the duty to signal passes to
              // searchMessagesInConversations.
              searchMessagesInConversations(searchConversationResult);
            } else {
              searcher.signal();
            }
          }

          @Override
          public void onError(RongIMClient.ErrorCode errorCode) {
            succeeded = false;
            // This text reaches the caller as result.errMsg through doExecute.
            errorMessage = errorCode.getMessage();
            searcher.signal();
          }
        });

    // 等待异步搜索结束
    searcher.await();
  }

  /**
   * Starts one message search per matched conversation, up to 100 messages each. The callback that
   * finishes last signals the waiting thread.
   */
  private void searchMessagesInConversations(List<SearchConversationResult> matchedConversations) {
    if (CollectionUtils.isEmpty(matchedConversations)) {
      searcher.signal();
      return;
    }
    // Starts at the number of matched conversations. Each null entry, success or error takes one
    // off, and whichever brings it to zero signals. Example: with 3 matches, one of them null, the
    // loop brings it to 2, and the second of the two callbacks to finish brings it to 0 and
    // signals.
    final AtomicInteger pending = new AtomicInteger(matchedConversations.size());
    for (int i = 0; i < matchedConversations.size(); i++) {
      SearchConversationResult matched = matchedConversations.get(i);
      if (matched == null) {
        if (pending.decrementAndGet() == 0) {
          searcher.signal();
        }
        continue;
      }
      final Conversation conversation = matched.getConversation();
      // The keyword here comes from localParam.keyWord, not from the keyword passed to doSearch.
      RongIMClient.getInstance().searchMessages(conversation.getConversationType(), conversation.getTargetId(),
          localParam.keyWord, // 需要搜索的关键字
          100, // 一次检索消息的数量
          0,
          new RongIMClient.ResultCallback<List<Message>>() {
            @Override public void onSuccess(List<Message> messages) {
              addChatRecord(messages, conversation);
              if (pending.decrementAndGet() == 0) {
                searcher.signal();
              }
            }

            @Override public void onError(RongIMClient.ErrorCode errorCode) {
              // The error is not recorded: that conversation just adds no item. It still counts
              // down, so the waiting thread is released.
              if (pending.decrementAndGet() == 0) {
                searcher.signal();
              }
            }
          });
    }
  }

  /**
   * 根据过滤后的消息建立结果项目
   */
  private void addChatRecord(List<Message> messages, Conversation conversation) {
    IIMService imService = ServiceLocator.getIMService();
    if (imService == null) {
      return;
    }
    // If filtering leaves nothing, no item is added and a private target is not put into
    // chatTargetIds.
    List<Message> filteredMessages = imService.filterMessages(messages, localParam.epid);
    if (CollectionUtils.isEmpty(filteredMessages)) {
      return;
    }

    IMEvent.ChatRecordInfo chatRecordInfo = new IMEvent.ChatRecordInfo();
    chatRecordInfo.type = 1;
    chatRecordInfo.conversation = conversation;
    chatRecordInfo.recordList = filteredMessages;

    // 聊天内容
    if (filteredMessages.size() == 1) {
      // A single match shows its own text, empty when it is not a TextMessage. Several matches
      // show a count instead, for example 4 messages give "4条相关的聊天记录".
      Message message = filteredMessages.get(0);
      chatRecordInfo.content = getTextContent(message);
    } else {
      chatRecordInfo.content = filteredMessages.size() + "条相关的聊天记录";
    }
    // 聊天名称
    if (conversation.getConversationType() == Conversation.ConversationType.GROUP) { // 群聊名称
      // The group name comes only from the extras of the first filtered message.
      String groupName = getGroupName(filteredMessages.get(0));
      chatRecordInfo.title = chatRecordInfo.groupName = groupName;
    } else if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) { // 私聊名称
      String userName = getUserNameFromMessages(filteredMessages);
      chatRecordInfo.title = chatRecordInfo.conversationUserName = userName;
      // Only private chats are queued for the user lookup. Discussion conversations get no title
      // from this method.
      chatTargetIds.add(conversation.getTargetId());
    }

    resultItems.add(chatRecordInfo);
  }

  /**
   * 获取私聊对方的用户名称
   */
  private String getUserNameFromMessages(List<Message> messages) {
    // Stays empty when the service is missing, or when every message lacks extras or was sent
    // under the current user's name.
    String userName = "";
    IIMService imService = ServiceLocator.getIMService();
    if (imService == null) {
      return userName;
    }
    for (Message message : messages) {
      if (message == null || message.getContent() == null) {
        continue;
      }
      MessageExtra messageExtra = imService.buildMessageExtra(message.getContent());
      if (messageExtra == null) {
        continue;
      }
      // 过滤掉发出人是自己的消息
      String myUserName = UserSession.getInstance().getUserName();
      // The first message whose sender name differs from the current user's wins.
      if (!TextUtils.equals(myUserName, messageExtra.userName)) {
        userName = messageExtra.userName;
        break;
      }
    }
    return userName;
  }

  /**
   * 获取群组名称
   */
  private String getGroupName(Message message) {
    String groupName = "";
    IIMService imService = ServiceLocator.getIMService();
    if (imService == null) {
      return groupName;
    }

    // Checks the message's own conversation type, so a non-group message gives an empty name.
    if (message == null ||
        message.getConversationType() != Conversation.ConversationType.GROUP || message.getContent() == null) {
      return groupName;
    }
    MessageExtra messageExtra = imService.buildMessageExtra(message.getContent());
    if (messageExtra == null) {
      return groupName;
    }
    groupName = messageExtra.groupName;
    return groupName;
  }

  /**
   * 获取文本消息内容
   */
  private String getTextContent(Message message) {
    String textContent = "";
    if (message == null || message.getContent() == null) {
      return textContent;
    }

    MessageContent messageContent = message.getContent();
    // Any content that is not a TextMessage leaves the text empty.
    if (messageContent instanceof TextMessage) {
      TextMessage textMessage = (TextMessage) messageContent;
      textContent = textMessage.getContent();
    }
    return textContent;
  }
}
