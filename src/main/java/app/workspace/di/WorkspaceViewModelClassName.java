/*
 * Supplies the fully qualified class name of the workspace view model.
 */
package app.workspace.di;

public final class WorkspaceViewModelClassName {
  public static String getClassName() {
    return "com.selroria.myluban.workspace.WorkspaceViewModel";
  }
}
