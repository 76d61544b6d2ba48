// Stand-in for the RongCloud IMKit chat screen fragment ConversationFragment (io.rong.imkit.fragment): a plain
// list of the conversation's messages on the IM server stand-in (reloaded as messages arrive; opening it clears
// its unread count), with the RongExtension input bar below it.
// setUri takes "rong://<package>/conversation/<type>?targetId=...". Message taps go to the app's
// RongIM.ConversationClickListener.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private RongExtension extension;
    private boolean bound;
    private final IUnReadMessageObserver reload = count -> load();

    public void setUri(Uri uri) {
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        bind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            if (l != null) l.onMessageClick(requireContext(), view, messages.get(position));
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            return l != null && l.onMessageLongClick(requireContext(), view, messages.get(position));
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        extension = new RongExtension(requireContext());
        root.addView(extension);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bind();
    }

    private void bind() {
        if (extension == null || conversationType == null) return;
        if (!bound) {
            bound = true;
            RongIM.getInstance().addUnReadMessageCountChangedObserver(reload, conversationType);
            RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
            extension.setConversation(this, conversationType, targetId, new RongIMClient.SendMessageCallback() {
                @Override
                public void onSuccess(Integer messageId) {
                    load();
                }

                @Override
                public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                    load();
                }
            });
        }
        load();
    }

    private void load() {
        // Only the latest 100 messages are loaded, and there is no paging, unlike IMKit's chat
        // screen, which loads older history as the list is pulled down.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, 100, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> result) {
                messages.clear();
                messages.addAll(result);
                Collections.reverse(messages);
                if (adapter == null) return;
                adapter.clear();
                for (Message m : messages) {
                    String line = MessageText.describe(m.getContent());
                    adapter.add(m.getSentStatus() == Message.SentStatus.FAILED ? line + "（未发送）" : line);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void onDestroy() {
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(reload);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) extension.onActivityResult(requestCode, resultCode, data);
        load();
    }
}
