/*
 * Declares the single injection call for a ChooseForm4XmlDialogFragment's fields.
 */
package com.selroria.lib_process_inspection.business.inspection.detail;

public interface ChooseForm4XmlDialogFragment_GeneratedInjector {
  void injectChooseForm4XmlDialogFragment(
      ChooseForm4XmlDialogFragment chooseForm4XmlDialogFragment);
}
