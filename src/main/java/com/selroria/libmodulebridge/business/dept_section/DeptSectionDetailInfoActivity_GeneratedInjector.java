/*
 * Declares the one call that injects dependencies into a DeptSectionDetailInfoActivity.
 */
package com.selroria.libmodulebridge.business.dept_section;

public interface DeptSectionDetailInfoActivity_GeneratedInjector {
  void injectDeptSectionDetailInfoActivity(DeptSectionDetailInfoActivity deptSectionDetailInfoActivity);
}
