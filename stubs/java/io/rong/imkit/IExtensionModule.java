// Stand-in for the RongCloud IMKit extension module (io.rong.imkit): a module registered with
// RongExtensionManager that adds plugin buttons (album, camera, file, ...) to the chat input bar.
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
