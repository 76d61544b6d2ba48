// Stand-in for the RongCloud IMKit conversation list fragment ConversationListFragment
// (io.rong.imkit.fragment): a plain list of the user's conversations on the IM server stand-in (title, unread
// count, latest message), of the types named as query parameters of
// "rong://<package>/conversationlist?private=false&group=false...", reloaded when the unread count changes. Taps
// go to the app's RongIM.ConversationListBehaviorListener; an unhandled tap opens the chat.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
    private Conversation.ConversationType[] types = new Conversation.ConversationType[0];
    private final List<UIConversation> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private final IUnReadMessageObserver reload = count -> load();

    public void setUri(Uri uri) {
        List<Conversation.ConversationType> list = new ArrayList<>();
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (uri.getQueryParameter(t.getName()) != null) list.add(t);
        }
        types = list.toArray(new Conversation.ConversationType[0]);
        RongIM.getInstance().addUnReadMessageCountChangedObserver(reload, types);
        load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            UIConversation row = rows.get(position);
            RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
            if (l == null || !l.onConversationClick(requireContext(), view, row)) {
                RongIM.getInstance().startConversation(requireContext(), row.getConversationType(), row.getConversationTargetId(), row.getUIConversationTitle());
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
            // An unhandled long-click does nothing in this stub, whereas IMKit's conversation list
            // then shows its own menu of actions for the conversation, such as deleting it.
            return l != null && l.onConversationLongClick(requireContext(), view, rows.get(position));
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onDestroy() {
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(reload);
        super.onDestroy();
    }

    private void load() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                rows.clear();
                for (Conversation c : conversations) rows.add(new UIConversation(c, titleOf(c)));
                if (adapter == null) return;
                adapter.clear();
                for (UIConversation row : rows) {
                    String unread = row.getUnReadMessageCount() > 0 ? " (" + row.getUnReadMessageCount() + ")" : "";
                    adapter.add(row.getUIConversationTitle() + unread + "\n" + MessageText.describe(row.getMessageContent()));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, types);
    }

    private static String titleOf(Conversation c) {
        if (c.getConversationType() == Conversation.ConversationType.GROUP) {
            Group g = RongUserInfoManager.getInstance().getGroupInfo(c.getTargetId());
            if (g != null && g.getName() != null) return g.getName();
        } else if (c.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo u = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());
            if (u != null && u.getName() != null) return u.getName();
        }
        return c.getTargetId();
    }
}
