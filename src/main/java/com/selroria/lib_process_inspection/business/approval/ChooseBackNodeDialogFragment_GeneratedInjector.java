/*
 * Declares the single method a Dagger component implements to fill a
 * ChooseBackNodeDialogFragment's injected members.
 */
package com.selroria.lib_process_inspection.business.approval;

public interface ChooseBackNodeDialogFragment_GeneratedInjector {
  void injectChooseBackNodeDialogFragment(
      ChooseBackNodeDialogFragment chooseBackNodeDialogFragment);
}
