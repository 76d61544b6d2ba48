/*
 * Resource IDs for the three gravity label strings; the class cannot be instantiated.
 */
package com.selroria.flowlayout;

public final class R$string {
  public static final int gravity_center = 0x7f120118;

  public static final int gravity_left = 0x7f120119;

  public static final int gravity_right = 0x7f12011a;

  private R$string() {
  }
}
