/*
 * Declares the call that injects dependencies into a WorkspaceFragment instance.
 */
package app.workspace.di;

import com.selroria.myluban.workspace.WorkspaceFragment;

public interface WorkspaceFragmentMembersInjector {
    void inject(WorkspaceFragment instance);
}
