/*
 * Exposes the workspace view model class name as a Provider<String>; the null check cannot trip,
 * because the source returns a literal.
 */
package app.workspace.di;

import javax.inject.Provider;

public final class WorkspaceViewModelClassNameProvider implements Provider<String> {
  @Override
  public String get() {
    return getClassName();
  }

  public static String getClassName() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(WorkspaceViewModelClassName.getClassName());
  }
}
