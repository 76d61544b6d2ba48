package moduleentry;

import android.content.Context;

import app.module.ModuleType;

/**
 * Entry a business module offers to the host: set up, say which module types it serves, and take a
 * filter callback for one of them.
 */
public interface BimModuleEntry {

    void init(Context context);

    boolean isModuleSupported(ModuleType sType);

    void setFilterCallback(ModuleType sType, FilterCallback callback);
}
