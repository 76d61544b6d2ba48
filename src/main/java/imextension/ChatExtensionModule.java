package imextension;

import java.util.ArrayList;
import java.util.List;

import app.chat.plugin.AlbumPluginModule;
import app.chat.plugin.CameraPluginModule;
import app.chat.plugin.FilePluginModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * The chat input bar's plugins (album, camera, file) for every conversation type; registered with
 * RongExtensionManager by IIMServiceImpl.
 */
public class ChatExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = new ArrayList<>();
        pluginModules.add(new AlbumPluginModule());
        pluginModules.add(new CameraPluginModule());
        pluginModules.add(new FilePluginModule());
        return pluginModules;
    }
}
