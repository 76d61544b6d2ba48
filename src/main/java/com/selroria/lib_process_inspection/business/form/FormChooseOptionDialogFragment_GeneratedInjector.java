/*
 * Declares the method a fragment component uses to fill FormChooseOptionDialogFragment's injected
 * members.
 */
package com.selroria.lib_process_inspection.business.form;

public interface FormChooseOptionDialogFragment_GeneratedInjector {
  void injectFormChooseOptionDialogFragment(FormChooseOptionDialogFragment formChooseOptionDialogFragment);
}
