/*
 * Resource ID constants for the flow layout's three custom attributes.
 */
package com.selroria.flowlayout;

public final class R$attr {
  public static final int auto_select_effect = 0x7f040053;

  public static final int gravity = 0x7f04022a;

  public static final int max_select = 0x7f040331;

  private R$attr() {
  }
}
