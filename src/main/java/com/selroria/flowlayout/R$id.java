/*
 * Resource ID constants for the center, left and right identifiers.
 */
package com.selroria.flowlayout;

public final class R$id {
  public static final int center = 0x7f0a00ff;

  public static final int left = 0x7f0a03ef;

  public static final int right = 0x7f0a072a;

  private R$id() {
  }
}
