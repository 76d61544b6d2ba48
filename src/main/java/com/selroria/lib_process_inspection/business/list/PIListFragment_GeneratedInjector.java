/*
 * Declares the method a component uses to inject PIListFragment's fields.
 */
package com.selroria.lib_process_inspection.business.list;

public interface PIListFragment_GeneratedInjector {
    void injectPIListFragment(PIListFragment pIListFragment);
}
