/*
 * Holds the attribute ID array for TagFlowLayout and each attribute's index within that array, for
 * reading styled attribute values.
 */
package com.selroria.flowlayout;

public final class R$styleable {
  public static final int[] TagFlowLayout = {
    0x7f040053, 0x7f04022a, 0x7f040331
  };

  public static final int TagFlowLayout_auto_select_effect = 0;

  public static final int TagFlowLayout_gravity = 1;

  public static final int TagFlowLayout_max_select = 2;

  private R$styleable() {
  }
}
