/*
 * Single-method interface that the component is cast to, for injecting PIWBSTreeActivity.
 */
package com.selroria.lib_process_inspection.business.tree.wbs;

public interface PIWBSTreeActivity_GeneratedInjector {
    void injectPIWBSTreeActivity(PIWBSTreeActivity piofflineModelListActivity_WBSTree);
}
