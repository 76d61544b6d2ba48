/*
 * Declares the one call a component uses to inject the fields of a
 * ChooseForm4AdvancedDialogFragment.
 */
package com.selroria.lib_process_inspection.business.inspection.detail;

public interface ChooseForm4AdvancedDialogFragment_GeneratedInjector {
  void injectChooseForm4AdvancedDialogFragment(
      ChooseForm4AdvancedDialogFragment chooseForm4AdvancedDialogFragment);
}
