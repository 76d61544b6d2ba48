/*
 * Integer resource ids for this library's two color resources.
 */
package com.luseen.autolinklibrary;

public final class R$color {
  public static final int default_color = 0x7f060067;

  public static final int default_high_light_color = 0x7f060069;

  private R$color() {
  }
}
