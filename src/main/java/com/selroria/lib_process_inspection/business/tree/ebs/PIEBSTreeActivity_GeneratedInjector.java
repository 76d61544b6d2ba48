/*
 * Contract the activity component implements so it can inject PIEBSTreeActivity.
 */
package com.selroria.lib_process_inspection.business.tree.ebs;

public interface PIEBSTreeActivity_GeneratedInjector {
  void injectPIEBSTreeActivity(PIEBSTreeActivity pIEBSTreeActivity);
}
