/*
 * Declares the method a fragment component uses to inject ChooseComponentTypeDialogFragment's
 * members.
 */
package com.selroria.lib_process_inspection.business.grid;

public interface ChooseComponentTypeDialogFragment_GeneratedInjector {
  void injectChooseComponentTypeDialogFragment(ChooseComponentTypeDialogFragment chooseComponentTypeDialogFragment);
}
