package com.selroria.libim.ui.fragment;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * 会话内容（消息列表和输入栏），由 ConversationActivity 通过 setUri 指定会话类型和 targetId。
 */
public class MessageContentFragment extends ConversationFragment {
}
