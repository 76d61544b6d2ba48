/*
 * Contract the activity component implements so it can inject PIOverviewActivity.
 */
package com.selroria.lib_process_inspection.business.overview;

public interface PIOverviewActivity_GeneratedInjector {
  void injectPIOverviewActivity(PIOverviewActivity pIOverviewActivity);
}
