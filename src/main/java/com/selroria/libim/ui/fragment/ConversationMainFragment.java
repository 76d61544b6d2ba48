/*
 * Hosts the conversation list screen, made of a top bar and an embedded MessageListFragment that
 * is told which conversations to show. CreateRootView fills both fields and initData uses them, so
 * CreateRootView must run first.
 */
package com.selroria.libim.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.selroria.libim.R;
import com.selroria.libmodulebridge.view.HomeTopBar;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;

/**
 * 会话列表
 */

public class ConversationMainFragment extends BVLazyLoadingFragment {

    public static ConversationMainFragment newInstance() {
        return new ConversationMainFragment();
    }

    private HomeTopBar topBar;
    private MessageListFragment messageListFragment;

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View topView = inflater.inflate(R.layout.fragment_conversation, null);
        topBar = topView.findViewById(R.id.topbar_conversation);


        // The list fragment is looked up by id in the child fragment manager, so it must be
        // declared in the inflated layout; if it is absent, the setUri call in initData fails on
        // null.
        FragmentManager fragmentManage = getChildFragmentManager();
        messageListFragment = (MessageListFragment) fragmentManage.findFragmentById(R.id.fragment_conversation_list);
        return topView;
    }

    @Override
    public void initData() {
        topBar.setType(HomeTopBar.BarType.TYPE_MESSAGE);


        Uri uri = Uri.parse("rong://" + requireActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.SYSTEM.getName(), "false")
                .build();
        messageListFragment.setUri(uri);
    }
}
