/*
 * Declares the method the activity component uses to inject GridGraphActivity's members.
 */
package com.selroria.lib_process_inspection.business.grid;

public interface GridGraphActivity_GeneratedInjector {
  void injectGridGraphActivity(GridGraphActivity gridGraphActivity);
}
