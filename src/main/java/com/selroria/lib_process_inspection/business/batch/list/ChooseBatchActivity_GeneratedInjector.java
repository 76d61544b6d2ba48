/*
 * Declares the one method through which the activity component fills ChooseBatchActivity's
 * injected members.
 */
package com.selroria.lib_process_inspection.business.batch.list;

public interface ChooseBatchActivity_GeneratedInjector {
  void injectChooseBatchActivity(ChooseBatchActivity chooseBatchActivity);
}
