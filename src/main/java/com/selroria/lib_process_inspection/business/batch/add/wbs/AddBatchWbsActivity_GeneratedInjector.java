/*
 * Declares the component method that injects dependencies into an AddBatchWbsActivity instance.
 */
package com.selroria.lib_process_inspection.business.batch.add.wbs;

public interface AddBatchWbsActivity_GeneratedInjector {
  void injectAddBatchWbsActivity(AddBatchWbsActivity addBatchWbsActivity);
}
