/*
 * Declares the method a component uses to inject PIListActivity's fields.
 */
package com.selroria.lib_process_inspection.business.list;

public interface PIListActivity_GeneratedInjector {
    void injectPIListActivity(PIListActivity pIListActivity);
}
