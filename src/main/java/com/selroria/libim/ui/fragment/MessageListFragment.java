package com.selroria.libim.ui.fragment;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 会话列表（消息页内嵌），由 ConversationMainFragment 通过 setUri 指定要显示的会话类型。
 */
public class MessageListFragment extends ConversationListFragment {
}
