/*
 * Maps a search scope to its result fragment and passes the scope and key as fragment arguments.
 * Any scope without its own fragment falls back to the combined search fragment. openSearchResult
 * picks the action from the runtime class of the clicked row. Project rows go to the BIM service,
 * contact rows start a private chat and group rows open a group conversation. Chat-record rows
 * either list their matches or open the conversation. Services come from ServiceLocator and may be
 * null, in which case the click does nothing.
 */
package org;

import android.app.Activity;
import android.os.Bundle;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.libmodulebridge.events.ColligateSearchEvent;
import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.module.service.IIMService;
import com.selroria.libmodulebridge.ui.activity.SearchChatRecordListActivity;
import com.selroria.libmodulebridge.ui.fragment.BaseColligateSearchFragment;
import com.selroria.libmodulebridge.ui.fragment.ChatRecordSearchFragment;
import com.selroria.libmodulebridge.ui.fragment.ColligateSearchFragment;
import com.selroria.libmodulebridge.ui.fragment.ContactsSearchFragment;
import com.selroria.libmodulebridge.ui.fragment.DeptSearchFragment;
import com.selroria.libmodulebridge.ui.fragment.MyGroupSearchFragment;
import com.selroria.libmodulebridge.ui.fragment.ProjSearchFragment;
import com.selroria.mylubancommon.events.LibBimCommonEvent;

import java.util.ArrayList;

import app.enums.ContactScope;
import app.session.UserSession;
import core.AppContext;
import io.rong.imlib.model.Conversation;

/**
 * 综合搜索：按搜索类型建结果页（参数 searchType、searchKey 由 BaseColligateSearchFragment 读取），
 * 并打开结果列表中点中的一项（部门行由各自的按钮处理，标题行不可点）。
 */
public class SearchFragmentFactory {

    public static BaseColligateSearchFragment create(ContactScope searchType, String searchKey) {
        BaseColligateSearchFragment fragment;
        // A null scope returns null and builds no fragment.
        if (searchType == null) {
            return null;
        }
        switch (searchType) {
            case DEPT:
                fragment = new DeptSearchFragment();
                break;
            case PROJ:
                fragment = new ProjSearchFragment();
                break;
            case CONTACTS:
                fragment = new ContactsSearchFragment();
                break;
            case GROUP:
                fragment = new MyGroupSearchFragment();
                break;
            case CHAT:
                fragment = new ChatRecordSearchFragment();
                break;
            // Covers every other ContactScope value, so a non-null scope always yields a fragment.
            default:
                fragment = new ColligateSearchFragment();
                break;
        }
        Bundle args = new Bundle();
        // These keys must match the names the fragments read their arguments from.
        args.putSerializable("searchType", searchType);
        args.putString("searchKey", searchKey);
        fragment.setArguments(args);
        return fragment;
    }

    public static void openSearchResult(MultiItemEntity data, String searchKey) {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // Without a foreground activity the click is dropped. Rows of any class not tested below
        // also do nothing.
        if (data == null || activity == null) {
            return;
        }
        if (data instanceof LibBimCommonEvent.ProjectBVMInfo) {
            IBimService bimService = ServiceLocator.getBimService();
            if (bimService != null) {
                bimService.showProjectBvm((LibBimCommonEvent.ProjectBVMInfo) data);
            }
        } else if (data instanceof ColligateSearchEvent.ContactsEntity) {
            ColligateSearchEvent.ContactsEntity contact = (ColligateSearchEvent.ContactsEntity) data;
            IIMService imService = ServiceLocator.getImService();
            if (imService != null) {
                // The chat is started from the contact's user name and the session's enterprise
                // id, and no activity is passed.
                imService.startPrivateChat2(contact.userName, null, UserSession.getInstance().getEnterpriseId());
            }
        } else if (data instanceof IMEvent.GroupInfo) {
            IMEvent.GroupInfo group = (IMEvent.GroupInfo) data;
            IIMService imService = ServiceLocator.getImService();
            if (imService != null) {
                imService.launchConversation(activity, Conversation.ConversationType.GROUP, group.groupId, group.groupName);
            }
        } else if (data instanceof IMEvent.ChatRecordInfo) {
            IMEvent.ChatRecordInfo record = (IMEvent.ChatRecordInfo) data;
            // Both the list screen and the direct open need the conversation, so a record without
            // one is ignored.
            if (record.conversation == null) {
                return;
            }
            // Example: three matched messages open the list screen, while one match, none or a
            // null list opens the conversation directly.
            if (record.recordList != null && record.recordList.size() > 1) {
                // 多条命中：先列出这些消息
                SearchChatRecordListActivity.launch(activity, new ArrayList<>(record.recordList), record.conversation, searchKey, record.title);
            } else {
                IIMService imService = ServiceLocator.getImService();
                if (imService != null) {
                    // The title is the group name for a group conversation and the other user's
                    // name otherwise.
                    imService.launchConversation(activity, record.conversation.getConversationType(), record.conversation.getTargetId(),
                            record.conversation.getConversationType() == Conversation.ConversationType.GROUP ? record.groupName : record.conversationUserName);
                }
            }
        }
    }
}
