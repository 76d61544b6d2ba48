/*
 * Declares the method the activity component uses to inject FormXmlActivity's members.
 */
package com.selroria.lib_process_inspection.business.form;

public interface FormXmlActivity_GeneratedInjector {
  void injectFormXmlActivity(FormXmlActivity formXmlActivity);
}
