/*
 * Declares the component method that injects dependencies into an AddBatchEbsActivity instance.
 */
package com.selroria.lib_process_inspection.business.batch.add.ebs;

public interface AddBatchEbsActivity_GeneratedInjector {
  void injectAddBatchEbsActivity(AddBatchEbsActivity addBatchEbsActivity);
}
