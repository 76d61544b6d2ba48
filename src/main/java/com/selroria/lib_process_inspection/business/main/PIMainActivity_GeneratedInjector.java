/*
 * Declares the method a component uses to inject PIMainActivity's fields.
 */
package com.selroria.lib_process_inspection.business.main;

public interface PIMainActivity_GeneratedInjector {
    void injectPIMainActivity(PIMainActivity pIMainActivity);
}
